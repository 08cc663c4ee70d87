package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps Android v2 (not served by any registry). No map is rendered: the
 * markers are listed as text, one line each, with their coordinates.
 */
public final class GoogleMap {
    private final StringBuilder markers = new StringBuilder();
    private TextView view;

    public Marker addMarker(MarkerOptions options) {
        markers.append(options.getTitle()).append(" (").append(options.getPosition().latitude)
                .append(", ").append(options.getPosition().longitude).append(")\n");
        if (view != null) view.setText(markers);
        return new Marker();
    }

    void showIn(TextView view) {
        this.view = view;
        view.setText(markers);
    }
}
