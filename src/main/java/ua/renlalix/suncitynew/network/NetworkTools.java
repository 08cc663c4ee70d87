/*
 * Builds GET request URLs for the server API: each method appends an op/action pair, the fixed
 * api_id and its own parameters, and free-text values pass through encodeParam first. Orders are
 * added with an XML payload and later updated by order id, and device IMEIs are either registered
 * or checked.
 */
package ua.renlalix.suncitynew.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NetworkTools {

    /**
     * String.valueOf turns null into the text "null", which is then sent as is. URLEncoder uses
     * form encoding, so "a b&c" becomes "a+b%26c". Every JVM must support UTF-8, so the catch is
     * not expected to run.
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final String getOrderUrl(String xml) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://restaurant.example/api/?");
        urlBuilder.append("op=orders&action=add");
        urlBuilder.append("&api_id=" + "YOUR_API_ID");
        urlBuilder.append("&xml=" + encodeParam(xml));
        return urlBuilder.toString();

    }

    public static String getConfirmUrl(String orderID, boolean isPaid, boolean hasDiscount) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append("http://restaurant.example/api/?");
        urlBuilder.append("op=orders&action=update");
        urlBuilder.append("&api_id=" + "YOUR_API_ID");
        urlBuilder.append("&order_id=" + encodeParam(orderID));
        urlBuilder.append("&is_paid=" + (isPaid ? 1 : 0));
        urlBuilder.append("&discount=" + (hasDiscount ? 1 : 0));
        return urlBuilder.toString();
    }

    public static String setImei(String imei) {
        String s = "&imei=" + encodeParam(imei);
        return "http://restaurant.example/api/?op=imei&action=add" + "&api_id=" + "YOUR_API_ID" + s;
    }

    public static String getImei(String imei) {
        String s = "&imei=" + encodeParam(imei);
        return "http://restaurant.example/api/?op=imei&action=exists" + "&api_id=" + "YOUR_API_ID" + s;
    }

}
