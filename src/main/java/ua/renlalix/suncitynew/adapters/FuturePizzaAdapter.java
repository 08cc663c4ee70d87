/*
 * Lists PizzaItemModel entries, one row each, showing name with weight, price in whole units and
 * an image. Row 0 always shows a local pizza drawable, while later rows load their image with a
 * rounded displayer. When an entry's count is two or more, the count appears as a multiplier
 * before its price.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.oldsuncity.model.PizzaItemModel;

public class FuturePizzaAdapter extends BaseAdapter {

    private List<PizzaItemModel> mIngridientsList;
    private Context mContext;


    public FuturePizzaAdapter(List<PizzaItemModel> ingridientsList, Context mContext) {
        this.mIngridientsList = ingridientsList;
        this.mContext = mContext;

    }

    @Override
    public int getCount() {
        return mIngridientsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mIngridientsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ItemHolder itemHolder;
        if (view == null) {
            itemHolder = new ItemHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.future_pizza_item, viewGroup, false);
            itemHolder.amt = (TextView) view.findViewById(R.id.amt);
            itemHolder.icon = (ImageView) view.findViewById(R.id.icon);
            itemHolder.name = (TextView) view.findViewById(R.id.name);
            // The tag is set only when a row is inflated. That is enough here because the holder
            // object stays attached to the view for its whole life.
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        // Any binding exception is printed and swallowed, and the row is still returned.
        try {
            // Name and weight are joined with no space. For example, name Cheese and weight 50
            // display as Cheese(50).
            itemHolder.name.setText(mIngridientsList.get(position).getName() + "(" + mIngridientsList.get(position).getWeight() + ")");
            int count = mIngridientsList.get(position).getCount();
            // Counts of 0 or 1 show only the price. For larger counts the count is prefixed: count
            // 3 with amount 12.7 gives 3x12 грн, because intValue drops the fraction.
            if (count < 2){
            itemHolder.amt.setText(mIngridientsList.get(position).getAmt().intValue() + " грн");}
            else {
            itemHolder.amt.setText(count+"x"+mIngridientsList.get(position).getAmt().intValue() + " грн");
            }
            // Position 0 never goes through the image loader, whatever URL that item has; a load
            // still pending for the recycled row is cancelled.
            if (position==0){ImageLoader.getInstance().cancelDisplayTask(itemHolder.icon);
                itemHolder.icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.pizza));}
            else{
            // A new options object with a rounded displayer of radius 100 is built on every bind
            // of rows after the first.
            ImageLoader.getInstance().displayImage(mIngridientsList.get(position).getUrlImg(), itemHolder.icon,
                    new DisplayImageOptions.Builder()
                            .displayer(new RoundedBitmapDisplayer(100))
                            .build());}
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }


    public class ItemHolder {
        ImageView icon;
        TextView name, amt;


    }
}
