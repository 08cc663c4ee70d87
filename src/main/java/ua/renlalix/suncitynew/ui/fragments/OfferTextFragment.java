/*
 * Shows one offer's image, name and text. newInstance puts the Offer into the argument bundle,
 * onCreate reads it back, and onCreateView fills the views from it.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;

public class OfferTextFragment extends Fragment {

	/**
	 * Bundle key shared by newInstance, which writes the offer, and onCreate, which reads it.
	 */
	private static final String OFFER_KEY = "offer_key";

	private Offer offer;
	private View returnView;
	private TextView text;
	private TextView name;
	private ImageView icon;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Reading from the arguments rather than from a field lets a fragment that the system
		// recreates get its offer back. onCreate runs before onCreateView, so offer is set by the
		// time initUI uses it.
		offer = (Offer) getArguments().getSerializable( OFFER_KEY );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		returnView = inflater.inflate( R.layout.offer_text_fragment, container, false );
		initUI();
		return returnView;
	}

	private void initUI() {
		name = (TextView) returnView.findViewById( R.id.offer_name );
		text = (TextView) returnView.findViewById( R.id.offer_text );
		icon = (ImageView) returnView.findViewById( R.id.offer_icon );

		ImageLoader.getInstance().displayImage( offer.getImage(), icon );
		name.setText( offer.getName() );
		text.setText( offer.getText() );
	}

	public static OfferTextFragment newInstance( Offer offer ) {
		OfferTextFragment offerTextFragment = new OfferTextFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable( OFFER_KEY, offer );

		offerTextFragment.setArguments( bundle );
		return offerTextFragment;
	}
}
