/*
 * Binds each bar group to a row showing its name and an image that Universal Image Loader loads
 * asynchronously; rows are recycled through convertView.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.GroupFoodModel;

/**
 * The bar's groups, each shown with its image and name.
 */
public class BarMenuAdapter extends StringArrAdapter<GroupFoodModel> {

    public BarMenuAdapter(List<GroupFoodModel> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // BaseAdapter reports a single view type by default, so any recycled convertView comes
        // from menu_group_item and has both views.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
        // Called on every bind, so a recycled row shows its own item's image rather than the
        // previous one's.
        ImageLoader.getInstance().displayImage(getItem(position).getImage(), (ImageView) convertView.findViewById(R.id.icon));
        return convertView;
    }
}
