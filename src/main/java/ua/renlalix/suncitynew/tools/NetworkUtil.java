/*
 * Reports whether the device has an active network that is connected, logging ONLINE or OFFLINE
 * under the "status" tag.
 */
package ua.renlalix.suncitynew.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtil {
	public static boolean isOnline(Context mContext) {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		
		boolean isNetworkAvailable = false;
		
		// Having no active network counts as offline, the same as a disconnected one.
		if (nInfo != null && nInfo.isConnected()) {
		    Log.v("status","ONLINE");
		    isNetworkAvailable = true;
		} else {
			Log.v("status","OFFLINE");
		}
		return isNetworkAvailable;
	}
}
