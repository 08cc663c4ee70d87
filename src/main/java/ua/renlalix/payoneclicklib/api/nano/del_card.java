/*
 * Asks the server to delete the card with the given id. The body carries only card_id beside the
 * base fields, and the base onReceive requires status success and returns the default stub
 * response.
 */
package ua.renlalix.payoneclicklib.api.nano;

import org.json.JSONException;
import org.json.JSONObject;

import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.api.JSONNanoMessage;
import ua.renlalix.payoneclicklib.model.Session;

public class del_card extends JSONNanoMessage {

    @Override
    protected String getUrl() {
        return super.getUrl() + "del_card";
    }

    private String mCardId;


    public del_card(Api api, Session session, String card_id) {
        super(api, session);
        this.mCardId = card_id;
    }

    @Override
    public void encodeJSON(JSONObject jObject) throws JSONException {
        jObject.put(F_CARD_ID, mCardId);
    }

}
