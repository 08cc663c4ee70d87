/*
 * Requests adding a card for a phone number. The server signals acceptance with status OTP_send
 * rather than success, and the reply's transaction id is returned in a CardResponse.
 */
package ua.renlalix.payoneclicklib.api.nano;

import org.json.JSONException;
import org.json.JSONObject;

import ua.renlalix.framework.api.Response;
import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.api.JSONNanoMessage;
import ua.renlalix.payoneclicklib.model.Session;

public class add_card extends JSONNanoMessage {

    private String mPhone;

    @Override
    protected String getUrl() {
        return super.getUrl() + "add_card";
    }

    public add_card(Api api, Session session, String phone) {
        super(api, session);

        this.mPhone = phone;
    }

    @Override
    public void encodeJSON(JSONObject jObject) throws JSONException {
        // Normalises the phone to a leading plus: "12345" is sent as "+12345" and "+12345" is left
        // unchanged; a null phone throws NullPointerException.
        if (mPhone.startsWith("+"))
            jObject.put(F_PHONE, mPhone);
        else
            jObject.put(F_PHONE, "+" + mPhone);
    }

    @Override
    protected Response onReceive(String data) throws Exception {
        JSONObject json = getResponseBody(new JSONObject(data));
        // Only OTP_send counts as acceptance here, so a plain success status goes to
        // onReceiveError.
        if (json.getString(F_STATUS).equals(F_STATUS_OTP_SEND))
            return decodeJSON(json);
        return onReceiveError(json);
    }

    @Override
    public CardResponse decodeJSON(JSONObject jObject) throws JSONException {
        CardResponse cardResponse = new CardResponse();
        String transactionId = jObject.optString(F_TRANC_ID);
        if (transactionId != null)
            cardResponse.setTransactionId(transactionId);
        return cardResponse;
    }

    /**
     * Reuses PayResponce to carry the transaction id set in decodeJSON.
     */
    public static class CardResponse extends pay.PayResponce {
    }
}
