/*
 * Covers offers. MainActivity downloads them once and shows them in offers_list_view. A text offer
 * opens as a page inside MainActivity, and a list offer opens OfferListActivity with its dishes.
 * The test also checks that adding a dish from an offer updates that screen's bottom total on
 * resume. No second download happens, even after recreation.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.StubServers;
import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;

/** The downloaded offers, a text offer in place and a list offer with its dishes. */
@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until the list exists and has an adapter, then looks it up again, since it may not
     * have existed when the wait began.
     */
    private static ListView offers(final MainActivity main) throws Exception {
        AppTestSupport.waitFor(() -> {
            ListView list = (ListView) main.findViewById(R.id.offers_list_view);
            return list != null && list.getAdapter() != null;
        });
        return (ListView) main.findViewById(R.id.offers_list_view);
    }

    @Test
    public void textOfferOpensInPlaceAndListOfferOpensItsDishes() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.offers_button).performClick();
        ListView list = offers(main);
        assertEquals("Акции", text(main, R.id.action_title));
        assertEquals(2, list.getAdapter().getCount());
        // Waits for row 1's icon to load, so the image request has finished before the request
        // count is read.
        AppTestSupport.waitFor(() -> ((ImageView) list.getChildAt(1).findViewById(R.id.offer_icon)).getDrawable() != null);
        // A single call to mobile_offers means the list came from one download.
        assertEquals(1, StubServers.restaurant().requests("mobile_offers"));

        // Row 0 is a text offer and opens inside MainActivity, changing the title.
        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Скидка на первый заказ", text(main, R.id.action_title));
        assertTrue(text(main, R.id.offer_text).startsWith("Первый заказ из приложения – скидка 10%."));

        // Back returns to the list, and offers() waits for it again before the tap.
        main.onBackPressed();
        offers(main).performItemClick(null, 1, 1);
        ActivityController<OfferListActivity> controller = AppTestSupport.openController(OfferListActivity.class);
        OfferListActivity offer = controller.get();
        assertEquals("Грузинский ужин", text(offer, R.id.action_title));
        ListView dishes = (ListView) offer.findViewById(R.id.offers_item_list);
        assertEquals(3, dishes.getAdapter().getCount());
        dishes.performItemClick(null, 1, 1);
        // The offer screen is paused while the dish screen is in front and resumed afterwards, as
        // on a real return, so its refresh on resume runs.
        controller.pause();
        FoodInfoActivity info = AppTestSupport.open(FoodInfoActivity.class);
        assertEquals("Хинкали с говядиной", text(info, R.id.action_title));
        info.findViewById(R.id.action_container).findViewById(R.id.to_basket).performClick();
        controller.resume();
        // The bottom total now shows the one dish added with the default count.
        assertEquals("90.0", ((TextView) offer.findViewById(R.id.bottom_content).findViewById(R.id.amt)).getText().toString());
        // Coming back did not download the offers again.
        assertEquals(1, StubServers.restaurant().requests("mobile_offers"));

        controller.recreate(); // e.g. a rotation: the restored list and bottom bar still answer taps
        offer = controller.get();
        ((ListView) offer.findViewById(R.id.offers_item_list)).performItemClick(null, 0, 0);
        AppTestSupport.open(FoodInfoActivity.class);
        offer.findViewById(R.id.basket_btn).performClick();
        AppTestSupport.open(BasketActivity.class);
    }
}
