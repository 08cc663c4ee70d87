/*
 * Adapts a list of basket items to a ListView. Each row shows the item's image, name, amount,
 * count and info, and rows alternate background colours. A row's delete button removes that item
 * from the list, refreshes the view and then calls the basket-changed listener. Row views are
 * recycled through a holder object kept in each view's tag.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.BasketItemModel;
import ua.renlalix.suncitynew.ui.fragments.BasketFragment;

public class BasketAdapter extends BaseAdapter {
    /**
     * The list is held by reference, not copied, so delete clicks remove items from the caller's
     * own list.
     */
    private ArrayList<BasketItemModel> mList;
    private Context mContext;
    private BasketFragment.BasketChangedListener mBasketChangedListener;

    public BasketAdapter(ArrayList<BasketItemModel> mList, Context mContext, BasketFragment.BasketChangedListener listener) {
        this.mList = mList;
        this.mContext = mContext;
        this.mBasketChangedListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        BasketItemHolder basketItemHolder;
        // A newly inflated row looks up its child views once. A recycled row reuses the holder
        // that the previous call stored in its tag.
        if (convertView == null) {
            basketItemHolder = new BasketItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.basket_item, parent, false);
            basketItemHolder.name = (TextView) convertView.findViewById(R.id.name);
            basketItemHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            basketItemHolder.amt = (TextView) convertView.findViewById(R.id.amt);
            basketItemHolder.descr = (TextView) convertView.findViewById(R.id.descr);
            basketItemHolder.count = (TextView) convertView.findViewById(R.id.count);
            basketItemHolder.delete = (ImageButton) convertView.findViewById(R.id.delete);
        } else {
            basketItemHolder = (BasketItemHolder) convertView.getTag();
        }
        // Any exception while binding is printed and swallowed, so the row is still returned,
        // possibly only partly filled.
        try {
            // PIZZA items show a local drawable. Every other item type loads its image from the
            // item's URL.
            if (mList.get(position).getType() == BasketItemModel.BasketItemType.PIZZA) {
                basketItemHolder.icon.setImageResource(R.drawable.pizza_nice);
            } else
                ImageLoader.getInstance().displayImage(mList.get(position).getItem().getUrlImg(), basketItemHolder.icon);

            basketItemHolder.name.setText(mList.get(position).getItem().getName());
            basketItemHolder.amt.setText(mList.get(position).getAmt() + " грн.");
            basketItemHolder.count.setText(mList.get(position).getCount() + " шт.");
            basketItemHolder.descr.setText(mList.get(position).getInfo());

            // Even positions get a faint translucent white and odd positions are transparent. Both
            // branches set a colour because a recycled row keeps whatever background it had
            // before.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(Color.parseColor("#14ffffff"));
            } else {
                convertView.setBackgroundColor(Color.TRANSPARENT);
            }

            // A new listener is attached on every bind and captures this call's position. A click
            // therefore removes the item at the position the row had when it was last bound.
            basketItemHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mList.remove(position);
                    BasketAdapter.this.notifyDataSetChanged();
                    mBasketChangedListener.onBasketChanged();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag is set for both new and recycled rows so the next recycle finds the holder.
        convertView.setTag(basketItemHolder);
        return convertView;
    }

    private class BasketItemHolder {
        TextView name, amt, descr, count;
        ImageView icon, delete;

    }
}
