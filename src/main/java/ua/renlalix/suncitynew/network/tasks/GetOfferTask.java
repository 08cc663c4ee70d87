/*
 * Downloads the list of mobile offers in the background, parses it with OffersParser and hands the
 * result to the shared AppManager before returning it.
 */
package ua.renlalix.suncitynew.network.tasks;

import android.os.AsyncTask;

import java.util.ArrayList;

import ua.renlalix.suncitynew.core.AppManager;
import ua.renlalix.suncitynew.network.NetworkManager;
import ua.renlalix.suncitynew.network.parser.OffersParser;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;

public class GetOfferTask extends AsyncTask<Void, Void, ArrayList<Offer>> {
    private AppManager appManager;
    private final static String url = "http://restaurant.example/api/?api_id=YOUR_API_ID&op=mobile_offers&action=list";

    public GetOfferTask(AppManager appManager) {
        this.appManager = appManager;
    }

    @Override
    protected ArrayList<Offer> doInBackground(Void... params) {
        String response = NetworkManager.makeGetRequest(url);
        OffersParser offersParser = new OffersParser();
        // Starts as an empty list, so a parsing failure still returns a non-null list; the
        // AppManager is not updated when parsing fails.
        ArrayList<Offer> offersList = new ArrayList<>();
        try {
            offersList = offersParser.parse(response);
            appManager.setOffers(offersList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return offersList;
    }
}
