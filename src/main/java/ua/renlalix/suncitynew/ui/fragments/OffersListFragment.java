/*
 * Shows the food items of one offer in a list and passes the tapped FoodModel to an
 * OffersListCallback. The offer travels in the argument bundle under "offer", while the callback
 * is kept only in a field set by newInstance or setCallback. onCreate pulls the item list from the
 * offer, and onCreateView builds the adapter over that same list.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.OfferListItemAdapter;
import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;

public class OffersListFragment extends Fragment {

    private View returnView;
    private ListView offersListView;
    private Offer offer;
    private  ArrayList<FoodModel> mList;
    private OffersListCallback callback;


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        offer = (Offer) getArguments().getSerializable( "offer" );

        // The adapter and the click listener both use mList, so a row position maps straight to
        // the item shown in that row.
        mList = offer.getList();
    }

    public void setCallback( OffersListCallback callback ) {
        this.callback = callback;
    }

    public static OffersListFragment newInstance( Offer offer, OffersListCallback callback )
    {
        OffersListFragment fragment = new OffersListFragment();

        Bundle b = new Bundle();
        b.putSerializable( "offer", offer );

        fragment.setArguments( b );
        fragment.setCallback( callback );
        
        return fragment;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        returnView = inflater.inflate( R.layout.offer_list_fragment, container, false );
        initUI();

        return returnView;
    }

    private void initUI()
    {
        offersListView = (ListView) returnView.findViewById( R.id.offers_item_list );
        
        OfferListItemAdapter offersAdapter = new OfferListItemAdapter( mList, getActivity() );
        offersListView.setAdapter( offersAdapter );
        offersListView.setOnItemClickListener( onItemClickListener );

    }
    
    /**
     * The field initializer runs at construction, so the listener exists before initUI attaches
     * it.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
           // Taps are ignored when no callback has been set, as happens when the system recreates
           // the fragment, since the callback is not kept in the arguments.
           if (callback != null)
           {
               callback.onItemCLicked( mList.get( position ) );
           } 
        }
    };
    

    public static interface OffersListCallback {
        public void onItemCLicked( FoodModel foodModel );
    }

}
