/*
 * Opens a map screen for one Restaurant taken from the launching intent: onCreate reads the
 * restaurant, adds a new SupportMapFragment and sets the title, and onStart puts a single marker
 * at the restaurant's coordinates, titled like the screen.
 */
package ua.renlalix.suncitynew.ui.activities.map;

import android.os.Bundle;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ua.renlalix.suncitynew.R;
import ua.renlalix.suncitynew.core.BaseActivity;
import ua.renlalix.suncitynew.oldsuncity.model.newmodels.Restaurant;

/**
 * Shows the restaurant passed under "restar" on a map, with a marker at its coordinates.
 */
public class MapRestaurant extends BaseActivity {
    /**
     * Read in onCreate and used again in onStart, so the intent must carry it.
     */
    private Restaurant restaurant;
    private SupportMapFragment mapFragment;
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_restaurant);
        // Throws when the intent carries no extras.
        restaurant = (Restaurant) getIntent().getExtras().getSerializable("restar");
        mapFragment = SupportMapFragment.newInstance();
        getSupportFragmentManager().beginTransaction().replace(R.id.map, mapFragment).commit();
        setTitle(restaurant.toString());
    }

    /**
     * The map exists once the fragment's view does, which is after the activity has started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen returns; the null check keeps the map to one marker.
        if (marker == null) {
            // geo_x is taken as latitude and geo_y as longitude; text that is not a number throws
            // NumberFormatException.
            LatLng position = new LatLng(Double.parseDouble(restaurant.getGeo_x()), Double.parseDouble(restaurant.getGeo_y()));
            marker = mapFragment.getMap().addMarker(new MarkerOptions().position(position).title(restaurant.toString()));
        }
    }
}
