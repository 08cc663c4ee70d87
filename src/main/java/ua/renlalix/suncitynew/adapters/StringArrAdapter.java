/*
 * Adapts a List to BaseAdapter. The list is held by reference and read on every call, so changes
 * the caller makes appear after notifyDataSetChanged.
 */
package ua.renlalix.suncitynew.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ua.renlalix.suncitynew.R;

/**
 * Shows each item's toString() in one text row, for lists and spinners alike. Subclasses with
 * richer rows override getView.
 */
public class StringArrAdapter<T> extends BaseAdapter {
    /**
     * Not copied; the caller's list backs getCount, getItem and getView.
     */
    private List<T> mList;
    protected Context mContext;

    public StringArrAdapter(List<T> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.string_item, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(mList.get(position)));
        return convertView;
    }
}
