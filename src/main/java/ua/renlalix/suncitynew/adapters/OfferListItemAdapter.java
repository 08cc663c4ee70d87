/*
 * Lists the dishes of a list offer in the child-item layout, binding the name, the price with a "
 * грн." suffix and an image loaded asynchronously.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.FoodModel;

/**
 * The dishes of a list offer, each with its image, name and price.
 */
public class OfferListItemAdapter extends StringArrAdapter<FoodModel> {

    public OfferListItemAdapter(ArrayList<FoodModel> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.expandablelist_child_item, parent, false);
        }
        // Fetched once per bind through getItem, which throws IndexOutOfBoundsException for a
        // position outside the list.
        FoodModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(model.getName());
        ((TextView) convertView.findViewById(R.id.amt)).setText(model.getAmt() + " грн.");
        // The load runs off the main thread and fills the ImageView later, so getView returns
        // without waiting for it.
        ImageLoader.getInstance().displayImage(model.getUrlImg(), (ImageView) convertView.findViewById(R.id.icon));
        return convertView;
    }
}
