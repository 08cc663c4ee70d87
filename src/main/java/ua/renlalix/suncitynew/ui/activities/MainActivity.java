/*
 * Hosts the main screen: four tab buttons and one content container whose fragment is swapped
 * between home, menu, offers, a single offer text, social links and feedback. Home fragment
 * callbacks and tab clicks call the set methods. Each one sets the title, updates the tab
 * selection and replaces the content fragment. Profile, basket, restaurants and offers that are
 * not text open other activities through the application's mediator instead. currentFragment
 * records what the container shows and drives onBackPressed. initUI must run before any set
 * method, because those methods use the button fields it fills.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;
import ua.renlalix.suncitynew.ui.fragments.FeedBackFragment;
import ua.renlalix.suncitynew.ui.fragments.GroupMenuFragment;
import ua.renlalix.suncitynew.ui.fragments.HomeFragment;
import ua.renlalix.suncitynew.ui.fragments.OfferTextFragment;
import ua.renlalix.suncitynew.ui.fragments.OffersFragment;
import ua.renlalix.suncitynew.ui.fragments.ProfileInfoFragment;
import ua.renlalix.suncitynew.ui.fragments.WeAreOnlineFragment;
import ua.renlalix.suncitynew.ui.view.TabButton;

public class MainActivity extends BaseActivity implements TabButton.ClickCallBack {
    /**
     * Every method that swaps the container sets this, so it names the last fragment put there;
     * onBackPressed picks the next screen from its class.
     */
    private Fragment currentFragment;
    private TabButton mProfileBTN;
    private TabButton mHomeBTN;
    private TabButton mBasketBTN;
    private TabButton mFeedBack;

    /**
     * Guards the home, feedback (EDIT) and menu screens against committing again; null means none
     * of them is shown. Example: tapping Home twice commits the home fragment once, and the second
     * tap only updates the title and tabs. Opening offers sets this to null, so the next Home tap
     * commits again.
     */
    private ScreenType curScreenType;
    /**
     * Clicks on the home screen either swap this activity's content or, for restaurants, open
     * another activity.
     */
    private HomeFragment.HomeFragmentCallback homeFragmentCallback = new HomeFragment.HomeFragmentCallback() {
        @Override
        public void menuClicked() {
            setMenuContent();
        }

        @Override
        public void offersClicked() {
            setOffersFragment();
        }

        @Override
        public void weAreOnlineClicked() {
            setSocialFragment();
        }

        @Override
        public void restaurantsClicked() {
            ((App) getApplication()).getActivityMediator().startRestaurantsActivity();
        }
    };
    private FeedBackFragment.FeedBackCallBack feedBackCallBack = new FeedBackFragment.FeedBackCallBack() {
        @Override
        public void onDownloadStarted() {
            // Without a connection only a toast is shown and the action bar progress is not
            // started.
            if (!isInetAvailable()) {
                showToast("Нет интернет соединения.", 200);
            } else {
                showActionBarProgress();
            }
        }

        @Override
        public void onDownloadFinish() {
            hideActionBarProgress();
        }
    };
    private OffersFragment.OffersCallback offersCallback = new OffersFragment.OffersCallback() {
        @Override
        public void onDownloadStarted() {
            showActionBarProgress();
        }

        @Override
        public void onDownloadFinished() {
            hideActionBarProgress();
        }

        @Override
        public void onOfferClicked(Offer offer) {

            // Text offers are shown inside this activity's container; any other type opens a
            // separate list activity that is given the offer.
            if (offer.getType() == Offer.Type.text) {
                showOfferFragment(offer);
            } else {
                application.getActivityMediator().startOfferListActivity(offer);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main);
        super.onCreate(savedInstanceState);
        initUI();
        setHomeContent();
    }


    /**
     * Leaves the content unchanged; the profile is edited in its own activity, started with the
     * EDIT show type under ProfileActivity's key.
     */
    public void setProfileContent() {
        Bundle bundle = new Bundle();
        bundle.putSerializable(ProfileActivity.TYPE_KEY, ProfileInfoFragment.ShowType.EDIT);
        ((App) getApplication()).getActivityMediator().startCreateProfile(bundle);

    }

    public void setFeedBackContent() {
        super.setTitle("Оставить отзыв");
        mProfileBTN.setSelected(false);
        mHomeBTN.setSelected(false);
        mBasketBTN.setSelected(false);
        mFeedBack.setSelected(true);
        // Repeated taps on the feedback tab only reset the title and tabs, because the fragment is
        // committed only when EDIT is not already current.
        if (curScreenType != ScreenType.EDIT) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(FeedBackFragment.class.getSimpleName());
            if (currentFragment == null) {
                currentFragment = FeedBackFragment.newInstance(feedBackCallBack);
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, currentFragment, FeedBackFragment.class.getSimpleName()).commit();
            curScreenType = ScreenType.EDIT;
        }
    }

    public void setBasketContent() {
        ((App) getApplication()).getActivityMediator().startBasketActivity();
    }

    public void setHomeContent() {
        super.setTitle("Home");
        mProfileBTN.setSelected(false);
        mHomeBTN.setSelected(true);
        mBasketBTN.setSelected(false);
        mFeedBack.setSelected(false);

        if (curScreenType != ScreenType.HOME) {
            // An instance found by tag is reused and gets this activity's callback again before
            // any commit, so its clicks reach this activity.
            currentFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getSimpleName());
            if (currentFragment == null) {
                currentFragment = HomeFragment.newInstance(homeFragmentCallback);
            }
            ((HomeFragment) currentFragment).setCallBack(homeFragmentCallback);
            // A home fragment that the system restored is already shown; replacing a fragment
            // with itself would take it out.
            if (!currentFragment.isAdded())
                getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, currentFragment, HomeFragment.class.getSimpleName()).commit();
            curScreenType = ScreenType.HOME;
        }
    }


    public void setSocialFragment() {
        super.setTitle("Мы в сети");
        mProfileBTN.setSelected(false);
        mHomeBTN.setSelected(false);
        mBasketBTN.setSelected(false);
        mFeedBack.setSelected(false);

        // The social and offers screens are not guarded, so each call commits again; clearing
        // curScreenType lets the guarded screens commit on their next call.
        currentFragment = getSupportFragmentManager().findFragmentByTag(WeAreOnlineFragment.class.getSimpleName());
        if (currentFragment == null) {
            currentFragment = WeAreOnlineFragment.newInstance();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, currentFragment, WeAreOnlineFragment.class.getSimpleName()).commit();
        curScreenType = null;
    }

    public void setOffersFragment() {
        super.setTitle("Акции");
        curScreenType = null;

        mProfileBTN.setSelected(false);
        mHomeBTN.setSelected(false);
        mBasketBTN.setSelected(false);
        mFeedBack.setSelected(false);

        currentFragment = getSupportFragmentManager().findFragmentByTag(OffersFragment.class.getSimpleName());
        if (currentFragment == null) {
            currentFragment = OffersFragment.newInstance(offersCallback);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, currentFragment, OffersFragment.class.getSimpleName()).commit();

    }

    /**
     * Leaves curScreenType at null, as setOffersFragment set it, and does not touch the tabs; back
     * from this screen returns to the offers list.
     */
    private void showOfferFragment(Offer offer) {
        super.setTitle(offer.getName());
        currentFragment = getSupportFragmentManager().findFragmentByTag(OfferTextFragment.class.getSimpleName());
        if (currentFragment == null) {
            currentFragment = OfferTextFragment.newInstance(offer);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, currentFragment, OfferTextFragment.class.getSimpleName()).commit();
    }

    public void setMenuContent() {
        super.setTitle("Меню");

        // The menu is reached through the home fragment callback; only the home tab is cleared, so
        // no tab stays selected.
        mHomeBTN.setSelected(false);
        if (curScreenType != ScreenType.MENU) {
            currentFragment = getSupportFragmentManager().findFragmentByTag(GroupMenuFragment.class.getSimpleName());
            if (currentFragment == null) {
                currentFragment = GroupMenuFragment.newInstance();

            }
            getSupportFragmentManager().beginTransaction().replace(R.id.content_layout, currentFragment).commit();
            curScreenType = ScreenType.MENU;
        }


    }

    @Override
    public void onClick(View v) {
        // An exception from any tab handler, including one from starting another activity, is
        // printed and swallowed instead of propagating; ids not listed do nothing.
        try {
            switch (v.getId()) {
                case R.id.basket_btn:
                    setBasketContent();
                    break;
                case R.id.home_btn:
                    setHomeContent();
                    break;
                case R.id.profile_btn:
                    setProfileContent();
                    break;
                case R.id.feedback_btn:
                    setFeedBackContent();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes up one level: menu, offers, social and feedback return to home, and a single
        // offer returns to the offers list. Home closes the activity. Any other fragment gets the
        // default back handling and then the process is stopped with System.exit.
        if (currentFragment instanceof GroupMenuFragment) {
            setHomeContent();
        } else if (currentFragment instanceof OffersFragment) {
            setHomeContent();
        } else if (currentFragment instanceof OfferTextFragment) {
            setOffersFragment();
        } else if (currentFragment instanceof WeAreOnlineFragment) {
            setHomeContent();
        } else if (currentFragment instanceof FeedBackFragment) {
            setHomeContent();
        } else if (currentFragment instanceof HomeFragment) {
            finish();
        } else {
            super.onBackPressed();
            System.exit(0);
        }
    }

    protected void initUI() {
        mProfileBTN = (TabButton) findViewById(R.id.profile_btn);
        mHomeBTN = (TabButton) findViewById(R.id.home_btn);
        mBasketBTN = (TabButton) findViewById(R.id.basket_btn);
        mFeedBack = (TabButton) findViewById(R.id.feedback_btn);
        // Each tab gets its selector drawable, a visible label and this activity as its click
        // callback, which is how onClick and the other callback methods are reached.
        mProfileBTN.initUI(getResources().getDrawable(R.drawable.profile_selector), "Профиль", this);
        mHomeBTN.initUI(getResources().getDrawable(R.drawable.home_selector), "Home", this);
        mBasketBTN.initUI(getResources().getDrawable(R.drawable.basket_selector), "Корзина", this);
        mFeedBack.initUI(getResources().getDrawable(R.drawable.comments_selector), "Отзыв", this);
    }

    @Override
    public void onWeOnlineClicked() {
        // Opens the same social screen as the home fragment's weAreOnlineClicked.
        setSocialFragment();
    }

    private enum ScreenType {HOME, EDIT, MENU, SOCIAL}


    @Override
    public void onDevelopersClicked() {
        showToast("Раздел в разработке", 0);
    }

    @Override
    public void onMenuClicked() {
        showActionMenu();
    }
}
