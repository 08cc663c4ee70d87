/*
 * Shows the details of one food item passed as the serializable "item" extra. initUI sets the
 * item's picture and commits the bottom bar and a detail fragment. The detail fragment reports
 * basket changes through a callback that refreshes the bottom bar. onResume refreshes the bar
 * again and sets the item name as the title.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PizzaModel;
import ua.renlalix.suncitynew.ui.fragments.BottomFragment;
import ua.renlalix.suncitynew.ui.fragments.FoodInfoFragment;
import ua.renlalix.suncitynew.ui.fragments.RefreshableFragment;

public class FoodInfoActivity extends BaseActivity {

    private FoodInfoFragment foodInfoFragment;
    private IFoodItem foodModel;
    /**
     * Held as a RefreshableFragment, so the callback and onResume can refresh it without the
     * concrete type.
     */
    private RefreshableFragment bottomFragment;
    private ImageView imageView;
    private BottomFragment.BottomFragmentCallback bottomFragmentCallback = new BottomFragment.BottomFragmentCallback() {
        @Override
        public void basketClicked() {
            ((App) getApplication()).getActivityMediator().startBasketActivity();
        }
    };
    private FoodInfoFragment.FoodInfoFragmentCallBack foodInfoFragmentCallBack = new FoodInfoFragment.FoodInfoFragmentCallBack() {
        @Override
        public void basketChanged() {
            // Relies on initUI having assigned bottomFragment, which it does before the detail
            // fragment and this callback's owner are created.
            bottomFragment.refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        foodModel = (IFoodItem) bundle.getSerializable("item");
        GroupMenuModel.Type type = (GroupMenuModel.Type) bundle.getSerializable("type");
        setContentView(R.layout.food_info_activity_eat);
        initUI();

    }

    private void initUI() {
        imageView = (ImageView) findViewById(R.id.food_icon);

        // Pizza items always show a fixed bundled drawable; every other item is loaded from its
        // image URL into the same view by the shared Universal Image Loader instance.
        if (foodModel instanceof PizzaModel) {
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.pizza_nice));
        } else {
            ImageLoader.getInstance().displayImage(foodModel.getUrlImg(), imageView);
        }


        // An existing bottom bar found by tag is reused; otherwise a new one gets the callback
        // that opens the basket activity.
        bottomFragment = (RefreshableFragment) getSupportFragmentManager().findFragmentByTag(BottomFragment.class.getSimpleName());
        if (bottomFragment == null) {
            bottomFragment = BottomFragment.newInstance(bottomFragmentCallback);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.bottom_content, bottomFragment).commit();

        // The detail fragment receives the item and the callback that refreshes the bottom bar
        // when the basket changes.
        foodInfoFragment = (FoodInfoFragment) getSupportFragmentManager().findFragmentByTag(FoodInfoFragment.class.getSimpleName());
        if (foodInfoFragment == null) {
            foodInfoFragment = FoodInfoFragment.newInstance(foodModel, foodInfoFragmentCallBack);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.food_info_content, foodInfoFragment).commit();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume, and not only from the detail callback, updates the bottom
        // bar each time this screen comes back to the front.
        bottomFragment.refresh();
        super.setTitle(foodModel.getName());
    }
}
