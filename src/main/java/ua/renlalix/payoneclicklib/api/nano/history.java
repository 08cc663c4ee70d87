/*
 * Fetches the transaction archive, maps each element of the transactions array to a Transaction,
 * sorts them by date with the newest first, and returns them as an ArchivResponse list.
 */
package ua.renlalix.payoneclicklib.api.nano;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ua.renlalix.framework.api.Response;
import ua.renlalix.payoneclicklib.Api;
import ua.renlalix.payoneclicklib.api.JSONNanoMessage;
import ua.renlalix.payoneclicklib.model.Session;
import ua.renlalix.payoneclicklib.model.Transaction;

public class history extends JSONNanoMessage {


    public history(Api api, Session session) {
        super(api, session);
    }

    @Override
    public String getUrl() {
        return super.getUrl() + "archiv";
    }

    @Override
    public ArchivResponse decodeJSON(JSONObject jObject) throws JSONException {
        final ArchivResponse archivResponse = new ArchivResponse();
        JSONArray jArray = jObject.getJSONArray(F_TRANSACTIONS);

        Transaction[] transactions = new Transaction[jArray.length()];

        for (int i = 0; i < jArray.length(); i++) {
            JSONObject elem = jArray.getJSONObject(i);
            Transaction transaction = new Transaction();
            transaction.setCcy(elem.getString(F_CCY));
            transaction.setDate(elem.getString(F_DATE));
            // Amount is read with optString, so it may be absent; every other field is required,
            // and a missing one throws JSONException out of decodeJSON.
            transaction.setAmount(elem.optString(F_AMOUNT));
            transaction.setDtStatus(elem.getString(F_DT_STATUS));
            transaction.setDesription(elem.getString(F_DESCRIPTION));
            transaction.setId(elem.getString(F_ID));
            transactions[i] = transaction;
        }

        // newest transactions first
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The pattern must match the server's date strings exactly; the SimpleDateFormat instance
        // is local to this one decode call.
        Arrays.sort(transactions, new Comparator<Transaction>() {
            @Override
            public int compare(Transaction o1, Transaction o2) {
                int result = 0;
                try {
                    Date d1 = format.parse(o1.getDate());
                    Date d2 = format.parse(o2.getDate());
                    // The comparison is reversed: a later d1 returns -1, so it sorts ahead of d2,
                    // and equal times return 0.
                    result = (d1.getTime() > d2.getTime()) ? -1 : (d1.getTime() < d2.getTime()) ? 1 : 0;
                } catch (Exception IGNORE) {

                }
                return result;
            }
        });

        for (Transaction t : transactions) {
            archivResponse.add(t);
        }

        return archivResponse;
    }

    public static class ArchivResponse extends ArrayList<Transaction> implements Response {
    }

}
