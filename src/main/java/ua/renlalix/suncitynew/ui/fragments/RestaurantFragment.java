/*
 * Shows one restaurant's title, image and HTML-formatted description. newInstance stores the
 * Restaurant both in a field and in the arguments. onCreateView falls back to the arguments when
 * the field is empty, and then initUI fills the three views.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;

public class RestaurantFragment extends Fragment {

	private View returnView;
	private TextView title;
	private ImageView icon;
	private TextView resText;

	private Restaurant restaurant;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		// The field is empty after the system recreates the fragment with its default constructor,
		// so the arguments are the source in that case.
		if ( restaurant == null ) {
			restaurant = (Restaurant) getArguments().getSerializable( "restaurant" );
		}
		returnView = inflater.inflate( R.layout.restauraunt_fragment, container, false );
		initUI();
		return returnView;
	}

	private void initUI() {
		title = (TextView) returnView.findViewById( R.id.title );
		icon = (ImageView) returnView.findViewById( R.id.icon );
		resText = (TextView) returnView.findViewById( R.id.res_text );

		// Html.fromHtml turns the description's markup into styled text instead of showing the raw
		// tags.
		resText.setText( Html.fromHtml( restaurant.getText() ) );
		// The title comes from the restaurant's toString, not from a separate getter.
		title.setText( restaurant.toString() );
		ImageLoader.getInstance().displayImage( restaurant.getImgUrl(), icon );

	}

	/**
	 * The restaurant is kept in a field and in the arguments, so a fragment that the system
	 * restores reads it back from them.
	 */
	public static RestaurantFragment newInstance( Restaurant restaurant )
	{
		RestaurantFragment resFragment = new RestaurantFragment();
		Bundle args = new Bundle();
		args.putSerializable( "restaurant", restaurant );
		resFragment.setArguments( args );
		resFragment.setRestaurant( restaurant );
		return resFragment;
	}

	public void setRestaurant( Restaurant restaurant ) {
		this.restaurant = restaurant;
	}
}
