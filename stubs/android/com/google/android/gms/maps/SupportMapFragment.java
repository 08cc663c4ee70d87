package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for Google Maps Android v2's map fragment (not served by any registry). Its view is a
 * plain light panel listing the map's markers; like the real one, getMap() is null until the view
 * exists.
 */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public final GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(getActivity());
        view.setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        view.setTextColor(Color.BLACK);
        view.setGravity(Gravity.CENTER);
        map = new GoogleMap();
        map.showIn(view);
        return view;
    }
}
