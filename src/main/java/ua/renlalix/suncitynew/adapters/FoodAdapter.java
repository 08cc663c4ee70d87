/*
 * Binds food groups and their food items to an ExpandableListView. Parent rows show the group
 * image and name. Child rows show the item image, name and price with "грн." appended. The same
 * bold Typeface, created once per adapter, is set on the text views of newly inflated rows. Each
 * row keeps a holder in its tag so recycled views skip the findViewById lookups, and children
 * alternate background tint by their index in the group.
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
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;

public class FoodAdapter extends BaseExpandableListAdapter {
    private List<GroupFoodModel> list;
    private Context mContext;
    private ImageLoader imageLoader;
    private final Typeface myriadPro;

    public FoodAdapter(List<GroupFoodModel> list, Context mContext) {
        this.list = list;
        this.mContext = mContext;
        imageLoader = ImageLoader.getInstance();
        // The bold font is created here once and reused by every row, rather than being read from
        // assets on each bind.
        myriadPro = Typeface.createFromAsset(mContext.getAssets(), "fonts/MyriadPro_Bold.otf");
    }


    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group's own food item list sets the child count. An empty list gives a group that
        // expands to nothing.
        return list.get(groupPosition).getFoodItems().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getFoodItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are all 0 for groups and children alike. That is only acceptable because
        // hasStableIds reports false.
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
        // Inflation, view lookup and font setup happen only for a fresh row. A recycled row takes
        // its holder from the tag instead.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.expandable_parent_item, viewGroup, false);
            groupFoodHolder = new GroupFoodHolder();
            groupFoodHolder.name = (TextView) view.findViewById(R.id.name);
            groupFoodHolder.name.setTypeface(myriadPro);
            groupFoodHolder.icon = (ImageView) view.findViewById(R.id.icon);
        } else {
            groupFoodHolder = (GroupFoodHolder) view.getTag();
        }

        // The image URL comes from the group model and is loaded through the shared ImageLoader
        // singleton, the same instance held in the imageLoader field.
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

        // Tinting restarts at child 0 in every group. In a group of five children, rows 0, 2 and 4
        // get the translucent white and rows 1 and 3 are transparent.
        if (childPosition % 2 == 0) {
            view.setBackgroundColor(Color.parseColor("#14ffffff"));
        } else {
            view.setBackgroundColor(Color.TRANSPARENT);
        }


        // Each field fetches the child from its group again. The positions stay within
        // getChildrenCount because they come from the list view.
        imageLoader.displayImage(list.get(groupPosition).getFoodItems().get(childPosition).getUrlImg(), foodHolder.icon);
        foodHolder.name.setText(list.get(groupPosition).getFoodItems().get(childPosition).getName());
        foodHolder.amt.setText(list.get(groupPosition).getFoodItems().get(childPosition).getAmt() + " грн.");

        // Writing the tag on every bind keeps the holder attached whether the row was inflated or
        // recycled.
        view.setTag(foodHolder);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on food items be delivered as child clicks.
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
