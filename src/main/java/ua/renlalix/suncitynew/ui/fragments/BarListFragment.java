/*
 * Shows a list of menu groups received as a serialized argument and, on a tap, swaps it for an
 * expandable list of that group's bar menus; tapping a child item opens the food info screen
 * through the application's activity mediator. The group click listener, the child click listener
 * and isBackPressedAllowed share adapterType and expandedBarList, so the child listener relies on
 * a group having been tapped first. The host is expected to call isBackPressedAllowed on back so
 * an open group collapses to the group list before the screen is left.
 */
package ua.renlalix.suncitynew.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import ua.renlalix.suncitynew.App;
import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.adapters.BarMenuAdapter;
import ua.renlalix.suncitynew.adapters.ExpandedBarAdapter;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BarMenuModel;

public class BarListFragment extends Fragment {
    /**
     * Key under which newInstance stores the group list and onCreate reads it back.
     */
    public static final String LIST_KEY = "listkey";
    private ListView barListView;
    private BarMenuAdapter barListadapter;
    private List<GroupFoodModel> barGroups;
    private ExpandableListView expandedBarListView;
    private View returnView;
    private List<BarMenuModel> expandedBarList;
    /**
     * SINGLE while the group list shows, EXPAND after a group tap; isBackPressedAllowed reads it
     * to decide whether back only collapses.
     */
    private CurrentAdapterType adapterType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Relies on arguments set by newInstance; a fragment built without them gets null from
        // getArguments and fails here.
        barGroups = (List<GroupFoodModel>) getArguments().getSerializable(LIST_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        returnView = inflater.inflate(R.layout.menu_fragment, container, false);
        // Every newly created view starts in group mode, even if a group was open before the view
        // was rebuilt.
        adapterType = CurrentAdapterType.SINGLE;
        init();

        initUI();

        return returnView;
    }

    private void init() {
        // Must run before initUI, which hands this adapter to the group list.
        barListadapter = new BarMenuAdapter(barGroups, getActivity());
    }

    private void initUI() {
        barListView = (ListView) returnView.findViewById(R.id.bar_list);
        expandedBarListView = (ExpandableListView) returnView.findViewById(R.id.menu_list);
        // A null indicator hides the default expand arrow beside each group.
        expandedBarListView.setGroupIndicator(null);
        expandedBarListView.setFastScrollEnabled(false);
        expandedBarListView.setOnChildClickListener(childClickListener);
        barListView.setAdapter(barListadapter);
        barListView.setFastScrollEnabled(false);
        barListView.setOnItemClickListener(clickListener);
    }

    private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Position indexes barGroups, the same list the adapter shows, so a tap on row 2 loads
            // the third group's menus.
            expandedBarList = barGroups.get(position).getBarMenusModels();
            adapterType = CurrentAdapterType.EXPAND;
            setExpandList();
        }
    };

    private ExpandableListView.OnChildClickListener childClickListener = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
            // groupPosition picks the BarMenuModel in the open group and childPosition picks the
            // item inside its bar items.
            IFoodItem item = expandedBarList.get(groupPosition).getBarItems().get(childPosition);

            Bundle bundle = new Bundle();
            bundle.putSerializable("item", item);
            ((App) getActivity().getApplication()).getActivityMediator().startFoodInfoActivity(bundle);
            // Returning true marks the click as handled.
            return true;
        }
    };

    public static BarListFragment newInstance(ArrayList<GroupFoodModel> menuList) {
        BarListFragment fragment = new BarListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(LIST_KEY, menuList);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void setExpandList() {
        // A fresh adapter is built per tap, replacing the one for the previously opened group.
        ExpandedBarAdapter adapter = new ExpandedBarAdapter(expandedBarList, getActivity());
        expandedBarListView.setAdapter(adapter);
        barListView.setVisibility(View.GONE);
        expandedBarListView.setVisibility(View.VISIBLE);
    }

    // When a group is expanded, back returns to the group list instead of leaving
    public boolean isBackPressedAllowed() {
        // Stays false in EXPAND mode so the host keeps the screen and only the group list returns;
        // a second back in SINGLE mode gives true.
        boolean result = false;

        if (adapterType == CurrentAdapterType.EXPAND) {
            adapterType = CurrentAdapterType.SINGLE;
            expandedBarListView.setVisibility(View.GONE);
            barListView.setVisibility(View.VISIBLE);
        } else {
            result = true;
        }

        return result;
    }

    private enum CurrentAdapterType {EXPAND, SINGLE }
}
