/*
 * Carries one payment through the one-click flow. The caller fills in the amount, currency,
 * description, phone and card, and parsing the reply writes back the redirect URL, transaction id
 * and status. All values stay text as the server exchanges them.
 */
package ua.renlalix.payoneclicklib.model;

/**
 * Payment request fields, plus the reply fields that pay.PayResponce fills in.
 */
public class PayData {

    /**
     * Kept as text as sent to the server; nothing here parses or rounds it.
     */
    private String mAmount;
    private String mCcy;
    private String mDescription;
    private String mPhone;
    private String mCardId;

    // Optional request flags; null leaves the key out of the request.
    private Boolean mNeedCvv2Flag;
    private Boolean mNeed3DSFlag;
    private Boolean mNeedOtpFlag;
    private Boolean mGetDefCardFlag;

    // Reply fields.
    private String mUrl;
    private String mTransactionId;
    private String mPaymentStatus;

    public String getAmount() {
        return mAmount;
    }
    public void setAmount(String amount) {
        this.mAmount = amount;
    }

    public String getCcy() {
        return mCcy;
    }
    public void setCcy(String ccy) {
        this.mCcy = ccy;
    }

    public String getDescription() {
        return mDescription;
    }
    public void setDescription(String description) {
        this.mDescription = description;
    }

    public String getPhone() {
        return mPhone;
    }
    public void setPhone(String phone) {
        this.mPhone = phone;
    }

    public String getCardId() {
        return mCardId;
    }
    public void setCardId(String cardId) {
        this.mCardId = cardId;
    }

    /**
     * Boxed so that null can be told apart from false; callers must check for null before
     * unboxing, or they get a NullPointerException.
     */
    public Boolean getNeedCvv2Flag() {
        return mNeedCvv2Flag;
    }

    public Boolean getNeed3DSFlag() {
        return mNeed3DSFlag;
    }

    public Boolean getNeedOtpFlag() {
        return mNeedOtpFlag;
    }

    public Boolean getGetDefCardFlag() {
        return mGetDefCardFlag;
    }

    /**
     * Null until a reply has been parsed into this object.
     */
    public String getUrl() {
        return mUrl;
    }
    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getTransactionId() {
        return mTransactionId;
    }
    public void setTransactionId(String transactionId) {
        this.mTransactionId = transactionId;
    }

    /**
     * Server status of the payment: "success", "send", "OTP_send" or "need_check".
     */
    public String getPaymentStatus() {
        return mPaymentStatus;
    }
    /**
     * Stored without checking, so a status outside the four listed values is kept as it is.
     */
    public void setPaymentStatus(String paymentStatus) {
        this.mPaymentStatus = paymentStatus;
    }
}
