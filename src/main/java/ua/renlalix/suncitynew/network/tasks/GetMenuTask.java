/*
 * Loads the menu in the background after first refreshing the discount flag held by the App
 * object. Two independent try blocks run in order: the first asks the server about the device
 * identifier and sets the discount, and the second downloads and parses the menu XML and writes it
 * to the database through DBHelper. A failure in the first block does not stop the menu load.
 */
package ua.renlalix.suncitynew.network.tasks;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.dbm.DBHelper;
import ua.renlalix.suncitynew.network.NetworkManager;
import ua.renlalix.suncitynew.network.NetworkTools;
import ua.renlalix.suncitynew.network.parser.ImeiParser;
import ua.renlalix.suncitynew.network.parser.MenuParser;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;

public class GetMenuTask extends AsyncTask<Void, Void, List<GroupMenuModel>> {
    private Context context;
    private DBHelper dbHelper;
    private List<GroupMenuModel> menuList;

    public GetMenuTask(Context context, DBHelper dbHelper) {
        this.context = context;
        this.dbHelper = dbHelper;
    }

    @Override
    protected List<GroupMenuModel> doInBackground(Void... params) {

        try {

            // The discount is turned on whenever the parsed reply is anything other than the exact
            // string TRUE, null included; if the request or parse throws, the flag keeps its
            // previous value.
            String accumulation = ImeiParser.parse(NetworkManager.makeGetRequest(NetworkTools.getImei(((App)context.getApplicationContext()).getImei())));
            ((App)context.getApplicationContext()).setDiscount(!"TRUE".equals(accumulation));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String response = NetworkManager.makeGetRequest("http://restaurant.example/api/?op=menu&action=get&api_id=YOUR_API_ID");
            MenuParser menuParser = new MenuParser();
            menuList = menuParser.parse(response);
            dbHelper.addMenuSourceInTable(menuList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns null if the request or parsing failed before menuList was assigned; if only the
        // database write failed, the parsed list is still returned.
        return menuList;
    }

}
