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

/**
 * Shows one Restaurant: the title from its toString, the body text parsed as HTML, and an image
 * loaded by URL.
 */
public class RestaurantFragment extends Fragment {

	private View returnView;
	private TextView title;
	private ImageView icon;
	private TextView resText;

	private Restaurant restaurant;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		returnView = inflater.inflate( R.layout.restauraunt_fragment, container, false );
		initUI();
		return returnView;
	}

	private void initUI() {
		title = (TextView) returnView.findViewById( R.id.title );
		icon = (ImageView) returnView.findViewById( R.id.icon );
		resText = (TextView) returnView.findViewById( R.id.res_text );

		// Markup in the text is rendered rather than shown literally.
		resText.setText( Html.fromHtml( restaurant.getText() ) );
		title.setText( restaurant.toString() );
		ImageLoader.getInstance().displayImage( restaurant.getImgUrl(), icon );

	}

	/**
	 * The restaurant is kept in a field, not in arguments, so it must be set here or through
	 * setRestaurant before the view is created.
	 */
	public static RestaurantFragment newInstance( Restaurant restaurant )
	{
		RestaurantFragment resFragment = new RestaurantFragment();
		resFragment.setRestaurant( restaurant );
		return resFragment;
	}

	public void setRestaurant( Restaurant restaurant ) {
		this.restaurant = restaurant;
	}
}
