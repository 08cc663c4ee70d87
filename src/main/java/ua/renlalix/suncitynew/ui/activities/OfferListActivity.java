/*
 * Lists the items of one offer passed as the serializable "offer" extra, with the offer name as
 * the title and the bottom bar below. Clicking an item puts it under the "item" key and opens the
 * food info activity, which reads the item from that key. onResume refreshes the bottom bar, which
 * it finds again by its tag.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;
import ua.renlalix.suncitynew.ui.fragments.BottomFragment;
import ua.renlalix.suncitynew.ui.fragments.OffersListFragment;

public class OfferListActivity extends BaseActivity {
    private String title;
    private BottomFragment.BottomFragmentCallback bottomFragmentCallback = new BottomFragment.BottomFragmentCallback() {
        @Override
        public void basketClicked() {
            ((App) getApplication()).getActivityMediator().startBasketActivity();
        }
    };
    private Offer offer;
    private OffersListFragment.OffersListCallback offersListCallback = new OffersListFragment.OffersListCallback() {
        @Override
        public void onItemCLicked(FoodModel model) {
            // Only "item" is put in the bundle, so the food info activity reads null when it asks
            // this bundle for "type".
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", model);
            application.getActivityMediator().startFoodInfoActivity(bundle);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offer must be in the extras; its name is stored so every onResume can apply it as
        // the title.
        offer = (Offer) getIntent().getExtras().getSerializable("offer");
        title = offer.getName();
        setContentView(R.layout.menu_activity);
        setContent();
    }

    private void setContent() {
        // Both fragments are reused when found by tag; the callbacks are set again either way, so
        // a reused fragment reports to this activity.
        Fragment bottomFragment = getSupportFragmentManager().findFragmentByTag(BottomFragment.class.getSimpleName());
        if (bottomFragment == null) {
            bottomFragment = BottomFragment.newInstance(bottomFragmentCallback);
        }
        ((BottomFragment) bottomFragment).setCallBack(bottomFragmentCallback);
        // Both fragments are tagged with their class simple names, so the lookups above find an
        // existing instance before a new one is created. One that the system restored is already
        // in its container, and replacing a fragment with itself would take it out.
        if (!bottomFragment.isAdded())
            getSupportFragmentManager().beginTransaction().replace(R.id.bottom_content, bottomFragment, BottomFragment.class.getSimpleName()).commit();
        Fragment offersFragment = getSupportFragmentManager().findFragmentByTag(OffersListFragment.class.getSimpleName());
        if (offersFragment == null) {
            // The list fragment is created from the offer and the callback that opens the food
            // info screen for a clicked item.
            offersFragment = OffersListFragment.newInstance(offer, offersListCallback);
        }
        ((OffersListFragment) offersFragment).setCallback(offersListCallback);
        if (!offersFragment.isAdded())
            getSupportFragmentManager().beginTransaction().replace(R.id.center_content, offersFragment, OffersListFragment.class.getSimpleName()).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setTitle(title);
        // The bottom bar is not kept in a field; it is committed under this tag in setContent, and
        // the lookup relies on that tag.
        Fragment bottomFragment = getSupportFragmentManager().findFragmentByTag(BottomFragment.class.getSimpleName());
        if (bottomFragment != null) {
            ((BottomFragment) bottomFragment).refresh();
        }
    }
}
