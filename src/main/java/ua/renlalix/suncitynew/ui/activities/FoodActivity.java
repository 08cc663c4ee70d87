/*
 * Shows one menu group chosen by the "type" extra. init finds that group among the app manager's
 * menu models and keeps its food list and name. It then fills the center container with a bar list
 * for the bar type, or a food list for any other type. onCreate commits the bottom bar after that,
 * and its basket button opens the basket through the activity mediator. onResume puts the group
 * name in the title and refreshes the bottom bar. While a bar list is shown, it decides whether
 * back may leave.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.ui.fragments.BarListFragment;
import ua.renlalix.suncitynew.ui.fragments.BottomFragment;
import ua.renlalix.suncitynew.ui.fragments.FoodFragment;

public class FoodActivity extends BaseActivity {
    /**
     * Stays empty when no menu model matches the requested type, so the title is then blank.
     */
    private String title = "";
    private BottomFragment bottomFragment;
    private BarListFragment barListFragment;
    private ArrayList<GroupFoodModel> foodList;
    private GroupMenuModel.Type type;
    private BottomFragment.BottomFragmentCallback bottomFragmentCallback = new BottomFragment.BottomFragmentCallback() {
        @Override
        public void basketClicked() {
            ((App) getApplication()).getActivityMediator().startBasketActivity();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_activity);
        init();
        setBottomContent();
    }

    private void init() {
        Bundle bundle = getIntent().getExtras();
        type = (GroupMenuModel.Type) bundle.getSerializable("type");
        App application = (App) getApplication();
        // The first model whose type matches wins and later models of the same type are ignored;
        // with no match, foodList stays null and is handed to the fragment as null.
        for (GroupMenuModel model : application.getAppManager().getMenuModels()) {
            if (model.getType() == type) {
                foodList = model.getGroupFoodModels();
                title = model.getName();
                break;
            }
        }
        if (type == GroupMenuModel.Type.bar) {
            setBarListContent();
        } else {
            setFoodListContent();
        }

    }

    private void setBottomContent() {
        // A fragment found by its class-name tag is reused instead of creating a second bottom bar
        // in the same container.
        bottomFragment = (BottomFragment) getSupportFragmentManager().findFragmentByTag(BottomFragment.class.getSimpleName());
        if (bottomFragment == null) {
            // The callback is set on the next line whether or not the instance is new, so a
            // fragment found by tag also reports basket clicks to this activity.
            bottomFragment = BottomFragment.newInstance(bottomFragmentCallback);
        }
        bottomFragment.setCallBack(bottomFragmentCallback);
        // The bottom fragment is committed after the center fragment, because onCreate calls init
        // before this method. A fragment that the system restored is already in its container, and
        // replacing a fragment with itself would take it out, so it is left as it is.
        if (!bottomFragment.isAdded())
            getSupportFragmentManager().beginTransaction().replace(R.id.bottom_content, bottomFragment, BottomFragment.class.getSimpleName()).commit();


    }

    @Override
    protected void onResume() {
        super.setTitle(title);
        super.onResume();
        // bottomFragment is assigned in onCreate, which runs before onResume, so normally a
        // refresh happens on every resume, including the first.
        if (bottomFragment != null) {
            bottomFragment.refresh();
        }
    }


    private void setFoodListContent() {
        Fragment centerFragment = getSupportFragmentManager().findFragmentByTag(FoodFragment.class.getSimpleName());
        if (centerFragment == null) {
            centerFragment = FoodFragment.newInstance(foodList, type);
        }
        if (!centerFragment.isAdded())
            getSupportFragmentManager().beginTransaction().replace(R.id.center_content, centerFragment, FoodFragment.class.getSimpleName()).commit();
    }

    /**
     * Unlike the food list fragment, the bar list is kept in a field because onBackPressed
     * consults it; for non-bar groups the field stays null.
     */
    private void setBarListContent() {
        barListFragment = (BarListFragment) getSupportFragmentManager().findFragmentByTag(BarListFragment.class.getSimpleName());
        if (barListFragment == null) {
            barListFragment = BarListFragment.newInstance(foodList);
        }
        if (!barListFragment.isAdded())
            getSupportFragmentManager().beginTransaction().replace(R.id.center_content, barListFragment, BarListFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onBackPressed() {
        // With no bar list, back behaves normally; with one, back does nothing whenever
        // isBackPressedAllowed returns false, and otherwise closes the activity.
        if (barListFragment == null) {
            super.onBackPressed();
        } else {
            if (barListFragment.isBackPressedAllowed()) {
                super.onBackPressed();

            }
        }
    }
}
