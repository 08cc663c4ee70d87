/*
 * Holds the app's custom Maps receive permission name as a constant.
 */
package ua.renlalix.suncitynew;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="ua.renlalix.suncitynew.permission.MAPS_RECEIVE";
    }
}
