/*
 * Checks on a background thread whether the server's settings report a newer last-update stamp
 * than the one stored on the device. It fetches the settings XML and reads the text of the first
 * last_update element as a long. It compares that value with the one kept in private shared
 * preferences and stores it when it is larger. The task yields true only when a newer stamp was
 * saved; any network, parsing or missing-node failure yields false.
 */
package ua.renlalix.suncitynew.network.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import org.w3c.dom.NodeList;

import ua.renlalix.suncitynew.network.NetworkManager;
import ua.renlalix.suncitynew.tools.XMLParser;

public class GetLastUpdate extends AsyncTask<Void, Void, Boolean> {

    private Context context;
    private static final String PREF_NAME_LAST_UPDATE = "lastUpdate";
    private static final String PREF_KEY_UNIX_TIME = "unixTime";

    public GetLastUpdate(Context context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            String response = NetworkManager.makeGetRequest("http://restaurant.example/api/?api_id=YOUR_API_ID&op=settings&action=get&lang=ru");
            NodeList lastUpdateNodes = XMLParser.stringToDom(response).getElementsByTagName("last_update");
            SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME_LAST_UPDATE, Context.MODE_PRIVATE);
            // Defaults to 0 when nothing is stored, so the first successful check counts as newer
            // for any positive stamp.
            long currentLastUpdate = sharedPreferences.getLong(PREF_KEY_UNIX_TIME, 0L);
            long newLastUpdate = Long.parseLong(lastUpdateNodes.item(0).getChildNodes().item(0).getNodeValue());
            if (newLastUpdate > currentLastUpdate) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putLong(PREF_KEY_UNIX_TIME, newLastUpdate);
                editor.commit();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
