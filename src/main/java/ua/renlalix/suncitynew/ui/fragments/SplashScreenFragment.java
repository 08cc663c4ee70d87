/*
 * Fragment that only inflates the splash layout.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ua.renlalix.suncitynew.R;

/**
 * The view shown while the splash screen loads the menu.
 */
public class SplashScreenFragment extends Fragment {

    public static SplashScreenFragment newInstance() {
        return new SplashScreenFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // false because the fragment manager adds the view to the container itself; true would
        // attach it here as well.
        return inflater.inflate(R.layout.splash_fragment, container, false);
    }
}
