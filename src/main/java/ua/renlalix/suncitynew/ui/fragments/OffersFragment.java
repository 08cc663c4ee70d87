/*
 * Lists offers as images and reports taps and download progress to an OffersCallback. onCreate
 * takes the offer list cached by AppManager. If that list is empty on the first view, GetOfferTask
 * fetches it, and its onPostExecute replaces the list and runs initUI again to attach the adapter.
 * The adapter, the item click handler and the task result all share the offers field, so a row
 * position indexes the list currently shown.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.AppManager;
import ua.renlalix.suncitynew.network.tasks.GetOfferTask;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Offer;

public class OffersFragment extends Fragment {

	private AppManager appManager;

	private OffersCallback offersCallback;

	private ListView offersListView;
	private View returnView;
	private ArrayList<Offer> offers;
	/**
	 * Set once a download has been started. Later passes through initUI then show the list, even
	 * an empty one, instead of starting another download.
	 */
	private boolean taskRunned;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		App app = (App) getActivity().getApplication();

		appManager = app.getAppManager();
		offers = appManager.getOffers();
	}


	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		returnView = inflater.inflate( R.layout.offers_fragment, container, false );
		offersListView = (ListView) returnView.findViewById( R.id.offers_list_view );
		offersListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				// The callback is optional here, and taps are dropped when none is set.
				if ( offersCallback != null ) {
					offersCallback.onOfferClicked( offers.get( position ) );
				}
			}
		} );
		initUI();
		return returnView;
	}

	private void initUI() {
		// Example: the cached list is empty on the first view, so a download starts and the list
		// gets no adapter yet. When the task returns, taskRunned is true, so the else branch
		// attaches an adapter to the returned list.
		if ( offers.size() == 0 && !taskRunned ) {
			startDownloadTask();
			taskRunned = true;
		} else {
			OffersAdapter offersAdapter = new OffersAdapter();
			offersListView.setAdapter( offersAdapter );
		}
	}

	private void startDownloadTask() {
		if ( offersCallback != null ) {
			offersCallback.onDownloadStarted();
		}

		GetOfferTask getOfferTask = new GetOfferTask( appManager ) {
			@Override
			protected void onPostExecute( ArrayList<Offer> offers ) {
				// Replaces the field with the downloaded list, so the adapter that initUI builds
				// reads the new data.
				OffersFragment.this.offers = offers;
				initUI();
				if ( offersCallback != null ) {
					offersCallback.onDownloadFinished();
				}
			}
		};
		getOfferTask.execute();
	}

	public static Fragment newInstance( OffersCallback callback ) {
		OffersFragment offersFragment = new OffersFragment();
		offersFragment.setOffersCallback( callback );
		return offersFragment;
	}

	private class OffersAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return offers.size();
		}

		@Override
		public Object getItem( int position ) {
			return offers.get( position );
		}

		@Override
		public long getItemId( int position ) {
			return position;
		}

		@Override
		public View getView( int position, View convertView, ViewGroup parent ) {
			ViewHolder holder;

			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated. Each call still reloads the icon for the current position.
			if ( convertView == null ) {
				convertView = LayoutInflater.from( OffersFragment.this.getActivity() ).inflate( R.layout.offers_item, parent, false );
				holder = new ViewHolder();
				holder.icon = (ImageView) convertView.findViewById( R.id.offer_icon );
				convertView.setTag( holder );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage( offers.get( position ).getImage(), holder.icon );

			return convertView;
		}

		private class ViewHolder {
			private ImageView icon;
		}
	}

	public static interface OffersCallback {
		public void onOfferClicked( Offer offer );

		public void onDownloadStarted();

		public void onDownloadFinished();
	}


	public void setOffersCallback( OffersCallback offersCallback ) {
		this.offersCallback = offersCallback;
	}
}
