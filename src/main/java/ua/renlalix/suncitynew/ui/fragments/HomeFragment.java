/*
 * Shows the home screen's four image buttons and forwards each tap to a HomeFragmentCallback
 * supplied by the host. newInstance stores the callback, onCreateView inflates the layout, and
 * initUI binds one shared click listener to all four buttons, which picks the callback method by
 * view id. The listener calls the callback directly, so the callback must be set before any button
 * is tapped.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ua.renlalix.suncitynew.R;

public class HomeFragment extends Fragment {


	/**
	 * Root view inflated in onCreateView. initUI looks up the buttons inside it, so it must be
	 * assigned first.
	 */
	private View returnView;
	private ImageView mMenuBTN;
	private ImageView mOffersBTN;
	private ImageView mRestaurantBTN;
	private ImageView mWeAreOnlineBTN;

	private HomeFragmentCallback callBack;

	/**
	 * The callback is kept in a field, not in the argument bundle, so only instances built here or
	 * given setCallBack have one; the host gives it again to a fragment that the system restored.
	 */
	public static HomeFragment newInstance( HomeFragmentCallback callback )
	{
		HomeFragment homeFragment = new HomeFragment();
		homeFragment.setCallBack( callback );

		return homeFragment;

	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		returnView = inflater.inflate( R.layout.home_fragment, null );
		init();
		initUI();
		return returnView;
	}

	/**
	 * One listener serves all four buttons, and ids outside the four cases are ignored. The
	 * basket_button id maps to weAreOnlineClicked.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick( View v ) {
			switch ( v.getId() )
			{
				case R.id.menu_button:
					callBack.menuClicked();
					break;
				case R.id.offers_button:
					callBack.offersClicked();
					break;
				case R.id.restaurants_button:
					callBack.restaurantsClicked();
					break;
				case R.id.basket_button:
					callBack.weAreOnlineClicked();
					break;
			}
		}
	};

	private void init()
	{
	}

	private void initUI()
	{
		mMenuBTN = (ImageView) returnView.findViewById( R.id.menu_button );
		mOffersBTN = (ImageView) returnView.findViewById( R.id.offers_button );
		mWeAreOnlineBTN = (ImageView) returnView.findViewById( R.id.basket_button );
		mRestaurantBTN = (ImageView) returnView.findViewById( R.id.restaurants_button );

		mMenuBTN.setOnClickListener( clickListener );
		mOffersBTN.setOnClickListener( clickListener );
		mWeAreOnlineBTN.setOnClickListener( clickListener );
		mRestaurantBTN.setOnClickListener( clickListener );

	}


	public void setCallBack( HomeFragmentCallback callBack ) {
		this.callBack = callBack;
	}

	/**
	 * Implemented by the host to react to the four home buttons, with one method call per tap.
	 */
	public static interface HomeFragmentCallback {
		public void menuClicked();
		public void offersClicked();
		public void restaurantsClicked();
		public void weAreOnlineClicked();
	}
}
