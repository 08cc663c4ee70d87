/*
 * Hosts the pizza-builder fragment, sets its title on each resume, and lets the fragment decide
 * whether back is allowed and handle the menu action by showing a blur.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.os.Bundle;

import ua.renlalix.suncitynew.ui.SingleFragmentActivity;
import ua.renlalix.suncitynew.ui.fragments.CreatePizzaFragment;

public class CreatePizzaActivity extends SingleFragmentActivity<CreatePizzaFragment> {

    private CreatePizzaFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        super.setTitle("Собрать пиццу");
    }

    @Override
    protected CreatePizzaFragment onCreateFragment() {
        fragment = CreatePizzaFragment.newInstance();
        return fragment;
    }

    @Override
    public void onMenuClicked() {
        fragment.showBlur();
    }
    
    @Override
    public void onBackPressed() {
    	// Back is ignored while the fragment reports it unavailable, so the screen stays open.
    	if(fragment.isBackAvailable()){
    		super.onBackPressed();
    	}
    }


}
