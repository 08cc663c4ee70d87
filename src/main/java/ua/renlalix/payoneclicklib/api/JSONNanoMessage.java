/*
 * Turns a message into a JSON request and a JSON reply into a response. onSend puts the action
 * name, plus the device hash and merchant id from the session, into the body, then lets a subclass
 * add fields through encodeJSON. onReceive parses the reply, unwraps an optional nested response
 * object, and passes it to decodeJSON on status success or to onReceiveError otherwise. Subclasses
 * append their endpoint to getUrl and may override onReceive to accept other statuses.
 */
package ua.renlalix.payoneclicklib.api;

import org.json.JSONException;
import org.json.JSONObject;

import ua.renlalix.framework.api.Message;
import ua.renlalix.framework.api.Response;
import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.model.Session;

public abstract class JSONNanoMessage<R extends Response> extends NanoMessage<R> {

    static protected final String STATUS_OK = "success";

    /**
     * Keys of the JSON request and reply bodies, shared by every subclass.
     */
    static protected final String F_MERCH_ID = "merchant_id";
    static protected final String F_STATUS = "status";
    static protected final String F_ACTION = "action";
    static protected final String F_STATUS_SEND = "send";
    static protected final String F_STATUS_OTP_SEND = "OTP_send";
    static protected final String F_STATUS_NEED_CHECK = "need_check";
    static protected final String F_ERROR = "error";
    static protected final String F_PHONE = "phone";
    static protected final String F_DESCRIPTION = "description";
    static protected final String F_IMEI = "hash_device";
    static protected final String F_TRANC_ID = "transaction_id";
    static protected final String F_TRANSACTIONS = "transactions";
    static protected final String F_ID = "id";
    static protected final String F_DATE = "date";
    static protected final String F_AMOUNT = "amount";
    static protected final String F_CCY = "ccy";
    static protected final String F_DT_STATUS = "dt_status";
    static protected final String F_RESPONCE = "response";
    static protected final String F_CARD_LIST = "card_list";
    static protected final String F_DEFAULT_CARD = "default_card";
    static protected final String F_CARD_ID = "card_id";
    static protected final String F_OTP = "otp";
    static protected final String F_NEED_3DS_FLAG = "3ds_flag";
    static protected final String F_NEED_OTP_FLAG = "otp_flag";
    static protected final String F_NEED_CVV2_FLAG = "cvv2_flag";
    static protected final String F_SET_DEF_CARD = "set_default";
    static protected final String F_URL = "url";

    public JSONNanoMessage(Api api, Session session) {
        super(api, session);
    }

    /**
     * Hook for subclasses to add request fields; the base adds nothing beyond action, device hash
     * and merchant id.
     */
    protected void encodeJSON(JSONObject jObject) throws JSONException {
    }

    /**
     * The default decoder ignores the body and returns a ResponseStub under an unchecked cast to
     * R.
     */
    protected R decodeJSON(JSONObject jObject) throws Exception {
        return (R) new ResponseStub();
    }

    @Override
    protected String onSend() {
        JSONObject jObject = new JSONObject();
        try {
            // The action is the runtime simple class name, so renaming a subclass changes what the
            // server receives; the same name check below sends otp_confirm without device hash and
            // merchant id.
            jObject.put(F_ACTION, getClass().getSimpleName());
            if (!getClass().getSimpleName().equals("otp_confirm")) {
                jObject.put(F_IMEI, session.mImei);
                jObject.put(F_MERCH_ID, session.mMerch_id);
            }
            encodeJSON(jObject);
        } catch (JSONException e) {
            // On a JSONException, the failure is reported through performFinishFailed with
            // CODE_WRONG_OUTPUT.
            performFinishFailed(Message.ErrorCode.CODE_WRONG_OUTPUT);
        }
        return jObject.toString();
    }

    @Override
    protected R onReceive(String data) throws Exception {
        // Malformed JSON or a missing status throws JSONException, which propagates out of
        // onReceive.
        JSONObject json = getResponseBody(new JSONObject(data));
        if (json.getString(F_STATUS).equals(STATUS_OK)) { // TODO : нужна ли проверка статуса на этом этапе?
            return decodeJSON(json);
        } else {
            return onReceiveError(json);
        }
    }

    /**
     * Turns a non-success reply into a OneClickServerError carrying the server's description; a
     * reply without description throws JSONException instead.
     */
    protected R onReceiveError(JSONObject jObject) throws Exception {
        throw new OneClickServerError(jObject.getString(F_DESCRIPTION));
    }

    public static class OneClickServerError extends Message.ServerError {
        public OneClickServerError(String fail) {
            super(fail);
        }
    }

    /**
     * Example: {"response":{"status":"success"}} yields the inner object, while
     * {"status":"success"} is returned as is.
     */
    public static JSONObject getResponseBody(JSONObject json) throws JSONException {
        if (json.has(F_RESPONCE))
            return json.getJSONObject(F_RESPONCE);
        return json;
    }
}
