/*
 * Pairs a display name with the e-mail addresses that feedback for it is sent to.
 */
package ua.renlalix.suncitynew.oldsuncity.model.newmodels;

/**
 * An addressee of feedback and the e-mail lists that reach it.
 */
public class DestinationModel {
    private String name;
    private String[] emails;

    public DestinationModel(String name, String[] emails) {
        this.name = name;
        this.emails = emails;
    }

    /**
     * Returns the array itself, so a caller who changes an element changes this model.
     */
    public String[] getEmails() {
        return emails;
    }

    /**
     * The name, as the feedback spinner shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
