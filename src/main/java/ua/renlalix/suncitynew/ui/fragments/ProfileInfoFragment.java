/*
 * Edits a profile made of a profile name, contact fields and address fields. In CREATE mode the
 * form starts empty and the user types the profile name. In EDIT mode a spinner over AppManager's
 * user list picks a stored profile and copies its values into the fields. The host calls refresh
 * to redraw for the current mode, and createProfile to validate the form and build a new UserModel
 * from it.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.StringArrAdapter;
import ua.renlalix.suncitynew.core.AppManager;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;

public class ProfileInfoFragment extends RefreshableFragment {

	/**
	 * Chooses the form layout: CREATE hides the profile spinner, and EDIT shows it when stored
	 * users exist.
	 */
	public static enum ShowType {
		CREATE, EDIT
	}

	private ArrayList<UserModel> usersList;

	// Main content
	private View returnView;

	// Header
	private LinearLayout nameContainer;
	private LinearLayout spinnerContainer;
	private Spinner profileSpinner;
	private EditText profileName;

	// Common fields
	private EditText name;
	private EditText lastName;
	private EditText phoneNumber;
	private EditText email;
	private EditText city;
	private EditText street;
	private EditText house;
	private EditText flat;
	private EditText floor;
	private EditText doorCode;
	private BaseActivity activity;
	/**
	 * Set through setType rather than the argument bundle, so it must be set before the view is
	 * built. initUI and refresh both branch on it.
	 */
	private ShowType type;

	public static ProfileInfoFragment newInstance( ShowType show ) {

		ProfileInfoFragment profileInfoFragment = new ProfileInfoFragment();
		profileInfoFragment.setType( show );

		return profileInfoFragment;
	}

	public void setType( ShowType type ) {
		this.type = type;
	}

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		// Cast once here so the validation code can call showToast. This requires the host
		// activity to be a BaseActivity.
		activity = ( BaseActivity ) getActivity();
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		returnView = inflater.inflate( R.layout.profile_fragment, null );
		init();
		initUI();

		returnView.requestFocusFromTouch();
		return returnView;
	}

	private void init()
	{
		App app = (App) getActivity().getApplication();
		AppManager appManager = app.getAppManager();

		// Read in onCreateView before initUI, because the EDIT branch of initUI builds the spinner
		// from this list.
		usersList = appManager.getUsersList();
	}

	private void initUI() {
		// Header UI
		nameContainer = ( LinearLayout ) returnView.findViewById( R.id.name_container );
		profileName = ( EditText ) nameContainer.findViewById( R.id.profile_name );

		// Common views
		name = ( EditText ) returnView.findViewById( R.id.name );
		lastName = ( EditText ) returnView.findViewById( R.id.last_name );
		phoneNumber = ( EditText ) returnView.findViewById( R.id.phone_number );
		email = ( EditText ) returnView.findViewById( R.id.email );

		city = ( EditText ) returnView.findViewById( R.id.city );
		street = ( EditText ) returnView.findViewById( R.id.street );
		house = ( EditText ) returnView.findViewById( R.id.house );
		flat = ( EditText ) returnView.findViewById( R.id.flat );
		floor = ( EditText ) returnView.findViewById( R.id.floor );
		doorCode = ( EditText ) returnView.findViewById( R.id.door_code );

		spinnerContainer = (LinearLayout) returnView.findViewById( R.id.spinnercontainer );

		// Only the spinner is set up here. The fields are filled later, by refresh or by a spinner
		// selection.
		if ( type == ShowType.EDIT ) {
			initProfileSpinner();
		}
		else {
			spinnerContainer.setVisibility( View.GONE );
		}
	}

	/**
	 * Checks the profile name, then the first name, then the phone, and stops at the first failure
	 * with one toast for it. The phone needs at least 10 characters, so "093123456" (9 characters)
	 * fails and "0931234567" passes.
	 */
	private boolean isFormsValid() {
		if ( TextUtils.isEmpty( profileName.getText() ) ) {
			activity.showToast( "Введите название профиля.", 200 );
		}
		else if ( TextUtils.isEmpty( name.getText() ) ) {
			activity.showToast( "Введите Ваше имя.", 200 );
		}
		else if ( TextUtils.isEmpty( phoneNumber.getText() ) || ! (phoneNumber.getText().length() >= 10) ) {
			activity.showToast( "Введите номер телефона.", 200 );
		}
		else {
			return true;
		}
		return false;
	}

	@Override
	public void refresh() {
		if ( type == ShowType.CREATE ) {
			spinnerContainer.setVisibility( View.GONE );
			nameContainer.setVisibility( View.VISIBLE );
			// Fills every field from a new UserModel, replacing the values left from an earlier
			// profile.
			fillContent( new UserModel() );
		}
		else {
			// If we have no profiles redraw this fragment in CREATE type
			if ( usersList.isEmpty() ) {
				// Setting CREATE first makes the nested refresh take the first branch, so it
				// recurses only once and then shows an empty form.
				setType( ShowType.CREATE );
				refresh();
			}
			else {
				initProfileSpinner();
				fillContent( usersList.get( 0 ) );
			}
		}
	}

	/**
	 * When the spinner is shown, the name container is hidden, yet fillContent still writes the
	 * chosen profile's name into it, so this returns that name.
	 */
	public String getProfileName() {
		return profileName.getText().toString();
	}

	public ShowType getType() {
		return type;
	}


	private void initProfileSpinner() {
		// With no stored users, the spinner stays hidden and the first-name field is made visible.
		// Otherwise the profile-name entry is hidden and the spinner takes its place.
		if ( usersList.size() == 0 )
		{
			spinnerContainer.setVisibility( View.GONE );
			name.setVisibility( View.VISIBLE );
		}
		else {
			nameContainer.setVisibility( View.GONE );
			spinnerContainer.setVisibility( View.VISIBLE );
			profileSpinner = ( Spinner ) spinnerContainer.findViewById( R.id.profile_spinner );
			StringArrAdapter<UserModel> adapter = new StringArrAdapter<UserModel>( usersList, getActivity() );
			profileSpinner.setAdapter( adapter );
			profileSpinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
					// Spinner positions match usersList because the adapter is built over the same
					// list.
					fillContent( usersList.get( position ) );
				}

				@Override
				public void onNothingSelected( AdapterView<?> parent ) {
				}
			} );
		}
	}

	private void fillContent( UserModel user ) {
		profileName.setText( user.getProfileName() );
		name.setText( user.getName() );
		lastName.setText( user.getLastName() );
		phoneNumber.setText( user.getPhoneNumber() );
		email.setText( user.getEmail() );
		city.setText( user.getCity() );
		street.setText( user.getStreet() );
		house.setText( user.getHouse() );
		flat.setText( user.getFlat() );
		floor.setText( user.getFloor() );
		doorCode.setText( user.getDoorCode() );
	}

	public UserModel createProfile() {
		// Stays null when validation fails, so callers must check for null. By then the toast has
		// already told the user what is missing.
		UserModel model = null;
		if ( isFormsValid() ) {
			model = new UserModel();
			model.setName( name.getText().toString() );
			model.setLastName( lastName.getText().toString() );
			model.setPhoneNumber( phoneNumber.getText().toString() );
			model.setEmail( email.getText().toString() );

			model.setCity( city.getText().toString() );
			model.setStreet( street.getText().toString() );
			model.setHouse( house.getText().toString() );
			model.setFlat( flat.getText().toString() );
			model.setFloor( floor.getText().toString() );
			model.setDoorCode( doorCode.getText().toString() );

			model.setProfileName( profileName.getText().toString() );

		}

		return model;
	}


}
