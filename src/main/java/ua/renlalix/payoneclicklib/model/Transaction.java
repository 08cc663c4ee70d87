/*
 * Holds one payment history row as plain strings copied from the server reply, with no parsing or
 * validation.
 */
package ua.renlalix.payoneclicklib.model;

/**
 * One history entry. Values are kept as the server sent them; the date reads
 * "yyyy-MM-dd HH:mm:ss".
 */
public class Transaction {

    private String mId;
    /**
     * Not parsed; comparing these strings still orders rows by time, because the format puts the
     * year first and pads every field.
     */
    private String mDate;
    private String mAmount;
    private String mCcy;
    private String mDtStatus;
    private String mDescription;

    public String getId() {
        return mId;
    }
    public void setId(String id) {
        this.mId = id;
    }

    public String getDate() {
        return mDate;
    }
    public void setDate(String date) {
        this.mDate = date;
    }

    public String getAmount() {
        return mAmount;
    }
    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public void setCcy(String ccy) {
        this.mCcy = ccy;
    }

    public void setDtStatus(String dtStatus) {
        this.mDtStatus = dtStatus;
    }

    /**
     * Stores the description in mDescription; there is no matching getter here.
     */
    public void setDesription(String description) {
        this.mDescription = description;
    }
}
