/*
 * Walks the menu screens from MainActivity's group list. Group rows open FoodActivity or the pizza
 * builder, expandable rows in menu_list open FoodInfoActivity, and bar groups go through bar_list
 * before menu_list. Titles, the dish type extra and the price are checked on the screens that
 * open. FoodActivity is also checked after recreation and for how it handles back.
 */
package ua.renlalix.suncitynew.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ua.renlalix.suncitynew.AppTestSupport;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;

/** The group list, the food groups, the bar lists and the pizza builder entry. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice();
        main = AppTestSupport.startApp();
        main.findViewById(R.id.menu_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a row with its real child view and item id. getChildAt counts only visible children,
     * so the position is offset by the first visible one.
     */
    private static void click(Activity activity, int listId, int position) {
        AbsListView list = (AbsListView) activity.findViewById(listId);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.action_title)).getText().toString();
    }

    @Test
    public void groupListOpensFoodGroupsAndDishInfoAndThePizzaBuilder() {
        assertEquals("Меню", title(main));
        // Row 1 is the sushi group.
        click(main, R.id.group_menu_list, 1);
        FoodActivity sushi = AppTestSupport.open(FoodActivity.class);
        assertEquals("Суши", title(sushi));
        click(sushi, R.id.menu_list, 0); // expands "Роллы"
        // With the group expanded at row 0, its dishes take rows 1 to 3.
        click(sushi, R.id.menu_list, 3); // its third dish
        FoodInfoActivity info = AppTestSupport.open(FoodInfoActivity.class);
        assertEquals("Ролл с огурцом", title(info));
        // The group type is passed to the dish screen as the "type" extra.
        assertEquals(GroupMenuModel.Type.sushi, info.getIntent().getSerializableExtra("type"));
        assertEquals("45.0 грн.", ((TextView) info.findViewById(R.id.action_container)
                .findViewById(R.id.amt)).getText().toString());

        // MainActivity's list still responds after the other screens opened; row 4 opens the pizza
        // builder.
        click(main, R.id.group_menu_list, 4);
        AppTestSupport.open(CreatePizzaActivity.class);
    }

    @Test
    public void foodScreenRecreatedBySystemKeepsItsListAndBasketButton() {
        click(main, R.id.group_menu_list, 1);
        // Taken as a controller so that it can be recreated.
        ActivityController<FoodActivity> controller = AppTestSupport.openController(FoodActivity.class);
        controller.recreate(); // e.g. a rotation
        FoodActivity sushi = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Суши", title(sushi));
        // The basket button still works on the recreated instance.
        sushi.findViewById(R.id.basket_btn).performClick();
        AppTestSupport.open(BasketActivity.class);
    }

    @Test
    public void barGroupOpensItsMenusAndBackCollapsesBeforeLeaving() {
        click(main, R.id.group_menu_list, 3);
        FoodActivity bar = AppTestSupport.open(FoodActivity.class);
        click(bar, R.id.bar_list, 1); // "Горячие напитки"
        View barList = bar.findViewById(R.id.bar_list);
        View menus = bar.findViewById(R.id.menu_list);
        // Picking a bar menu hides bar_list and shows menu_list.
        assertEquals(View.GONE, barList.getVisibility());
        click(bar, R.id.menu_list, 1); // expands "Чай"
        // With the group at row 1 expanded, its drinks start at row 2, so row 3 is the second
        // drink.
        click(bar, R.id.menu_list, 3); // its second drink
        assertEquals("Чай зелёный", title(AppTestSupport.open(FoodInfoActivity.class)));

        // The first back returns from the menus to bar_list instead of leaving; the second back
        // finishes the screen.
        bar.onBackPressed();
        assertEquals(View.VISIBLE, barList.getVisibility());
        assertEquals(View.GONE, menus.getVisibility());
        assertFalse(bar.isFinishing());
        bar.onBackPressed();
        assertTrue(bar.isFinishing());
    }
}
