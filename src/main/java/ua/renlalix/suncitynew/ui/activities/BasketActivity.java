/*
 * Hosts the basket fragment and keeps a reference to it so the basket is refreshed and the title
 * set each time the screen resumes.
 */
package ua.renlalix.suncitynew.ui.activities;

import android.os.Bundle;

import ua.renlalix.suncitynew.ui.SingleFragmentActivity;
import ua.renlalix.suncitynew.ui.fragments.BasketFragment;
import ua.renlalix.suncitynew.ui.fragments.RefreshableFragment;

public class BasketActivity extends SingleFragmentActivity<RefreshableFragment> {
    private RefreshableFragment basketFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected RefreshableFragment onCreateFragment() {
        this.basketFragment = BasketFragment.newInstance();
        return basketFragment;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Relies on onCreateFragment having stored the fragment before the first resume.
        basketFragment.refresh();
        setTitle("Корзина");
    }
}
