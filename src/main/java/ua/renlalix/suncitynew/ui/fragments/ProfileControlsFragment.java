/*
 * Offers three profile buttons, create, remove and save, and routes each tap to a
 * ProfileControlsCallback chosen by the button's view id. It extends RefreshableFragment but shows
 * no data, so refresh does nothing.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import ua.renlalix.suncitynew.R;

public class ProfileControlsFragment extends RefreshableFragment {

	/**
	 * Optional. It is set by newInstance or setCallback, and every click branch checks it for null
	 * before calling it.
	 */
	private ProfileControlsCallback callback;

	private View returnView;

	private Button createProfile;
	private Button removeProfiile;
	private Button saveProfile;

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		returnView = inflater.inflate( R.layout.profile_controls, container, false );
		initUI();
		return returnView;
	}

	public static ProfileControlsFragment newInstance( ProfileControlsCallback callback ) {
		ProfileControlsFragment profileControlsFragment = new ProfileControlsFragment();
		profileControlsFragment.setCallback( callback );
		return profileControlsFragment;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick( View view ) {
			switch ( view.getId() ) {
				case R.id.new_profile:
					if ( callback != null ) {
						callback.createNewProfile();
					}
					break;
				case R.id.remove_profile:
					if ( callback != null ) {
						callback.removeProfile();
					}
					break;
				case R.id.save_profile:
					if ( callback != null ) {
						callback.saveProfile();
					}
					break;
				// Ids other than the three buttons fall through with no action.
				default:
					break;
			}
		}
	};

	private void initUI() {
		createProfile = (Button) returnView.findViewById( R.id.new_profile );
		// Focus goes to the create button as soon as the view is built, ahead of the other two.
		createProfile.requestFocus();
        removeProfiile = (Button) returnView.findViewById( R.id.remove_profile );
		saveProfile = (Button) returnView.findViewById( R.id.save_profile );

		createProfile.setOnClickListener( clickListener );
		removeProfiile.setOnClickListener( clickListener );
		saveProfile.setOnClickListener( clickListener );
	}

	/**
	 * Required by RefreshableFragment. The buttons show no data, so there is nothing to redraw.
	 */
	@Override
	public void refresh() {
	}

	public void setCallback( ProfileControlsCallback callback ) {
		this.callback = callback;
	}

	public static interface ProfileControlsCallback {
		public void createNewProfile();

		public void removeProfile();

		public void saveProfile();
	}
}
