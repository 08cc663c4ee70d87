/*
 * Binds each basket line of the ticket to a row showing the item's name, the count with an " шт."
 * suffix and the line amount with a " грн." suffix.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;

/**
 * Rows of the ticket: name, count and line total of each ordered item.
 */
public class TicketAdapter extends StringArrAdapter<BasketItemModel> {

    public TicketAdapter(ArrayList<BasketItemModel> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep ticket_item's three TextViews, so only their texts are reset on each
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ticket_item, parent, false);
        }
        // getItem(position) is the basket line, and its getItem() is the ordered food item whose
        // name fills the first column.
        BasketItemModel model = getItem(position);
        ((TextView) convertView.findViewById(R.id.name)).setText(model.getItem().getName());
        ((TextView) convertView.findViewById(R.id.count)).setText(model.getCount() + " шт.");
        ((TextView) convertView.findViewById(R.id.amt)).setText(model.getAmt() + " грн.");
        return convertView;
    }
}
