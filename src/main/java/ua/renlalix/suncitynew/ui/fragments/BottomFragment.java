package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BasketManager;

/**
 * Bottom bar showing the basket total, with a button that hands basket taps to the callback.
 */
public class BottomFragment extends RefreshableFragment {
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.basket_btn:
                    // The callback is held in a field, not in the arguments: newInstance sets it, and
                    // the host sets it again on a fragment that the system restored.
                    bottomFragmentCallback.basketClicked();
                    break;
            }
        }
    };
    private Button mBasketBTN;
    private TextView amt;
    private BasketManager basketManager;

    private View returnView;

    private BottomFragmentCallback bottomFragmentCallback;


    @Override
    public void refresh() {
        basketManager = ((App) getActivity().getApplication()).getBasketManager();
        // Concatenating with "" turns the amount into a String, so setText shows the number as
        // text.
        amt.setText("" + basketManager.getAMT());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.bottom_fragment, container, false);

        mBasketBTN = (Button) returnView.findViewById(R.id.basket_btn);
        mBasketBTN.setOnClickListener(clickListener);

        amt = (TextView) returnView.findViewById(R.id.amt);

        basketManager = ((App) getActivity().getApplication()).getBasketManager();

        amt.setText("" + basketManager.getAMT());

        return returnView;
    }

    /**
     * Use this factory; the callback is not restored from saved state, so a host that finds a
     * restored fragment gives it the callback through setCallBack.
     */
    public static BottomFragment newInstance(BottomFragmentCallback bottomFragmentCallback) {
        BottomFragment fragment = new BottomFragment();
        fragment.setCallBack(bottomFragmentCallback);
        return fragment;
    }

    public void setCallBack(BottomFragmentCallback bottomFragmentCallback){
        this.bottomFragmentCallback = bottomFragmentCallback;
    }

    public interface BottomFragmentCallback {
        void basketClicked();
    }
}
