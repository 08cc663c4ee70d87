/*
 * Sends a one-time password with the phone to an endpoint path chosen by the caller, and returns
 * the optional url from the reply. Both success and need_check are accepted as statuses.
 */
package ua.renlalix.payoneclicklib.api.nano;

import org.json.JSONException;
import org.json.JSONObject;

import ua.renlalix.framework.api.Response;
import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.api.JSONNanoMessage;
import ua.renlalix.payoneclicklib.model.Session;

public class otp_confirm extends JSONNanoMessage {

    /**
     * mActionUrl is appended to the base URL in getUrl, letting one message class target different
     * endpoints.
     */
    private String mOtp, mPhone, mActionUrl;

    public otp_confirm(Api api, Session session, String otp, String phone, String actionUrl) {
        super(api, session);
        this.mOtp = otp;
        this.mPhone = phone;
        this.mActionUrl = actionUrl;
    }

    @Override
    public String getUrl() {
        return super.getUrl() + mActionUrl;
    }

    @Override
    public void encodeJSON(JSONObject jObject) throws JSONException {
        // The base onSend omits device hash and merchant id because this class's simple name is
        // otp_confirm, so the body holds action, otp and the phone, which gets a leading plus if
        // it lacks one.
        jObject.put(F_OTP, mOtp);
        if (mPhone.startsWith("+"))
            jObject.put(F_PHONE, mPhone);
        else
            jObject.put(F_PHONE, "+" + mPhone);

    }

    @Override
    protected Response onReceive(String data) throws Exception {
        JSONObject json = getResponseBody(new JSONObject(data));
        String status = json.getString(F_STATUS);

        // Both statuses decode normally; any other status becomes a OneClickServerError.
        if (status.equals(STATUS_OK) || status.equals(F_STATUS_NEED_CHECK))
            return decodeJSON(json);
        return onReceiveError(json);
    }

    @Override
    public OtpResponse decodeJSON(JSONObject jObject) throws JSONException {
        OtpResponse otpResponse = new OtpResponse();
        String url = jObject.optString(F_URL);
        if (url != null)
            otpResponse.setUrl(url);
        return otpResponse;
    }

    public static class OtpResponse extends pay.PayResponce {
    }

}
