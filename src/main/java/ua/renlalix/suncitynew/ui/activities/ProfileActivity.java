/*
 * Hosts the profile screen as two fragments: an info fragment shown in a mode read from the
 * launching intent, and a controls fragment whose callback reports create, remove and save
 * presses. Each callback action ends by switching the info fragment's mode and redrawing it
 * through refresh. Remove and save go through removeProfileFromDB and saveProfileToBd, and remove
 * first checks the app manager's in-memory user list.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;
import ua.renlalix.suncitynew.ui.fragments.ProfileControlsFragment;
import ua.renlalix.suncitynew.ui.fragments.ProfileInfoFragment;

public class ProfileActivity extends BaseActivity {

    public static final String TYPE_KEY = "type_key";
    private ProfileInfoFragment profileInfoFragment;
    private ProfileControlsFragment profileControlsFragment;
    private View returnView;
    private ProfileInfoFragment.ShowType type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        returnView = LayoutInflater.from(this).inflate(R.layout.profile_activity, null, false);
        setContentView(returnView);

        createFragments();

        // Two separate transactions, each committed asynchronously, put each fragment into its own
        // container in the layout.
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_info_layout, profileInfoFragment).commit();
        getSupportFragmentManager().beginTransaction().replace(R.id.profile_controls_layout, profileControlsFragment).commit();
    }

    protected void createFragments() {
        // The intent must carry extras holding TYPE_KEY. getExtras() returns null when the intent
        // has none, so launching without extras throws here.
        type = (ProfileInfoFragment.ShowType) getIntent().getExtras().getSerializable(TYPE_KEY);
        profileInfoFragment = ProfileInfoFragment.newInstance(type);
        // The callback field is set by its initializer when the activity is constructed, so it is
        // already non-null when onCreate reaches this line.
        profileControlsFragment = ProfileControlsFragment.newInstance(profileControlsCallback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setTitle("Управление профилями");
    }

    /**
     * The type is set before refresh() so the redraw uses the new mode, not the old one.
     */
    private void refresh(ProfileInfoFragment.ShowType type) {
        profileInfoFragment.setType(type);
        profileInfoFragment.refresh();
    }

    @Override
    public void onMenuClicked() {

    }

    private ProfileControlsFragment.ProfileControlsCallback profileControlsCallback = new ProfileControlsFragment.ProfileControlsCallback() {
        @Override
        public void createNewProfile() {
            refresh(ProfileInfoFragment.ShowType.CREATE);
        }

        @Override
        public void removeProfile() {
            // In CREATE mode the profile being typed has not been stored yet, so "remove" only
            // drops back to EDIT and leaves the database alone.
            if (profileInfoFragment.getType() == ProfileInfoFragment.ShowType.CREATE) {
                refresh(ProfileInfoFragment.ShowType.EDIT);
            } else {
                // With no saved users there is nothing to delete, so the screen stays as it is and
                // only a toast is shown.
                if (application.getAppManager().getUsersList().isEmpty()) {
                    showToast("У вас нет сохраненных профилей", 200);
                    return;
                }
                try {
                    removeProfileFromDB(profileInfoFragment.getProfileName());
                    refresh(ProfileInfoFragment.ShowType.EDIT);
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast("Не удалось удалить профиль", 200);
                }
            }
        }

        @Override
        public void saveProfile() {
            try {
                UserModel user = profileInfoFragment.createProfile();
                // A null result means nothing is saved, the mode is not changed and no toast is
                // shown.
                if (user != null) {
                    saveProfileToBd(user);
                    refresh(ProfileInfoFragment.ShowType.EDIT);
                    showToast("Профиль сохранен", 300);
                }
            } catch (Exception e) {
                e.printStackTrace();
                showToast("Не удалось сохранить пользователя", 200);
            }
        }
    };
}
