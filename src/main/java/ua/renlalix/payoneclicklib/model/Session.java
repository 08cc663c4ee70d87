/*
 * Extends the framework session with an IMEI and a merchant id, both fixed at construction, and a
 * phone number that can change and that reset() clears back to null.
 */
package ua.renlalix.payoneclicklib.model;

public class Session extends ua.renlalix.framework.api.Session {

    private String mPhone;

    public final String mImei;
    public final String mMerch_id;

    public Session(boolean isTest, String imei, String merch_id) {
        super(isTest);

        this.mImei = imei;
        this.mMerch_id = merch_id;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public void reset() {
        mPhone = null;
    }
}
