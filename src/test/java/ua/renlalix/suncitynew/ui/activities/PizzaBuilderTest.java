/*
 * Drives CreatePizzaActivity. Ingredients are added from ingridients_list by a tap or by dragging
 * them out of the list, and removed by tapping them in pizza_list. create_pizza puts the result in
 * the basket. The tests check the row count, the bottom total, the basket contents, and the
 * refusals for a bare base and for too much weight. Each action idles the main looper, and each
 * basket addition is confirmed by waiting for its toast.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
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
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;

/** The pizza builder (base 33 грн, 200 г; ingredients: Моцарелла 15 грн 50 г, Ветчина 20 грн 50 г...). */
@RunWith(RobolectricTestRunner.class)
public class PizzaBuilderTest {

    private CreatePizzaActivity builder;
    /**
     * The shared BasketManager, read to check what create_pizza added.
     */
    private BasketManager basket;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        basket = AppTestSupport.app().getBasketManager();
        MainActivity main = AppTestSupport.startApp();
        main.findViewById(R.id.menu_button).performClick();
        idle();
        ((AbsListView) main.findViewById(R.id.group_menu_list)).performItemClick(null, 4, 0);
        // Row 4 of the group list opens the builder.
        builder = AppTestSupport.open(CreatePizzaActivity.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapRow(int listId, int position) {
        ((AbsListView) builder.findViewById(listId)).performItemClick(null, position, 0);
        idle();
    }

    /**
     * Simulates a drag: down at the row's centre, then a move and an up 40 px past the list's
     * right edge, 100 ms apart.
     */
    private void dragOut(int position) {
        AbsListView list = (AbsListView) builder.findViewById(R.id.ingridients_list);
        // getChildAt counts only visible children, hence the offset by the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, row.getWidth() / 2f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, list.getWidth() + 40f, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, list.getWidth() + 40f, y, 0));
        idle();
    }

    private String total() {
        return ((TextView) builder.findViewById(R.id.bottom_layout).findViewById(R.id.amt)).getText().toString();
    }

    private int pizzaRows() {
        return ((AbsListView) builder.findViewById(R.id.pizza_list)).getAdapter().getCount();
    }

    /**
     * Clicks create_pizza and waits for a toast with exactly this text.
     */
    private void addToBasketAndWaitFor(final String text) throws Exception {
        builder.findViewById(R.id.create_pizza).performClick();
        AppTestSupport.waitFor(() -> {
            Toast toast = ShadowToast.getLatestToast();
            return toast != null
                    && text.equals(((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString());
        });
        // Clearing the toasts makes the next call wait for a new toast; otherwise an identical
        // earlier one would match at once.
        ShadowToast.reset();
    }

    @Test
    public void tapAndDragAddRepeatsCountTapRemovesAndThePizzaGoesToTheBasket() throws Exception {
        // An empty pizza is the base alone: 33.
        assertEquals("33.0 грн.", total());
        tapRow(R.id.ingridients_list, 0); // Моцарелла
        dragOut(1);                       // Ветчина
        // The base plus two ingredients gives three rows: 33 + 15 + 20 = 68.
        assertEquals(3, pizzaRows());
        assertEquals("68.0 грн.", total());
        tapRow(R.id.ingridients_list, 0);
        // A second Моцарелла raises that row's count instead of adding a row: 68 + 15 = 83.
        assertEquals(3, pizzaRows());
        assertEquals("83.0 грн.", total());

        // Tapping a pizza row removes one piece (83 - 15 = 68); tapping the base changes nothing.
        tapRow(R.id.pizza_list, 1);
        tapRow(R.id.pizza_list, 0); // the base stays
        assertEquals("68.0 грн.", total());
        tapRow(R.id.pizza_list, 2);
        // Row 2 is Ветчина, and removing it drops the row: 68 - 20 = 48. Dragging it back in
        // brings the total to 68 again.
        assertEquals(2, pizzaRows());
        assertEquals("48.0 грн.", total());
        dragOut(1);

        addToBasketAndWaitFor("Пицца собрана и добавлена в корзину.");
        assertEquals(1, basket.getList().size());
        BasketItemModel pizza = basket.getList().get(0);
        assertEquals(BasketItemModel.BasketItemType.PIZZA, pizza.getType());
        // The basket line lists the base and the ingredients and is priced at the builder's total.
        assertEquals("Основа пиццы, Моцарелла, Ветчина", pizza.getInfo());
        assertEquals(68.0, basket.getAMT(), 0.001);

        addToBasketAndWaitFor("Пицца собрана и добавлена в корзину.");
        assertEquals(1, basket.getList().size());
        // Adding the same pizza again raises the count of the existing line: 2 x 68 = 136.
        assertEquals(2, basket.getList().get(0).getCount());
        assertEquals(136.0, basket.getAMT(), 0.001);
    }

    @Test
    public void refusesTheBaseAloneAndAPizzaOver500Grams() throws Exception {
        // With no ingredients, the base alone is refused.
        addToBasketAndWaitFor("Пица не может состоять только из коржа.");
        assertTrue(basket.getList().isEmpty());

        for (int i = 0; i < 6; i++) tapRow(R.id.ingridients_list, 0); // 200 + 6 x 50 = 500 г
        addToBasketAndWaitFor("Пицца собрана и добавлена в корзину.");
        // A seventh Моцарелла makes 550 g, over the limit, so this addition is refused.
        tapRow(R.id.ingridients_list, 0);
        addToBasketAndWaitFor("Вес пиццы не может превышать 500 гр.");
        assertEquals(1, basket.getList().size());
        assertEquals("the basket's pizza keeps its own counts", "Основа пиццы, 6xМоцарелла",
                basket.getList().get(0).getItem().getInfo());
        // The refused pizza leaves the existing line at count 1.
        assertEquals(1, basket.getList().get(0).getCount());
    }
}
