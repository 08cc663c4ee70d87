/*
 * Sets the single-fragment layout and fills its container with the fragment the subclass supplies.
 */
package ua.renlalix.suncitynew.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;

/**
 * A screen made of the action bar and one fragment, which the subclass creates.
 */
public abstract class SingleFragmentActivity<F extends Fragment> extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.single_fragment_activity);
        // Runs on every onCreate, including recreation, so a fragment restored into the container
        // is replaced by a new one from onCreateFragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, onCreateFragment()).commit();
    }

    protected abstract F onCreateFragment();
}
