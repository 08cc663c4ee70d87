/*
 * Fetches the saved cards and turns the card_list array of the reply into a CardListResponse of
 * Card objects, each holding its id and default flag, in the server's order.
 */
package ua.renlalix.payoneclicklib.api.nano;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.renlalix.framework.api.Response;
import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.api.JSONNanoMessage;
import ua.renlalix.payoneclicklib.model.Card;
import ua.renlalix.payoneclicklib.model.Session;

public class get_card_list extends JSONNanoMessage {

    @Override
    public String getUrl() {
        return super.getUrl() + "card_list";
    }

    public get_card_list(Api api, Session session) {
        super(api, session);
    }

    @Override
    public CardListResponse decodeJSON(JSONObject jObject) throws JSONException {
        CardListResponse cardList = new CardListResponse();
        // A missing card_list, or an element without default_card or card_id, throws
        // JSONException; an empty array yields an empty list.
        JSONArray jArray = jObject.getJSONArray(F_CARD_LIST);

        Card[] cards = new Card[jArray.length()];

        for (int i = 0; i < jArray.length(); i++) {

            JSONObject elem = jArray.getJSONObject(i);
            Card card = new Card();

            card.setDefault_card(elem.getBoolean(F_DEFAULT_CARD));
            card.setCard_id(elem.getString(F_CARD_ID));

            cards[i] = card;
        }

        for (Card c : cards) {
            cardList.add(c);
        }

        return cardList;
    }

    /**
     * A list that is also the framework Response, so callers iterate the cards directly.
     */
    public static class CardListResponse extends ArrayList<Card>
            implements Response {
    }
}
