/*
 * Stores only the name and e-mail of a profile in the private "profile" preferences; the other
 * UserModel fields are never saved, and getProfile returns them as null.
 */
package ua.renlalix.suncitynew.tools;

import android.content.Context;
import android.content.SharedPreferences;

import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;

/**
 * Keeps the profile of the last sent order, which prefills the feedback form.
 */
public class ProfileUtils {

    private static final String PREF_NAME = "profile";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";

    /**
     * Never null: with nothing saved yet the fields are empty.
     */
    public static UserModel getProfile(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        UserModel userModel = new UserModel();
        // A missing key reads as "", so before the first save the name and e-mail are empty while
        // every other field stays null.
        userModel.setName(preferences.getString(KEY_NAME, ""));
        userModel.setEmail(preferences.getString(KEY_EMAIL, ""));
        return userModel;
    }

    public static void setProfile(Context context, UserModel userModel) {
        // commit blocks until the preferences are written; putting a null name or e-mail removes
        // that key, so the next getProfile reads it as "".
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(KEY_NAME, userModel.getName())
                .putString(KEY_EMAIL, userModel.getEmail())
                .commit();
    }
}
