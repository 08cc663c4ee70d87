/*
 * Shows one food item with a count selector and a button that either adds the item to the basket
 * or saves a new count. When the view is created it asks the app's basket manager whether the item
 * is already there and, if so, starts from the stored count. Plus, minus and the basket button
 * change countOfItem. savedCountOfItem holds the count last written to the basket, so the save
 * toast appears only when the count changed. Each press of the basket button notifies the optional
 * callback.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.PizzaModel;

public class FoodInfoFragment extends Fragment {

    private View returnView;

    private TextView  name;

    private TextView  descr;

    private TextView  amt;

    private TextView  weight;

    private TextView  minus;

    private TextView  count;

    private TextView  plus;

    private TextView  toBasket;

    private FoodInfoFragmentCallBack callBack;

    private IFoodItem foodModel;

    private BaseActivity activity;

    /**
     * Count last written to the basket; it is compared on save to decide whether to show the
     * toast.
     */
    private int savedCountOfItem;

    /**
     * Decides the button label, the lowest count that minus allows, and whether saving adds the
     * item or updates it.
     */
    private boolean isItemExistInBasket;

    /**
     * Count shown to the user; it starts at 1 for an item not yet in the basket.
     */
    int countOfItem = 1;


    /**
     * The model is also kept in the arguments, so a fragment that the system restores reads it
     * back; the callback is held only in a field.
     */
    public static FoodInfoFragment newInstance(IFoodItem foodModel, FoodInfoFragmentCallBack callBack){
        FoodInfoFragment fragment = new FoodInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("item", foodModel);
        fragment.setArguments(args);
        fragment.setFoodModel(foodModel);
        fragment.setCallBack(callBack);
        return fragment;
    }


    public void setFoodModel(IFoodItem foodModel) {
        this.foodModel = foodModel;
    }

    public void setCallBack(FoodInfoFragmentCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        // The field set by newInstance is used directly. After the system creates the fragment
        // again, the field is empty and the model is read from the arguments.
        if (foodModel == null) {
            foodModel = (IFoodItem) getArguments().getSerializable("item");
        }
        // Reset here; init raises it to the basket count when the item is already stored.
        savedCountOfItem = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.food_info_fragment,container,false);
        init();
        initUI();
        return returnView;
    }

    private void init() {
        isItemExistInBasket = ((App) getActivity().getApplication()).getBasketManager().isItemExist(foodModel);
        if(isItemExistInBasket){
            // Starts from the basket's stored count, e.g. 3 if three are already in the basket,
            // which is also the count last saved.
            countOfItem = ((App) getActivity().getApplication()).getBasketManager().getItemById(foodModel.getId()).getCount();
            savedCountOfItem = countOfItem;
        }
    }

    private void initUI() {
        RelativeLayout actionLayout = (RelativeLayout) returnView.findViewById(R.id.action_container);
        name = (TextView) returnView.findViewById(R.id.name);
        descr = (TextView) returnView.findViewById(R.id.descr);

        amt = (TextView) actionLayout.findViewById(R.id.amt);
        weight = (TextView) actionLayout.findViewById(R.id.weight);
        minus = (TextView) actionLayout.findViewById(R.id.minus);
        count = (TextView) actionLayout.findViewById(R.id.count);
        plus = (TextView) actionLayout.findViewById(R.id.plus);
        toBasket = (TextView) actionLayout.findViewById(R.id.to_basket);
        minus.setOnClickListener(clickListener);
        plus.setOnClickListener(clickListener);
        toBasket.setOnClickListener(clickListener);
        count.setText(countOfItem+"");
        // Every "---" in the weight text is removed before display.
        weight.setText(foodModel.getWeight().replace("---",""));
        amt.setText(foodModel.getAmt()+" грн.");
        name.setText(foodModel.getName());
        descr.setText(foodModel.getInfo());

        // The label changes to the save-changes text when the item is already in the basket.
        if(isItemExistInBasket){
            toBasket.setText("Сохранить изменения");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all three controls and dispatches by view id.
            switch (v.getId()){
                case R.id.to_basket:
                    toBasketClicked();
                    break;
                case R.id.plus:
                    countOfItem++;
                    count.setText(String.valueOf(countOfItem));
                    break;
                case R.id.minus:
                    minusClicked();
                    break;
            }
        }
    };

    /**
     * Saving with a count of 0 removes the item and resets the counter to 1. Example: the basket
     * holds 3, minus is pressed down to 0, then save. The saved count becomes 0, the count is reset
     * to 1, and since 0 != 1 the toast appears.
     */
    private void toBasketClicked() {
        if (isItemExistInBasket) {
            if(countOfItem == 0){
                savedCountOfItem = countOfItem;
                ((App) getActivity().getApplication()).getBasketManager().removeItemById(foodModel.getId());
                toBasket.setText("В корзину");
                isItemExistInBasket = false;
                countOfItem = 1;
                count.setText("1");
            }else{
                ((App) getActivity().getApplication()).getBasketManager().setCountOfItemByItem(foodModel,countOfItem);
            }
            // Example: with a saved count of 3, saving again at 3 shows nothing, while changing to
            // 5 and saving shows the toast.
            if(savedCountOfItem != countOfItem){
                activity.showToast("Изменения сохранены.", 0);
            }
            savedCountOfItem = countOfItem;
        }else{
            ((App) getActivity().getApplication()).getBasketManager().addToBasket(
                new BasketItemModel(foodModel, countOfItem, (foodModel instanceof PizzaModel) ?  BasketItemModel.BasketItemType.PIZZA : BasketItemModel.BasketItemType.IFOOD));
            activity.showToast(foodModel.getName() +" добавлен в корзину.", 0);
            isItemExistInBasket = true;
            toBasket.setText("Сохранить изменения");
            savedCountOfItem = countOfItem;
        }
        // Called after each press, including a save that changed nothing.
        if(callBack != null){
            callBack.basketChanged();
        }
    }

    /**
     * For an item in the basket the count may drop to 0, which a save turns into removal.
     * Otherwise the count stops at 1, so pressing minus at 1 leaves it at 1.
     */
    private void minusClicked() {
        if (isItemExistInBasket) {
            if(countOfItem > 0){
                countOfItem--;
                count.setText(String.valueOf(countOfItem));
            }
        }else{
            if(countOfItem > 1) {
                countOfItem--;
                count.setText(String.valueOf(countOfItem));
            }
        }
    }

    /**
     * Lets the host react after the basket is changed from this screen.
     */
    public interface FoodInfoFragmentCallBack {
        public void basketChanged();
    }
}
