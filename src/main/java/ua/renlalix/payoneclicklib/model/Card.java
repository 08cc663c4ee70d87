/*
 * Holds a card identifier and a default-card flag. The accessors expose the m-prefixed fields
 * under snake_case property names.
 */
package ua.renlalix.payoneclicklib.model;

public class Card {

    private String mCardId;
    private boolean mDefaultCard;

    public boolean getDefault_card() {
        return mDefaultCard;
    }
    public void setDefault_card(boolean default_card) {
        this.mDefaultCard = default_card;
    }

    public String getCard_id() {
        return mCardId;
    }
    public void setCard_id(String card_id) {
        this.mCardId = card_id;
    }

}
