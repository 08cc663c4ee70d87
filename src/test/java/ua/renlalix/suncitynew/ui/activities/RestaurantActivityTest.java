/*
 * Opens the restaurants pager from the main screen and checks that the call button, the map and
 * the page indicator follow the page being shown. This must also hold after coming back from the
 * map and after the activity is recreated. The ActivityController is kept so the test can take the
 * screen through pause, stop, restart and recreate. title() finds a page by its left edge, since
 * the pager's children need not be in position order.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static ua.renlalix.suncitynew.AppTestSupport.nextStarted;
import static ua.renlalix.suncitynew.AppTestSupport.open;
import static ua.renlalix.suncitynew.AppTestSupport.waitFor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.ui.activities.map.MapRestaurant;

/** The restaurants pager, calling the shown restaurant and showing it on the map. */
@RunWith(RobolectricTestRunner.class)
public class RestaurantActivityTest {

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
    }

    @Test
    public void pagerCallAndMapFollowTheShownRestaurant() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.restaurants_button).performClick();
        ActivityController<RestaurantActivity> controller = AppTestSupport.openController(RestaurantActivity.class);
        RestaurantActivity screen = controller.get();
        ViewPager pager = (ViewPager) screen.findViewById(R.id.view_pager);
        // The pager's adapter and pages appear only after the restaurants load, so the test waits
        // for both.
        waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("ул. Тестовая, 1", title(pager, 0));

        pager.setCurrentItem(1);
        // After moving to page 1, the second page must be laid out before title() can find it.
        waitFor(() -> pager.getChildCount() > 1);
        assertEquals("пр. Примерный, 25", title(pager, 1));
        screen.findViewById(R.id.call).performClick();
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call goes to the number of the restaurant on page 1, not the first one.
        assertEquals("tel:+380620000002", call.getDataString());

        screen.findViewById(R.id.show_map).performClick();
        MapRestaurant map = open(MapRestaurant.class);
        View frame = ((ViewGroup) map.findViewById(R.id.map)).getChildAt(0);
        TextView markers = (TextView) ((ViewGroup) frame).getChildAt(0); // the map stand-in's view
        assertEquals("пр. Примерный, 25 (47.9985, 37.7951)", markers.getText().toString().trim());

        // Simulates returning from the map. Both the pager and the indicator's mCurrentPage, read
        // by reflection, must still be on page 1, and the call button must still use that
        // restaurant.
        controller.pause().stop().restart().resume(); // back from the map
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, (int) ReflectionHelpers.getField(screen.findViewById(R.id.circle), "mCurrentPage"));
        screen.findViewById(R.id.call).performClick();
        assertEquals("tel:+380620000002", nextStarted().getDataString());

        controller.recreate(); // e.g. a rotation: the restored pages keep their restaurants
        ViewPager restored = (ViewPager) controller.get().findViewById(R.id.view_pager);
        waitFor(() -> restored.getAdapter() != null && restored.getChildCount() > 0);
        // After recreation the new pager starts at page 0, and its restored pages must show their
        // own restaurants' titles.
        assertEquals("ул. Тестовая, 1", title(restored, 0));
    }

    /** The title on the pager's page for the given position. */
    private static String title(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView title = (TextView) pager.getChildAt(i).findViewById(R.id.title);
            // The page for position p sits at left p times the pager width: with a 480-pixel
            // pager, page 1 starts at 480. A page that is not laid out ends in the AssertionError
            // below.
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return title.getText().toString();
        }
        throw new AssertionError("no page " + position);
    }
}
