/*
 * Shows the basket contents from the app's BasketManager in a list, with the total amount below
 * it. The app's discount flag decides whether the total is computed with the offer. The flag is
 * cleared right after the total is drawn, so the discount applies to one showing of this screen.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.TicketAdapter;
import ua.renlalix.suncitynew.core.BasketManager;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;

public class TicketFragment extends Fragment {
	
	private BasketManager        basketManager;
	private ArrayList<BasketItemModel> mList;
	private TicketAdapter        mAdapter;
	private View                 returnView;
	private ListView             listView;
	private TextView             amtTV;
	
	public static TicketFragment newInstance()
	{
		return new TicketFragment();
	}
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		returnView = inflater.inflate( R.layout.ticket_frgament, container, false );
		init();
		initUI();
		return returnView;
	}
	
	private void init()
	{
		basketManager = ( ( App ) getActivity().getApplication() ).getBasketManager();
		mList = basketManager.getBasketList();
		mAdapter = new TicketAdapter( mList, getActivity() );
	}
	
	private void initUI()
	{
		// The amount label is looked up inside the relative_layout view rather than directly from
		// the root.
		amtTV = (TextView) returnView.findViewById( R.id.relative_layout ).findViewById( R.id.amt );
		listView = (ListView) returnView.findViewById( R.id.ticket_list );
		listView.setAdapter( mAdapter );
        amtTV.setText( basketManager.getAMTWithOffer( ((App) getActivity().getApplication()).getDiscount() ) + " грн" );
		// Once the flag is cleared, the next build of this view computes the total with false,
		// unless something sets the flag again.
		if (((App) getActivity().getApplication()).getDiscount()) {
			((App) getActivity().getApplication()).setDiscount( false );
		}
	}
	
}
