/*
 * Exercises FoodInfoActivity on the cucumber roll (45 грн), reached in setUp through the menu, the
 * sushi group and its expanded rolls. Tests press the plus, minus and basket buttons inside
 * action_container. They then check the count, the button label, the BasketManager contents and
 * the total in bottom_content. Every click is followed by idling the main looper, so posted UI
 * work has run before the asserts read the views.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BasketManager;

/** The count, adding to the basket, saving changes and removing at 0, with the bottom total. */
@RunWith(RobolectricTestRunner.class)
public class FoodInfoTest {

    private FoodActivity sushi;
    private FoodInfoActivity info;
    /**
     * The app's shared basket, read directly to see what the buttons changed.
     */
    private BasketManager basket;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        basket = AppTestSupport.app().getBasketManager();
        MainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.menu_button).performClick();
        idle();
        // Group row 1 opens the sushi FoodActivity.
        clickRow(main.findViewById(R.id.group_menu_list), 1);
        sushi = AppTestSupport.open(FoodActivity.class);
        clickRow(sushi.findViewById(R.id.menu_list), 0); // "Роллы"
        openCucumberRoll();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so list clicks and button handlers have
        // applied their changes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Passes a null row view, so the list's listener gets only the position.
     */
    private static void clickRow(View list, int position) {
        ((AbsListView) list).performItemClick(null, position, 0);
        idle();
    }

    private void openCucumberRoll() {
        clickRow(sushi.findViewById(R.id.menu_list), 3); // 45 грн
        info = AppTestSupport.open(FoodInfoActivity.class);
    }

    private void tap(int id) {
        // Looks the id up inside action_container because amt also exists in bottom_content, and a
        // lookup across the whole screen could return the wrong view.
        info.findViewById(R.id.action_container).findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        return ((TextView) info.findViewById(R.id.action_container).findViewById(id)).getText().toString();
    }

    private String bottomTotal() {
        return ((TextView) info.findViewById(R.id.bottom_content).findViewById(R.id.amt)).getText().toString();
    }

    private static void waitForToast(final String text) throws Exception {
        AppTestSupport.waitFor(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null
                    && text.equals(((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        });
    }

    @Test
    public void countAddAndSaveChangesMoveTheBasketAndTheBottomTotal() throws Exception {
        // The bottom total is the basket sum, so it is zero before anything is added.
        assertEquals("0.0", bottomTotal());
        tap(R.id.plus);
        tap(R.id.plus);
        // The count starts at 1, so two taps make 3.
        assertEquals("3", text(R.id.count));
        tap(R.id.to_basket);
        waitForToast("Ролл с огурцом добавлен в корзину.");
        assertEquals(3, basket.getCountByID("203"));
        // 3 x 45 = 135.
        assertEquals("135.0", bottomTotal());
        assertEquals("Сохранить изменения", text(R.id.to_basket));

        // After saving, 2 x 45 = 90. The basket line is updated in place and is not added a second
        // time.
        tap(R.id.minus);
        tap(R.id.to_basket);
        waitForToast("Изменения сохранены.");
        assertEquals(1, basket.getList().size());
        assertEquals(2, basket.getCountByID("203"));
        assertEquals("90.0", bottomTotal());

        // Opening the dish again reads its count back from the basket.
        openCucumberRoll();
        assertEquals("2", text(R.id.count));
        assertEquals("Сохранить изменения", text(R.id.to_basket));
    }

    @Test
    public void infoRecreatedBySystemKeepsItsDish() throws Exception {
        // A second controller built from the same intent checks that the dish survives recreation.
        ActivityController<FoodInfoActivity> controller = Robolectric.buildActivity(FoodInfoActivity.class, info.getIntent()).setup();
        controller.recreate(); // e.g. a rotation
        info = controller.get();
        idle();
        assertEquals("45.0 грн.", text(R.id.amt));
        tap(R.id.to_basket);
        assertEquals(1, basket.getCountByID("203"));
    }

    @Test
    public void minusStopsAtOneOutsideTheBasketAndAtZeroInsideWhereSavingRemoves() throws Exception {
        // Before the dish is in the basket, the count does not drop below 1.
        tap(R.id.minus);
        assertEquals("1", text(R.id.count));
        tap(R.id.to_basket);
        // Once the dish is in the basket, two minus taps from 1 reach 0 and stop there.
        tap(R.id.minus);
        tap(R.id.minus);
        assertEquals("0", text(R.id.count));
        tap(R.id.to_basket);
        waitForToast("Изменения сохранены.");
        assertTrue(basket.getList().isEmpty());
        assertEquals("0.0", bottomTotal());
        assertEquals("В корзину", text(R.id.to_basket));
        // After removal the screen resets to a new dish: the add label and a count of 1.
        assertEquals("1", text(R.id.count));
    }
}
