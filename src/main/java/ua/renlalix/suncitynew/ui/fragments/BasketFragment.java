/*
 * Shows the basket kept by the application-wide BasketManager, with its plain total, the total
 * after the app's discount flag and a matching discount label. The list adapter reports edits
 * through BasketChangedListener, which calls refresh so the adapter and all three texts are
 * redrawn from the manager. The clear button empties the shared basket list, and the pay button
 * checks the minimum order sum and then emptiness before starting order creation. init must run
 * before initUI, because initUI reads both the manager and the adapter that init sets.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.ApplicationSettings;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.BasketAdapter;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.core.BasketManager;

public class BasketFragment extends RefreshableFragment {
    private ListView mBasketList;
    private View returnView;
    private BasketAdapter mBasketAdapter;
    private BasketManager mBasketManager;

    private TextView amt;
    private TextView newAmt;
    private Button pay;
    private Button clearBasket;
    private TextView textView1;

    /**
     * Cached in onCreate for showing toasts from the pay button.
     */
    private BaseActivity activity;

    public static BasketFragment newInstance() {
        return new BasketFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host, so the fragment only works inside a BaseActivity; any other host fails
        // here with a ClassCastException.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.basket_fragment, null);
        init();
        initUI();
        return returnView;
    }

    private void initUI() {
        amt = (TextView) returnView.findViewById(R.id.amt);
        newAmt = (TextView) returnView.findViewById(R.id.new_amt);
        textView1 = (TextView) returnView.findViewById(R.id.textView1);
        pay = (Button) returnView.findViewById(R.id.pay);
        clearBasket = (Button) returnView.findViewById(R.id.clear_basket);

        // The discounted total comes from the manager given the app's discount flag.
        newAmt.setText(mBasketManager.getAMTWithOffer(((App) getActivity().getApplication())
                .getDiscount()) + " грн");
        amt.setText(mBasketManager.getAMT() + " грн");
        // The label follows the same flag, so it agrees with the discounted total above it.
        textView1.setText(((App) getActivity().getApplication()).getDiscount()
                ? "Cо скидкой 10%" : "Cо скидкой 0%");

        pay.setOnClickListener(buttonClickListener);
        clearBasket.setOnClickListener(buttonClickListener);

        mBasketList = (ListView) returnView.findViewById(R.id.basket_list);
        mBasketList.setAdapter(mBasketAdapter);
        mBasketList.setOnItemClickListener(itemClickListener);

    }

    private void init() {
        mBasketManager = ((App) getActivity().getApplication()).getBasketManager();

        // The adapter reports basket edits through this callback, and refresh re-reads the totals
        // so they follow each change.
        mBasketAdapter = new BasketAdapter(mBasketManager.getBasketList(), getActivity(), new BasketChangedListener() {
            @Override
            public void onBasketChanged() {

                refresh();
            }
        });
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Bundle bundle = new Bundle();
            // Position indexes the manager's basket list, the same list the adapter was given.
            bundle.putSerializable("item", mBasketManager.getBasketList().get(position).getItem());
            ((App) getActivity().getApplication()).getActivityMediator().startFoodInfoActivity(bundle);
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.clear_basket:
                    // Empties the manager's list itself, so the basket is cleared for the whole
                    // app; the totals are then written as fixed zero text instead of being
                    // recomputed.
                    mBasketManager.getBasketList().clear();
                    mBasketAdapter.notifyDataSetChanged();
                    amt.setText("0.0 грн");
                    newAmt.setText("0.0 грн");
                    break;
                case R.id.pay:
                    // The minimum is checked first: a sum below MIN_AMT_ORDERS shows the
                    // minimum-sum message, and only a sum at or above it goes on to the
                    // empty-basket check.
                    if (mBasketManager.getAMT() >= ApplicationSettings.MIN_AMT_ORDERS) {
                        if (!mBasketManager.getBasketList().isEmpty()) {
                            ((App) getActivity().getApplication()).getActivityMediator().startCreateOrder();
                        } else {
                            activity.showToast("Корзина пустая.", 0);
                        }
                    } else {
                        activity.showToast("Минимальная сумма заказа " + ApplicationSettings.MIN_AMT_ORDERS + " грн.", 0);
                    }
                    break;
            }
        }
    };

    @Override
    public void refresh() {
        // Repeats the texts set in initUI, so the totals and label track the current basket.
        mBasketAdapter.notifyDataSetChanged();

        newAmt.setText(mBasketManager.getAMTWithOffer(((App) getActivity().getApplication())
                .getDiscount()) + " грн");
        amt.setText(mBasketManager.getAMT() + " грн");
        textView1.setText(((App) getActivity().getApplication()).getDiscount()
                ? "Cо скидкой 10%" : "Cо скидкой 0%");
    }

    // CallbackInterface
    public interface BasketChangedListener {
        /**
         * Implemented in init, where it calls refresh.
         */
        void onBasketChanged();
    }
}
