/*
 * Backs a plain list of menu groups. Each row shows the group's name and an image loaded from the
 * group's image URL. One name prefix is shortened before display, and row views are recycled
 * through a holder stored in the view's tag.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.GroupMenuModel;

public class GroupMenuAdapter extends BaseAdapter {

    private List<GroupMenuModel> mMenuList;
    private Context mContext;

    public GroupMenuAdapter(List<GroupMenuModel> menuList, Context mContext) {
        this.mMenuList = menuList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    @Override
    public Object getItem(int position) {
        return mMenuList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so callers identify a group by its position or through getItem.
        return 0;
    }

    @Override
    public View getView(int groupPosition, View view, ViewGroup viewGroup) {
        GroupHolder groupHolder;
        // Only a fresh row is inflated and has its views looked up. A recycled row reads the
        // holder back from its tag.
        if (view == null) {
            groupHolder = new GroupHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.menu_group_item, viewGroup, false);
            groupHolder.name = (TextView) view.findViewById(R.id.name);
            groupHolder.icon = (ImageView) view.findViewById(R.id.icon);
        } else {
            groupHolder = (GroupHolder) view.getTag();

        }
        // Names of this group carry a parenthesised suffix that is cut off for display
        if (mMenuList.get(groupPosition).getName().startsWith("Грузия ("))
        {
            // The name is cut at the first '(' and the space before it is kept. For example,
            // "Грузия (вина)" becomes "Грузия " because indexOf finds the '(' at index 7.
            final String name = mMenuList.get(groupPosition).getName().substring(0, mMenuList.get(groupPosition).getName().indexOf("("));
            groupHolder.name.setText(name);
        }
        else
        {
            groupHolder.name.setText(mMenuList.get(groupPosition).getName());
        }
        // The holder is written to the tag on every bind, so a recycled row always carries it into
        // the next call.
        view.setTag(groupHolder);
        ImageLoader.getInstance().displayImage(mMenuList.get(groupPosition).getImage(), groupHolder.icon);
        return view;
    }

    private class GroupHolder {
        public ImageView icon;
        public TextView name;

    }
}
