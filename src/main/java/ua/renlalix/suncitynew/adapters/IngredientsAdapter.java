/*
 * Feeds a list of food items into a list view, one row per item showing the name with its weight,
 * the price with the "грн" suffix and an image loaded by Universal Image Loader. Rows are recycled
 * through the view-holder pattern: the holder built for a new row is stored as the row's tag and
 * read back when Android passes that row in again.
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
import ua.renlalix.suncitynew.oldsuncity.model.IFoodItem;

public class IngredientsAdapter extends BaseAdapter {

    private List<IFoodItem> mIngridientsList;
    private Context mContext;

    public IngredientsAdapter(List<IFoodItem> IngridientsList, Context context) {
        this.mIngridientsList = IngridientsList;
        this.mContext = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ItemHolder holder;

        // A null convertView means no row is free for reuse, so one is inflated and its child
        // views are looked up once; otherwise the holder saved as the tag is reused and
        // findViewById is skipped.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ingridient_item, parent, false);

            holder.amt = (TextView) convertView.findViewById(R.id.amt);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);

        } else
            holder = (ItemHolder) convertView.getTag();

        try {

            holder.name.setText(mIngridientsList.get(position).getName() + "(" + mIngridientsList.get(position).getWeight() + ")");
            // intValue drops the fraction, so an amount of 12.9 is shown as "12грн".
            holder.amt.setText(mIngridientsList.get(position).getAmt().intValue() + "грн");
            ImageLoader.getInstance().displayImage(mIngridientsList.get(position).getUrlImg(), holder.icon);
            convertView.setTag(holder);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class ItemHolder {
        TextView amt;
        ImageView icon;
        TextView name;
    }
}
