/*
 * Supplies a view pager with one restaurant fragment per restaurant, in list order; the page count
 * follows the list size, and FragmentPagerAdapter keeps created fragments so getItem runs only for
 * a page whose fragment does not exist yet.
 */
package ua.renlalix.suncitynew.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;
import ua.renlalix.suncitynew.ui.fragments.RestaurantFragment;

public class RestaurantInfoPageAdapter extends FragmentPagerAdapter {

   private List<Restaurant> mList;

    public RestaurantInfoPageAdapter(FragmentManager fm, List<Restaurant> list) {

        super(fm);

        this.mList = list;

    }

    @Override
    public Fragment getItem(int i) {

        return RestaurantFragment.newInstance(mList.get(i));
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
