/*
 * Shows food groups passed in the arguments as an expandable list, with each group's items as its
 * children. Tapping an item packs that item and the menu type into a bundle and asks the app's
 * activity mediator to open the info screen. newInstance and onCreate share the two argument keys,
 * so the list and the type are still there when the fragment is created again from its arguments.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.FoodAdapter;
import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;

public class FoodFragment extends Fragment {

    public static final String LIST_KEY = "listkey";

    public static final String TYPE_KEY = "ytpekey";

    private View returnView;

    private List<GroupFoodModel> menuList;

    private FoodAdapter foodAdapter;

    private ExpandableListView menuListView;

    private GroupMenuModel.Type type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This unchecked cast relies on newInstance having stored a list of GroupFoodModel under
        // this key.
        menuList = (List<GroupFoodModel>) getArguments().getSerializable(LIST_KEY);
        type = (GroupMenuModel.Type) getArguments().getSerializable(TYPE_KEY);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.menu_fragment,container,false);
        init();
        initUI();
        return returnView;
    }

    private void init() {
        foodAdapter = new FoodAdapter(menuList, getActivity());
    }

    private void initUI() {
        menuListView = (ExpandableListView) returnView.findViewById(R.id.menu_list);
        menuListView.setAdapter(foodAdapter);
        menuListView.setOnChildClickListener(childClickListener);
        menuListView.setFastScrollEnabled(false);
        // A null indicator hides the default expand arrow on each group.
        menuListView.setGroupIndicator(null);
    }

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            GroupFoodModel groupFoodModel = menuList.get(groupPosition);
            // Child items are cast to FoodModel, and a null item is skipped without opening
            // anything.
            FoodModel foodModel = (FoodModel) groupFoodModel.getFoodItems().get(childPosition);
            if(foodModel != null){
                Bundle bundle = new Bundle();
                bundle.putSerializable("item", foodModel);
                bundle.putSerializable("type", type);
                ((App) getActivity().getApplication()).getActivityMediator().startFoodInfoActivity(bundle);
            }
            // Returning true marks the click as handled even when nothing was opened.
            return true;
        }
    };

    /**
     * The parameter is an ArrayList rather than a List because putSerializable needs a
     * Serializable value, which ArrayList is.
     */
    public static FoodFragment newInstance(ArrayList<GroupFoodModel> menuList, GroupMenuModel.Type type){
        FoodFragment fragment = new FoodFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST_KEY, menuList);
        bundle.putSerializable(TYPE_KEY, type);
        fragment.setArguments(bundle);
        return fragment;
    }
}
