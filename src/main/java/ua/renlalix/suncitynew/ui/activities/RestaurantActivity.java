/*
 * Shows the chain's restaurants as pages in a ViewPager with a dot indicator, plus buttons to call
 * the shown restaurant or open it on a map. The list lives in the app manager. onStart downloads
 * it only while it is empty, and otherwise builds the UI at once. The download callback builds the
 * UI whether or not it succeeded. The page listener forwards scroll events to the indicator and
 * records currentPage, which the call button and the page restore in initUI read. The map button
 * reads the pager's current item instead.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.RestaurantInfoPageAdapter;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.network.tasks.GetRestaurantTask;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;

public class RestaurantActivity extends BaseActivity {

    private List<Restaurant> mList;

    private RelativeLayout root;
    private ViewPager viewPager;
    private LinearLayout call, showMap;
    private RestaurantInfoPageAdapter adapter;
    private CirclePageIndicator circlePageIndicator;
    /**
     * Index of the last selected page, starting at 0. It is kept across onStart calls so a rebuilt
     * pager returns to the same restaurant.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaraunt_activity);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so coming back from the map or the dialer rebuilds the pager
        // with a fresh adapter.
        if (application.getAppManager().getRestaurants().isEmpty()) {
            startDownloadTask();
        } else {
            initUI();
        }
    }

    private void startDownloadTask() {
        // When offline, no task starts and initUI is not called in this pass.
        if (!isInetAvailable()) {
            showToast("Нет интернет соединения", 200);
            return;
        }
        showActionBarProgress();
        GetRestaurantTask getRestaurantTask = new GetRestaurantTask(application.getAppManager()) {
            @Override
            protected void onPostExecute(Boolean success) {
                // initUI runs before the check below because it assigns mList, which the check
                // reads.
                initUI();
                hideActionBarProgress();
                // The error toast appears only when the download failed and the list is still
                // empty. For example, a failed download with 3 restaurants already held shows the
                // pages silently.
                if (!success && mList.size() == 0) {
                    showToast("Ошибка получения информации.", 0);
                }
            }
        };
        getRestaurantTask.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setTitle("Рестораны нашей сети");
    }

    private void initUI() {
        mList = application.getAppManager().getRestaurants();

        root = (RelativeLayout) findViewById(R.id.root);

        viewPager = (ViewPager) root.findViewById(R.id.view_pager);
        call = (LinearLayout) root.findViewById(R.id.call);
        showMap = (LinearLayout) root.findViewById(R.id.show_map);
        circlePageIndicator = (CirclePageIndicator) root.findViewById(R.id.circle);

        // The adapter is built over the same list the call and map buttons index into, so page
        // positions match list positions.
        adapter = new RestaurantInfoPageAdapter(getSupportFragmentManager(), mList);

        viewPager.setAdapter(adapter);

        call.setOnClickListener(clickListener);
        showMap.setOnClickListener(clickListener);
        circlePageIndicator.setViewPager(viewPager);
        // This is set after setViewPager so it is the listener the pager keeps. It forwards every
        // event to the indicator so the dots keep moving.
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The new adapter put the pager on page 0; a return shows the page it left.
        circlePageIndicator.setCurrentItem(currentPage);
    }

    private void showInMap() {
        if (mList.size() == 0) {
            showToast("Нечего показывать на карте.", 0);
        } else {
            // Uses the pager's own current item, so the restaurant matches the visible page even
            // before any page-selected event.
            int pos = viewPager.getCurrentItem();
            Bundle bundle = new Bundle();
            bundle.putSerializable("restar", mList.get(pos));
            application.getActivityMediator().startMapActivity(bundle);
        }
    }

    private void callRestaurant() {
        // nothing to call when the restaurant list could not be loaded
        if (mList.isEmpty()) {
            return;
        }
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // ACTION_CALL dials at once and needs the call-phone permission. For example, on page 2
        // this dials "tel:" followed by the phone number of mList.get(2).
        callIntent.setData(Uri.parse("tel:" + mList.get(currentPage).getPhone()));
        startActivity(callIntent);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Clicks are dispatched by view id. Any other id is ignored.
            switch (view.getId()) {
                case R.id.call:
                    callRestaurant();
                    break;
                case R.id.show_map:
                    showInMap();
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            circlePageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            circlePageIndicator.onPageScrollStateChanged(state);
        }

        @Override
        public void onPageSelected(int position) {
            currentPage = position;
            circlePageIndicator.onPageSelected(position);
        }
    };
}
