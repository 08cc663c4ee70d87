/*
 * Routes the app's plain HTTP calls through one shared NetDevice with a 20-second timeout, and
 * turns every failure into null after printing its stack trace.
 */
package ua.renlalix.suncitynew.network;

import ua.renlalix.framework.network.NetDevice;

/**
 * Blocking HTTP calls for the background tasks. Each returns the answer's body, or null when the
 * request fails.
 */
public class NetworkManager {

    private static final NetDevice device = new NetDevice(null);

    static {
        // 20000 ms for connecting and for each read, set once when the class loads.
        device.setTimeout(20000);
    }

    public static String makeGetRequest(String url) {
        // A null body makes NetDevice send a GET, so both methods share one error path.
        return makePostRequest(url, null);
    }

    /**
     * A null body sends a GET.
     */
    public static String makePostRequest(String url, String body) {
        try {
            return device.request(url, body, "text/plain", null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
