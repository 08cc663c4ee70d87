/*
 * Opens the tab behind MainActivity's basket_button and clicks each link button in turn. Each
 * click must start an ACTION_VIEW intent for its page. buttons and pages are parallel arrays, so
 * the i-th button must open the i-th address.
 */
package ua.renlalix.suncitynew.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.ui.activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class WeAreOnlineFragmentTest {

    @Before
    public void setUp() {
        AppTestSupport.prepareDevice();
    }

    @Test
    public void eachButtonOpensItsPageInABrowser() throws Exception {
        MainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.basket_button).performClick();
        // Runs the pending fragment transaction so the tab's buttons exist before findViewById.
        main.getSupportFragmentManager().executePendingTransactions();

        int[] buttons = {R.id.off_site_link, R.id.facebook, R.id.vk, R.id.odnoklsaaniki, R.id.youtube,
                R.id.foursquare, R.id.instagram};
        String[] pages = {"http://www.venue.example", "http://www.facebook.com/ExampleVenue",
                "http://www.vk.com/examplevenue", "http://www.odnoklassniki.ru/examplevenue",
                "https://www.youtube.com/user/ExampleVenue",
                "https://ru.foursquare.com/v/example-venue/000000000000000000000000",
                "http://instagram.com/examplevenue"};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Each click is checked before the next, so a missing or extra intent shifts the
            // pairing and fails.
            Intent browser = AppTestSupport.nextStarted();
            assertEquals(Intent.ACTION_VIEW, browser.getAction());
            assertEquals(pages[i], browser.getDataString());
        }
    }
}
