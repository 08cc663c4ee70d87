/*
 * Fills the basket of a started app with two menu dishes and drives the basket screen: row count,
 * totals with and without the discount, a dish's info screen, the pay button above and below the
 * minimum sum, deleting a row and clearing. The basket is filled after startApp, so the screen
 * reads it when openBasket starts it from the home screen.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BasketManager;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;

/** The basket screen with Маргарита (95 грн) and two Ролл с огурцом (45 грн). */
@RunWith(RobolectricTestRunner.class)
public class BasketTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        main = AppTestSupport.startApp();
        BasketManager basket = AppTestSupport.app().getBasketManager();
        // Group 0, category 0, item 0 once and group 1, category 0, item 2 twice; the totals below
        // price them at 95 and 45.
        basket.addToBasket(new BasketItemModel(dish(0, 0, 0), 1, BasketItemModel.BasketItemType.IFOOD));
        basket.addToBasket(new BasketItemModel(dish(1, 0, 2), 2, BasketItemModel.BasketItemType.IFOOD));
    }

    /**
     * Reaches into the menu loaded at startup, so these positions depend on the menu the servers
     * send.
     */
    private static IFoodItem dish(int group, int category, int index) {
        return AppTestSupport.app().getAppManager().getMenuModels().get(group)
                .getGroupFoodModels().get(category).getFoodItems().get(index);
    }

    private BasketActivity openBasket() {
        // The basket button only asks for the screen; open builds it from the started intent.
        main.findViewById(R.id.basket_btn).performClick();
        return AppTestSupport.open(BasketActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(BasketActivity basket, int id) {
        // Goes two parents up from textView1 to the totals block and looks the id up only inside
        // it.
        View totals = (View) basket.findViewById(R.id.textView1).getParent().getParent();
        return ((TextView) totals.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsTotalsInfoDeleteMinimumSumPayAndClear() throws Exception {
        BasketActivity basket = openBasket();
        ListView rows = (ListView) basket.findViewById(R.id.basket_list);
        assertEquals(2, rows.getAdapter().getCount());
        // 95 + 2 × 45 = 185.0, and with 10% off 185 × 0.9 = 166.5.
        assertEquals("185.0 грн", text(basket, R.id.amt));
        assertEquals("166.5 грн", text(basket, R.id.new_amt));
        assertEquals("Cо скидкой 10%", text(basket, R.id.textView1));

        // Clicking row 1 opens the info screen of the second dish, showing its basket count of 2.
        rows.performItemClick(null, 1, 1);
        FoodInfoActivity info = AppTestSupport.open(FoodInfoActivity.class);
        assertEquals("2", ((TextView) info.findViewById(R.id.count)).getText().toString());

        // At 185 the order is above the minimum, so CreateOrderActivity is asked to start;
        // nextStarted consumes that intent.
        basket.findViewById(R.id.pay).performClick();
        Intent order = AppTestSupport.nextStarted();
        assertEquals(CreateOrderActivity.class.getName(), order.getComponent().getClassName());

        // Deleting row 0 takes out the 95 dish: 2 × 45 = 90.0, or 81.0 after 10% off.
        rows.getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("90.0 грн", text(basket, R.id.amt));
        assertEquals("81.0 грн", text(basket, R.id.new_amt));
        // Now below 150, the pay button shows the minimum-sum toast and starts nothing.
        basket.findViewById(R.id.pay).performClick();
        AppTestSupport.waitFor(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null && "Минимальная сумма заказа 150.0 грн.".equals(
                    ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        });
        assertNull(AppTestSupport.nextStarted());

        // Clearing empties both the list on screen and the app's BasketManager.
        basket.findViewById(R.id.clear_basket).performClick();
        assertEquals(0, rows.getAdapter().getCount());
        assertEquals(0, AppTestSupport.app().getBasketManager().getList().size());
        assertEquals("0.0 грн", text(basket, R.id.amt));
    }

    @Test
    public void withoutTheDiscountBothTotalsAreEqualAndTheLabelSaysZero() {
        // Set before the screen opens, so both totals equal 185.0 and the label shows 0%.
        AppTestSupport.app().setDiscount(false);
        BasketActivity basket = openBasket();
        assertEquals("185.0 грн", text(basket, R.id.amt));
        assertEquals("185.0 грн", text(basket, R.id.new_amt));
        assertEquals("Cо скидкой 0%", text(basket, R.id.textView1));
    }
}
