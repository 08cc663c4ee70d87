/*
 * Lists the menu groups held by the app manager and opens a screen for the tapped group. The
 * make_pizza group starts the pizza builder through the app's activity mediator, and any other
 * group starts the food screen with its type in a bundle.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.GroupMenuAdapter;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;

public class GroupMenuFragment extends Fragment {

    private View returnView;

    private ListView groupListView;

    private GroupMenuAdapter mGroupMenuAdapter;

    private List<GroupMenuModel> groupMenuModels;

    public static GroupMenuFragment newInstance(){
        return new GroupMenuFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.group_menu_fragment, container, false);
        init();
        initUI();
        return returnView;
    }

    private void init() {
        App app = ((App) getActivity().getApplication());
        // The same list backs the adapter and the click handler, so a clicked position maps to the
        // group shown at that row.
        groupMenuModels = app.getAppManager().getMenuModels();
        mGroupMenuAdapter = new GroupMenuAdapter(groupMenuModels, app);
    }

    private void initUI() {
        groupListView = (ListView) returnView.findViewById(R.id.group_menu_list);
        groupListView.setAdapter(mGroupMenuAdapter);
        groupListView.setOnItemClickListener(clickListener);
    }

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GroupMenuModel.Type type = groupMenuModels.get(position).getType();
            // Only make_pizza takes the builder path, and no bundle is passed to it.
            if(type == GroupMenuModel.Type.make_pizza){
                ((App) getActivity().getApplication()).getActivityMediator().startCreatePizza();
            }else{
                Bundle bundle = new Bundle();
                // The type is stored under "type", the same key FoodFragment uses when it opens
                // the info screen.
                bundle.putSerializable("type", type);
                ((App) getActivity().getApplication()).getActivityMediator().startFoodActivity(bundle);
            }

        }
    };
}
