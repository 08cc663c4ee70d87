/*
 * Feeds an ExpandableListView with bar menu groups as parents and each group's bar items as
 * children. Group rows show a name and an image. Child rows show a name, an image and a price
 * followed by "грн.". Both use a bold font that is loaded once in the constructor. Row views are
 * recycled through holder objects kept in each view's tag, and child backgrounds alternate by
 * index within their group.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BarMenuModel;

public class ExpandedBarAdapter extends BaseExpandableListAdapter {
    private List<BarMenuModel> list;
    private Context mContext;
    private ImageLoader imageLoader;
    private final Typeface myriadPro;

    public ExpandedBarAdapter(List<BarMenuModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();
        // The font is read from assets once per adapter, and every row's text views share that one
        // Typeface instance.
        myriadPro = Typeface.createFromAsset(mContext.getAssets(), "fonts/MyriadPro_Bold.otf");
    }


    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count comes straight from the group's bar item list, so a group with an empty
        // list expands to no rows.
        return list.get(groupPosition).getBarItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getBarItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every group and child reports id 0. This is consistent only because hasStableIds returns
        // false, which tells the list not to rely on ids.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        GroupFoodHolder groupFoodHolder;
        // The font is applied only when a row is inflated, because recycled rows already carry it.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.expandable_parent_item, viewGroup, false);
            groupFoodHolder = new GroupFoodHolder();
            groupFoodHolder.name = (TextView) view.findViewById(R.id.name);
            groupFoodHolder.name.setTypeface(myriadPro);
            groupFoodHolder.icon = (ImageView) view.findViewById(R.id.icon);
        } else {
            groupFoodHolder = (GroupFoodHolder) view.getTag();
        }

        // Group icons go through getInstance directly and child icons through the cached field.
        // Both refer to the same ImageLoader singleton.
        ImageLoader.getInstance().displayImage(list.get(groupPosition).getImage(), groupFoodHolder.icon);
        groupFoodHolder.name.setText(list.get(groupPosition).getName());
        view.setTag(groupFoodHolder);
        return view;

    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        FoodHolder foodHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.expandablelist_child_item, viewGroup, false);
            foodHolder = new FoodHolder();
            foodHolder.name = (TextView) view.findViewById(R.id.name);
            foodHolder.name.setTypeface(myriadPro);
            foodHolder.icon = (ImageView) view.findViewById(R.id.icon);
            foodHolder.amt = (TextView) view.findViewById(R.id.amt);
            foodHolder.amt.setTypeface(myriadPro);
        } else {
            foodHolder = (FoodHolder) view.getTag();
        }

        // Parity restarts in each group, so the first child of every group is tinted. For example,
        // children 0, 2 and 4 get the translucent white, while 1 and 3 stay transparent.
        if (childPosition % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#14ffffff"));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }


        // The child item is looked up afresh for each field, using positions that the list view
        // keeps within getChildrenCount for that group.
        imageLoader.displayImage(list.get(groupPosition).getBarItems().get(childPosition).getUrlImg(), foodHolder.icon);
        foodHolder.name.setText(list.get(groupPosition).getBarItems().get(childPosition).getName());
        foodHolder.amt.setText(list.get(groupPosition).getBarItems().get(childPosition).getAmt() + " грн.");

        // The holder is stored in the tag on every bind, so both new and recycled rows keep it for
        // later reuse.
        view.setTag(foodHolder);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // All children are selectable, so child clicks reach the list's child click listener.
        return true;
    }

    private class FoodHolder {
        TextView name, amt;
        ImageView icon;

    }

    private class GroupFoodHolder {
        TextView name;
        ImageView icon;
    }
}
