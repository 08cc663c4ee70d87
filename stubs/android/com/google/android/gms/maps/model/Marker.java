package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps Android v2 (not served by any registry): a marker placed on the map.
 */
public final class Marker {
}
