/*
 * Lets the user build a custom pizza from menu ingredients and adds it to the basket. futurePizza
 * starts with the crust base at index 0. Tapping or dropping an ingredient either raises the count
 * of a matching entry or appends a new one. Tapping an entry past index 0 lowers its count or
 * removes it, and every change goes through updateAMT, which refreshes the list and the price. On
 * create, the entries are copied into a PizzaModel with a derived id, checked against the maximum
 * weight, and added to the basket. showBlur puts a blurred snapshot overlay in front, and
 * isBackAvailable lets the host close that overlay on back.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.ApplicationSettings;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.FuturePizzaAdapter;
import ua.renlalix.suncitynew.adapters.IngredientsAdapter;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.PizzaItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PizzaModel;
import ua.renlalix.suncitynew.tools.PlaySounds;
import ua.renlalix.suncitynew.ui.view.BlurToast;
import ua.renlalix.suncitynew.ui.widgets.DraggableListView;

public class CreatePizzaFragment extends Fragment {

    private View returnView;
    /**
     * Taken from the make_pizza menu group and stays null if no such group exists; positions in
     * ingridientsList index this list.
     */
    private List<IFoodItem> ingridients;
    private IngredientsAdapter ingridietnsAdapter;
    private DraggableListView ingridientsList;
    /**
     * Index 0 holds the crust base; it is never removed because the pizza list's click handler
     * skips position 0.
     */
    private List<PizzaItemModel> futurePizza = new ArrayList<>();

    private Button createPizza;

    private BaseActivity activity;

    private FuturePizzaAdapter futurePizzaAdapter;

    private ListView pizza_list;
    private TextView amtTv;
    private ImageView blurBckg;
    private RelativeLayout blurView;
    private LinearLayout normView;
    private Handler mHandler;

    /**
     * Null until showBlur's runnable or showNorm runs; null counts as not blurred.
     */
    private ScreenType currScreen;
    private PlaySounds playSounds;

    public static CreatePizzaFragment newInstance() {
        return new CreatePizzaFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // Created in onCreate, so it posts to that thread's looper, which is used for the delayed
        // blur.
        mHandler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        returnView = inflater.inflate(R.layout.create_pizza_fragment, container, false);

        // init runs before initUI so that both adapters exist when the lists are bound.
        init();
        initUI();

        return returnView;
    }

    private void init() {
        playSounds = new PlaySounds();
        // Added first so the base sits at index 0.
        createBasePizzaModel();
        for (GroupMenuModel model : ((App) getActivity().getApplication()).getAppManager().getMenuModels()) {
            // If several groups match, the last one wins, and only its first food group supplies
            // ingredients.
            if (model.getType() == GroupMenuModel.Type.make_pizza) {
                ingridients = model.getGroupFoodModels().get(0).getFoodItems();
                ingridietnsAdapter = new IngredientsAdapter(ingridients, getActivity());
            }
        }

        futurePizzaAdapter = new FuturePizzaAdapter(futurePizza, getActivity());
    }

    private void createBasePizzaModel() {
        PizzaItemModel model = new PizzaItemModel();
        model.setAmt(ApplicationSettings.COAST_BASIS_PIZZA);
        // Weight is stored as a string with a gram suffix.
        model.setWeight(ApplicationSettings.WEIGHT_BASIS_PIZZA + "г.");
        model.setName("Основа пиццы");
        model.setCount(1);
        // "-1" parses as an integer, so the base adds -1 to the pizza id; with one ingredient of
        // id 12 and count 2, the id is -1 + 24 = 23.
        model.setId("-1");
        futurePizza.add(model);
    }

    private void initUI() {

        normView = (LinearLayout) returnView.findViewById(R.id.ingr_container);
        blurView = (RelativeLayout) returnView.findViewById(R.id.blur_info);
        blurBckg = (ImageView) blurView.findViewById(R.id.dialog_backg);
        // Any touch on the overlay returns to the normal view and consumes the event.
        blurView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                showNorm();
                return true;
            }
        });

        RelativeLayout rl = (RelativeLayout) returnView.findViewById(R.id.bottom_layout);

        createPizza = (Button) rl.findViewById(R.id.create_pizza);
        createPizza.setOnClickListener(createPizzaListener);

        ingridientsList = (DraggableListView) returnView.findViewById(R.id.ingridients_list);
        pizza_list = (ListView) returnView.findViewById(R.id.pizza_list);
        pizza_list.setAdapter(futurePizzaAdapter);
        amtTv = (TextView) rl.findViewById(R.id.amt);
        // When there is no make_pizza group, the ingredient list gets no adapter.
        if (ingridietnsAdapter != null) {
            ingridientsList.setAdapter(ingridietnsAdapter);
        }
        ingridientsList.setDropListener(new DraggableListView.DropListener() {
            @Override
            public void drop(View v, int position) {
                // Dropping and clicking both add the ingredient at that position.
                addPizzaItem(position);
            }
        });

        ingridientsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                addPizzaItem(position);
            }
        });

        pizza_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Position 0 is the base and is ignored.
                if (position != 0) {
                    removeIngridient(position);
                }
            }
        });

        updateAMT();
    }

    /**
     * A count of 3 becomes 2; a count of 1 removes the entry.
     */
    private void removeIngridient(int position) {
        PizzaItemModel item = futurePizza.get(position);
        if (item.getCount() > 1) {
            item.setCount(item.getCount() - 1);
        } else {
            futurePizza.remove(item);
        }
        updateAMT();
    }

    private void addPizzaItem(int position) {
        IFoodItem item = ingridients.get(position);

        playSounds.playShlepokSound(getActivity());

        boolean wasAdded = false;

        // Matches by id and keeps looping, so every entry with that id is incremented.
        for (PizzaItemModel model : futurePizza) {
            if (item.getId().equals(model.getId())) {
                wasAdded = true;
                model.setCount(model.getCount() + 1);
            }
        }

        // A new entry copies name, weight, id, image and price from the ingredient, with a count
        // of 1.
        if (!wasAdded) {
            PizzaItemModel model = new PizzaItemModel();
            model.setName(item.getName());
            model.setWeight(item.getWeight());
            model.setId(item.getId());
            model.setCount(1);
            model.setImgUrl(item.getUrlImg());
            model.setAmt(item.getAmt());
            futurePizza.add(model);
        }

        updateAMT();
    }

    /**
     * Total is the sum of amt × count; if the base cost 40 and one ingredient at 15 had count 2,
     * the text would read "70.0 грн.".
     */
    private void updateAMT() {
        futurePizzaAdapter.notifyDataSetChanged();
        double amt = 0;
        for (PizzaItemModel model : futurePizza) {
            amt += model.getAmt() * model.getCount();
        }
        amtTv.setText(amt + " грн.");
    }

    public void showBlur() {
        if (currScreen != ScreenType.BLUR) {
            try {
                // The snapshot is taken 5 ms later on the handler's thread; currScreen changes
                // only when the runnable runs.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currScreen = ScreenType.BLUR;
                        // The drawing cache is enabled just long enough to build the bitmap from
                        // it.
                        normView.setDrawingCacheEnabled(true);
                        Bitmap bckg = Bitmap.createBitmap(normView.getDrawingCache());
                        BlurToast.fastBlur(bckg);
                        normView.setDrawingCacheEnabled(false);
                        blurBckg.setImageBitmap(bckg);
                        blurView.setVisibility(View.VISIBLE);
                        normView.setVisibility(View.GONE);
                    }
                }, 5);
            } catch (Exception e1) {
                showNorm();
            }
        }
    }

    /**
     * While blurred, this closes the overlay and returns false so the host skips its own back
     * handling; otherwise it returns true.
     */
    public boolean isBackAvailable() {
        boolean flag = true;
        if (currScreen == ScreenType.BLUR) {
            showNorm();
            flag = false;
        }
        return flag;
    }

    private void showNorm() {
        currScreen = ScreenType.NORM;
        blurView.setVisibility(View.GONE);
        normView.setVisibility(View.VISIBLE);
    }

    private View.OnClickListener createPizzaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Size 1 means only the base is present.
            if (futurePizza.size() == 1) {
                activity.showToast("Пица не может состоять только из коржа.", Toast.LENGTH_SHORT);
            } else {

                // pizza id is the sum of ingredient ids weighted by their counts
                int id = 0;
                List<PizzaItemModel> pizzaItems = new ArrayList<PizzaItemModel>();

                for (PizzaItemModel model : futurePizza) {
                    pizzaItems.add(new PizzaItemModel(model));
                    try {
                        // An id that fails to parse throws, is caught, and adds nothing for that
                        // entry.
                        id += Integer.parseInt(model.getId()) * model.getCount();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // A list of copied entries is passed, so later changes here don't change this
                // pizza.
                PizzaModel pizzaModel = new PizzaModel(pizzaItems, id);
                // Pizzas heavier than WEIGHT_MAX_PIZZA are rejected with a toast and not added.
                if (pizzaModel.getDoubleWeight() > ApplicationSettings.WEIGHT_MAX_PIZZA) {
                    activity.showToast("Вес пиццы не может превышать 500 гр.", Toast.LENGTH_SHORT);
                } else {
                    // Added with a quantity of 1 and tagged as a PIZZA item.
                    BasketItemModel basketItemModel = new BasketItemModel(pizzaModel, 1, BasketItemModel.BasketItemType.PIZZA);
                    ((App) getActivity().getApplication()).getBasketManager().addToBasket(basketItemModel);
                    activity.showToast("Пицца собрана и добавлена в корзину.", Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Tracks which of the two views, the blurred overlay or the normal ingredients view, is
     * showing.
     */
    private enum ScreenType {

        BLUR, NORM

    }

}
