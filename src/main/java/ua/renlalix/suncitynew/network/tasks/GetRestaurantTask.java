/*
 * Fetches restaurant addresses and delivery destinations in the background and stores both lists
 * in the shared AppManager. The two requests run one after the other in separate try blocks, so a
 * failure in the first still lets the second run. The Boolean result reports whether both
 * succeeded.
 */
package ua.renlalix.suncitynew.network.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.core.AppManager;
import ua.renlalix.suncitynew.network.NetworkManager;
import ua.renlalix.suncitynew.network.parser.DestinationParser;
import ua.renlalix.suncitynew.network.parser.RestaurantsParser;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.DestinationModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;

public class GetRestaurantTask extends AsyncTask<Void, Void, Boolean> {
    private AppManager appManager;
    private String getRestaurantURL = "http://restaurant.example/api/?op=addresses&action=get&api_id=YOUR_API_ID";
    private String getDestinationURL = "http://restaurant.example/api/?op=destination&action=get&api_id=YOUR_API_ID";

    public GetRestaurantTask(AppManager appManager) {
        this.appManager = appManager;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Stays true only if both fetches succeed; either failure clears it. So false means at
        // least one list was not refreshed, and the AppManager keeps whatever it held before for
        // that list.
        boolean rez = true;
        try {
            String restarResponse = NetworkManager.makeGetRequest(getRestaurantURL);
            RestaurantsParser restaurantsParser = new RestaurantsParser();
            List<Restaurant> restaurants = restaurantsParser.parse(restarResponse);
            appManager.setRestaurants(restaurants);
        } catch (Exception e) {
            e.printStackTrace();
            rez = false;
        }
        try {
            String destinationResponse = NetworkManager.makeGetRequest(getDestinationURL);
            DestinationParser destinationParser = new DestinationParser();
            ArrayList<DestinationModel> destinationModels = destinationParser.parse(destinationResponse);
            appManager.setDestinationModels(destinationModels);
        } catch (Exception e) {
            e.printStackTrace();
            rez = false;
        }

        return rez;
    }
}
