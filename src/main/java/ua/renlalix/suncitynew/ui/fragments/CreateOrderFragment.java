/*
 * Collects an order's choices (a saved user profile, a delivery method and a payment method) and
 * hands them to a caller-supplied callback. onCreateView loads the user list first (init) and then
 * builds the views (initUI), because initUI reads that list's size. onResume rebuilds the profile
 * adapter from the same list on each resume and shows or hides the profile row to match. Spinner
 * positions become enum values, with position 0 meaning shipping or cash and any other position
 * meaning the other value. Abandoning the order empties the basket and returns to MainActivity.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.StringArrAdapter;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.UserModel;
import ua.renlalix.suncitynew.ui.activities.MainActivity;

public class CreateOrderFragment extends Fragment {

    /**
     * Cast from the host in onCreate, so the host must be a BaseActivity; it is used only for
     * showToast.
     */
    private BaseActivity activity;
    private Spinner profileSpinner;
    private Spinner deliveryMethodSpinner;
    private Spinner payMethodSpinner;
    private ScrollView deliveryDetailsContainer;
    private TextView deliveryDetailsTV;
    private LinearLayout profileContainer;
    /**
     * The list reference returned by the app manager; profile spinner positions index straight
     * into it.
     */
    private ArrayList<UserModel> usersList;
    private StringArrAdapter<UserModel> profileAdapter;

    /**
     * Order matters: index 0 is read as shipping both by the pay handler and by deliveryListener.
     */
    private String[] deliveryMethodStrings = new String[]{"Доставка", "Забрать с ресторана"};
    /**
     * Index 0 maps to CASH, and any other index maps to CARD.
     */
    private String[] payMethodStrings = new String[]{"Наличные", "Банковская карта"};

    private View returnView;
    private Button createProfile;
    private Button payBtn;

    /**
     * May stay null; both click paths check it before calling.
     */
    private CreateOrderCallback callback;

    /**
     * The callback is wired through a setter, not through the arguments bundle.
     */
    public static CreateOrderFragment newInstance(CreateOrderCallback callback) {
        CreateOrderFragment fragment = new CreateOrderFragment();
        fragment.setCallback(callback);
        return fragment;
    }

    public void setCallback(CreateOrderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();

    }

    /**
     * Empties the basket first, then starts MainActivity with CLEAR_TOP so activities above an
     * existing MainActivity in the task are dropped, and finally finishes the host.
     */
    private void goToMain() {
        ((App) getActivity().getApplicationContext()).getBasketManager().clear();

        Intent intent = new Intent(getActivity().getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.create_order_fragment, container, false);
        // Must come before initUI, which reads usersList.
        init();
        initUI();
        returnView.findViewById(R.id.destroy_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToMain();
            }
        });
        return returnView;
    }

    private void initUI() {
        deliveryDetailsContainer = (ScrollView) returnView.findViewById(R.id.scrollView);
        profileContainer = (LinearLayout) returnView.findViewById(R.id.profile_container);
        profileSpinner = (Spinner) returnView.findViewById(R.id.profile_spinner);
        deliveryMethodSpinner = (Spinner) returnView.findViewById(R.id.delivery_spinner);
        createProfile = (Button) returnView.findViewById(R.id.create_profile);
        payMethodSpinner = (Spinner) returnView.findViewById(R.id.pay_spinner);
        payBtn = (Button) returnView.findViewById(R.id.make_order);

        createProfile.setOnClickListener(clickListener);

        profileAdapter = new StringArrAdapter<>(usersList, getActivity());
        // With no users, the profile row is hidden and the spinner gets no adapter.
        if (usersList.size() > 0) {
            profileSpinner.setAdapter(profileAdapter);
        } else {
            profileContainer.setVisibility(View.GONE);
        }

        StringArrAdapter<String> deliveryAdapter = new StringArrAdapter<>(new ArrayList<String>(Arrays.asList(deliveryMethodStrings)), getActivity());
        deliveryMethodSpinner.setAdapter(deliveryAdapter);
        deliveryMethodSpinner.setOnItemSelectedListener(deliveryListener);

        StringArrAdapter<String> payAdapter = new StringArrAdapter<>(new ArrayList<String>(Arrays.asList(payMethodStrings)), getActivity());
        payMethodSpinner.setAdapter(payAdapter);

        payBtn.setOnClickListener(clickListener);

        deliveryDetailsTV = (TextView) deliveryDetailsContainer.findViewById(R.id.delivery_details);
        // Html.fromHtml turns the <br> tags into line breaks.
        deliveryDetailsTV.setText(Html.fromHtml(deliveryDetailsString));
    }

    private void initDeliveryDetails() {

    }

    /**
     * Delivery terms in HTML, shown only while shipping is selected.
     */
    final String deliveryDetailsString = "ДОНЕЦК<br><br>" +
            "время работы службы доставки - КРУГЛОСУТОЧНО<br><br>" +
            "До 10 км - минимальный заказ – 150 грн, стоимость доставки - 20 грн  <br>" +
            "Заказ свыше 250 грн – доставка бесплатная!<br><br> " +
            "Расстояние 10 - 15 км - минимальный заказ – 250 грн, стоимость доставки - 35 грн  <br>" +
            "Заказ свыше 500 грн – доставка бесплатная!<br><br>" +
            "Свыше 15 км - минимальный заказ – 300 грн, стоимость доставки - 60 грн <br>" +
            "Заказ свыше 600 грн – доставка бесплатная!<br>";

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.create_profile:
                    if (callback != null) {
                        callback.createProfileClicked();
                    }
                    break;
                case R.id.make_order:
                    // Ordering needs at least one profile; otherwise only a toast is shown and the
                    // callback is not called.
                    if (usersList.isEmpty()) {
                        activity.showToast("Вы не создали пользователя", Toast.LENGTH_SHORT);
                    } else {
                        if (callback != null) {
                            DeliveryMethod deliveryMethod;
                            // Position 0 gives SHIPPING, and anything else gives HIMSELF.
                            if (deliveryMethodSpinner.getSelectedItemPosition() == 0) {
                                deliveryMethod = DeliveryMethod.SHIPPING;
                            } else {
                                deliveryMethod = DeliveryMethod.HIMSELF;
                            }

                            PayMethod method;
                            if (payMethodSpinner.getSelectedItemPosition() == 0) {
                                method = PayMethod.CASH;
                            } else {
                                method = PayMethod.CARD;
                            }

                            // The selected position indexes usersList directly, which works
                            // because the adapter was built from that same list.
                            final UserModel user = usersList.get(profileSpinner.getSelectedItemPosition());

                            callback.pay(deliveryMethod, method, user);
                        }
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemSelectedListener deliveryListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            // The details are visible only for shipping (position 0) and hidden for pickup.
            if (position == 0) {
                deliveryDetailsContainer.setVisibility(View.VISIBLE);
            } else {
                deliveryDetailsContainer.setVisibility(View.GONE);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };


    private void init() {
        // Reached through the Application object, not through the activity.
        usersList = ((App) getActivity().getApplication()).getAppManager().getUsersList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is rebuilt on every resume so the spinner reflects what usersList holds now.
        if(usersList.size()>0){
            profileContainer.setVisibility(View.VISIBLE);
            profileAdapter = new StringArrAdapter<>(usersList, getActivity());
            profileSpinner.setAdapter(profileAdapter);
        }else{
            profileContainer.setVisibility(View.GONE);
        }
    }

    /**
     * SHIPPING corresponds to spinner position 0.
     */
    public enum DeliveryMethod {
        SHIPPING, HIMSELF
    }

    /**
     * Implemented by the caller; pay receives all three choices at once.
     */
    public interface CreateOrderCallback {
        void createProfileClicked();

        void pay(DeliveryMethod deliveryMethod, PayMethod payMethod, UserModel user);
    }

    public enum PayMethod {
        CARD, CASH
    }
}
