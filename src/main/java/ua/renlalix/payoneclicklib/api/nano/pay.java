/*
 * Submits a payment built from PayData, writing the optional fields only when they are set. Four
 * reply statuses are accepted: success, need_check, OTP_send and send. The reply becomes a
 * PayResponce holding that status plus any url and transaction id, so the caller can tell the
 * outcomes apart.
 */
package ua.renlalix.payoneclicklib.api.nano;

import org.json.JSONException;
import org.json.JSONObject;

import ua.renlalix.framework.api.Response;
import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.api.JSONNanoMessage;
import ua.renlalix.payoneclicklib.model.PayData;
import ua.renlalix.payoneclicklib.model.Session;

public class pay extends JSONNanoMessage {

    /**
     * Package-private payment input; amount, currency and description are written unconditionally.
     */
    PayData mPayData;

    @Override
    protected String getUrl() {
        return super.getUrl() + "pay";
    }

    public pay(Api api, Session session, PayData payData) {
        super(api, session);
        this.mPayData = payData;
    }

    @Override
    public void encodeJSON(JSONObject jObject) throws JSONException {
        // Phone is optional; when present, it gets the same leading-plus normalisation as in
        // add_card.
        if (mPayData.getPhone() != null) {
            if (mPayData.getPhone().startsWith("+")) {
                jObject.put(F_PHONE, mPayData.getPhone());
            } else {
                jObject.put(F_PHONE, "+" + mPayData.getPhone());
            }
        }
        jObject.put(F_AMOUNT, mPayData.getAmount());
        jObject.put(F_CCY, mPayData.getCcy());
        jObject.put(F_DESCRIPTION, mPayData.getDescription());
        if (mPayData.getCardId() != null) {
            jObject.put(F_CARD_ID, mPayData.getCardId());
        }
        // Each flag, like the card id above, is sent only when non-null.
        if (mPayData.getNeedCvv2Flag() != null) {
            jObject.put(F_NEED_CVV2_FLAG, mPayData.getNeedCvv2Flag());
        }
        if (mPayData.getNeed3DSFlag() != null) {
            jObject.put(F_NEED_3DS_FLAG, mPayData.getNeed3DSFlag());
        }
        if (mPayData.getNeedOtpFlag() != null) {
            jObject.put(F_NEED_OTP_FLAG, mPayData.getNeedOtpFlag());
        }
        if (mPayData.getGetDefCardFlag() != null) {
            jObject.put(F_SET_DEF_CARD, mPayData.getGetDefCardFlag());
        }
    }

    @Override
    protected Response onReceive(String data) throws Exception {
        JSONObject json = getResponseBody(new JSONObject(data));
        String statusStr = json.getString(F_STATUS);
        // Any of these four statuses decodes normally; anything else goes through onReceiveError.
        if (statusStr.equals(STATUS_OK) || statusStr.equals(F_STATUS_NEED_CHECK) || statusStr.equals(F_STATUS_OTP_SEND) || statusStr.equals(F_STATUS_SEND))
            return decodeJSON(json);
        return onReceiveError(json);
    }

    @Override
    public PayResponce decodeJSON(JSONObject jObject) throws JSONException {
        PayResponce payResponce = new PayResponce();
        // The raw status is kept so the caller can distinguish, for example, OTP_send from
        // success.
        payResponce.setPaymentStatus(jObject.getString(F_STATUS));
        payResponce.setUrl(jObject.optString(F_URL));
        payResponce.setTransactionId(jObject.optString(F_TRANC_ID));
        return payResponce;
    }

    /**
     * Extends PayData so that its setters carry status, url and transaction id back; the add_card
     * and otp_confirm responses subclass it.
     */
    public static class PayResponce extends PayData implements Response {

    }

}
