/*
 * Launches the app's screens: each public start method names a target activity and optionally a
 * bundle of extras, and all of them go through one private method that builds the explicit intent.
 * Whether the new-task flag is needed depends on the wrapped context and is fixed at construction.
 * It also opens URLs in an external browser and packs an offer into a bundle for the offer list
 * screen.
 */
package ua.renlalix.suncitynew.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;
import ua.renlalix.suncitynew.ui.activities.BasketActivity;
import ua.renlalix.suncitynew.ui.activities.CreateOrderActivity;
import ua.renlalix.suncitynew.ui.activities.CreatePizzaActivity;
import ua.renlalix.suncitynew.ui.activities.FoodActivity;
import ua.renlalix.suncitynew.ui.activities.FoodInfoActivity;
import ua.renlalix.suncitynew.ui.activities.MainActivity;
import ua.renlalix.suncitynew.ui.activities.OfferListActivity;
import ua.renlalix.suncitynew.ui.activities.ProfileActivity;
import ua.renlalix.suncitynew.ui.activities.RestaurantActivity;
import ua.renlalix.suncitynew.ui.activities.TicketActivity;
import ua.renlalix.suncitynew.ui.activities.map.MapRestaurant;

public class ActivityMediator {
    private Context context;
    /**
     * Set only in the constructor; an application or service context leaves it false.
     */
    private boolean isActivityContext;
    private final String TAG = "ActivityMediator";

    public ActivityMediator(Context context) {
        this.context = context;
        if (context instanceof Activity) {
            isActivityContext = true;
        }
    }

    public void startChooseCategory() {
        startActivity(MainActivity.class);
    }



    public void startMapActivity(Bundle bundle) {
        startActivity(MapRestaurant.class,bundle);
    }


    public void startFoodActivity(Bundle bundle) {
        startActivity(FoodActivity.class, bundle);
    }

    public void startFoodInfoActivity(Bundle bundle) {
        startActivity(FoodInfoActivity.class, bundle);
    }

    public void startCreatePizza() {
        startActivity(CreatePizzaActivity.class);
    }

    public void startBasketActivity() {
        startActivity(BasketActivity.class);
    }

    public void startRestaurantsActivity() {
        startActivity(RestaurantActivity.class);
    }

    public void startTicketActivty() {
        startActivity(TicketActivity.class);
    }

    public void startCreateProfile(Bundle bundle) {
        startActivity(ProfileActivity.class, bundle);
    }

    public void startCreateOrder() {
        startActivity(CreateOrderActivity.class);
    }

    private void startActivity(Class<?> cls) {
        // Passing null for the varargs parameter makes flags a null array rather than an empty
        // one, which is why the three-argument method checks for null.
        startActivity(cls, null, null);
    }

    private void startActivity(Class<?> cls, Bundle extras) {
        startActivity(cls, extras, null);
    }

    private void startActivity(Class<?> cls, Bundle extras, int... flags) {

        Intent intent = new Intent(context, cls);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an activity, and throws at startActivity otherwise.
        if (!isActivityContext) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // Copies the given extras onto the intent; a null bundle leaves it without extras.
        intent.replaceExtras(extras);

        if (flags != null) {
            for (int flag : flags) {
                intent.addFlags(flag);
            }
        }
        context.startActivity(intent);
    }

    /**
     * Uses the passed context rather than the field and always adds FLAG_ACTIVITY_NEW_TASK; a null
     * URL is only logged, and a device with no app for ACTION_VIEW gets a short toast instead of a
     * crash.
     */
    public void showBrowser(Context context, String url) {
        if (url == null) {
            Log.e(TAG, "showBrowser(), URL can not be null");
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(context, "You have no browser installed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void startOfferListActivity(Offer offer) {

        Bundle bundle = new Bundle();
        // putSerializable requires Offer to be Serializable; it travels in the intent under the
        // key "offer".
        bundle.putSerializable("offer",offer);

        startActivity(OfferListActivity.class,bundle);
    }


}
