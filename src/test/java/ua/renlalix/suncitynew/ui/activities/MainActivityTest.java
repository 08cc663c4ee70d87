/*
 * Checks MainActivity's navigation. Home buttons and tab buttons either swap the fragment in
 * content_layout, with a matching action_title, or start another activity. Back returns to Home,
 * and on Home it finishes the activity. Other tests cover the action-bar popup and its three
 * items, recreation after a configuration change, and the pizza builder's help overlay. Each click
 * idles the main looper so fragment transactions have committed before assertShown reads them.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.ui.fragments.FeedBackFragment;
import ua.renlalix.suncitynew.ui.fragments.GroupMenuFragment;
import ua.renlalix.suncitynew.ui.fragments.HomeFragment;
import ua.renlalix.suncitynew.ui.fragments.OffersFragment;
import ua.renlalix.suncitynew.ui.fragments.ProfileInfoFragment;
import ua.renlalix.suncitynew.ui.fragments.WeAreOnlineFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Started in setUp and replaced in the recreation test, so click() always acts on the live
     * instance.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        main = AppTestSupport.startApp();
    }

    @Test
    public void homeButtonsTabsAndBackNavigate() throws Exception {
        // The app opens on Home.
        assertShown(HomeFragment.class, "Home");

        click(R.id.menu_button);
        assertShown(GroupMenuFragment.class, "Меню");
        click(R.id.back_btn);
        assertShown(HomeFragment.class, "Home");

        click(R.id.offers_button);
        assertShown(OffersFragment.class, "Акции");
        // Waits until the offers have been loaded before leaving that screen.
        AppTestSupport.waitFor(() -> !AppTestSupport.app().getAppManager().getOffers().isEmpty());
        click(R.id.back_btn);
        assertShown(HomeFragment.class, "Home");

        // The home screen's basket_button shows WeAreOnlineFragment; the basket itself is opened
        // by the basket_btn tab further down.
        click(R.id.basket_button);
        assertShown(WeAreOnlineFragment.class, "Мы в сети");
        click(R.id.back_btn);
        assertShown(HomeFragment.class, "Home");

        // Restaurants, profile and basket open activities, which are checked in the order they
        // were started.
        click(R.id.restaurants_button);
        assertStarted(RestaurantActivity.class);
        click(R.id.profile_btn);
        Intent profile = assertStarted(ProfileActivity.class);
        // The profile screen opens in edit mode.
        assertEquals(ProfileInfoFragment.ShowType.EDIT, profile.getSerializableExtra(ProfileActivity.TYPE_KEY));
        click(R.id.basket_btn);
        assertStarted(BasketActivity.class);

        click(R.id.feedback_btn);
        assertShown(FeedBackFragment.class, "Оставить отзыв");
        // Waits until the feedback form's city spinner has its adapter.
        AppTestSupport.waitFor(() -> ((Spinner) main.findViewById(R.id.sity_spinner)).getAdapter() != null);
        // The tab buttons mark the current tab as selected and clear the others.
        assertTrue(main.findViewById(R.id.feedback_btn).isSelected());
        click(R.id.home_btn);
        assertShown(HomeFragment.class, "Home");
        assertTrue(main.findViewById(R.id.home_btn).isSelected());
        assertFalse(main.findViewById(R.id.feedback_btn).isSelected());

        click(R.id.back_btn);
        assertTrue("back on home closes the app", main.isFinishing());
    }

    @Test
    public void homeRecreatedBySystemStillOpensTheMenu() throws Exception {
        // Built fresh rather than reusing main, so the test recreates an activity it controls.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.recreate(); // e.g. a rotation
        // main must point at the recreated instance, because the old instance's views are gone.
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.menu_button);
        assertShown(GroupMenuFragment.class, "Меню");
    }

    @Test
    public void actionBarMenuOpensPopupWithItsThreeItems() throws Exception {
        // The we_online item shows its fragment and closes the popup.
        clickPopupItem(R.id.we_online);
        assertShown(WeAreOnlineFragment.class, "Мы в сети");
        assertFalse(shadowOf(AppTestSupport.app()).getLatestPopupWindow().isShowing());

        // Counts toasts first, so the wait below needs a new toast even if earlier ones exist.
        int toasts = ShadowToast.shownToastCount();
        clickPopupItem(R.id.developers);
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > toasts);
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("Раздел в разработке", ((TextView) toast.findViewById(R.id.toast_text)).getText().toString());

        assertFalse(main.isFinishing());
        // The exit item finishes the activity.
        clickPopupItem(R.id.exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pizzaBuilderMenuButtonShowsHelpThatBackHidesFirst() throws Exception {
        click(R.id.menu_button);
        ListView groups = (ListView) main.findViewById(R.id.group_menu_list);
        // Group row 4 opens the pizza builder.
        groups.performItemClick(null, 4, 4);
        CreatePizzaActivity pizza = AppTestSupport.open(CreatePizzaActivity.class);
        View help = pizza.findViewById(R.id.blur_info);
        assertEquals(View.GONE, help.getVisibility());

        pizza.findViewById(R.id.menu_btn).performClick();
        // The help appears after a short delay, so the looper clock is advanced 50 ms instead of
        // only running what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(View.VISIBLE, help.getVisibility());
        // While the help is showing, the ingredient container is hidden.
        assertEquals(View.GONE, pizza.findViewById(R.id.ingr_container).getVisibility());

        // The first back hides the help and keeps the builder open; the second one finishes it.
        pizza.findViewById(R.id.back_btn).performClick();
        assertEquals(View.GONE, help.getVisibility());
        assertFalse(pizza.isFinishing());
        pizza.findViewById(R.id.back_btn).performClick();
        assertTrue(pizza.isFinishing());
    }

    private void clickPopupItem(int id) {
        click(R.id.menu_btn);
        // The popup is found through the application shadow as the latest one shown.
        PopupWindow popup = shadowOf(AppTestSupport.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertShown(Class<?> fragment, String title) {
        // Reads the fragment now in content_layout; if there is none, getClass() throws a
        // NullPointerException.
        assertEquals(fragment, main.getSupportFragmentManager().findFragmentById(R.id.content_layout).getClass());
        assertEquals(title, ((TextView) main.findViewById(R.id.action_title)).getText().toString());
    }

    private static Intent assertStarted(Class<? extends Activity> cls) {
        // Takes the next started intent and checks the class it targets.
        Intent intent = AppTestSupport.nextStarted();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
