/*
 * Reads the platform's ANDROID_ID for this device and falls back to the literal "unknown" when the
 * setting returns null.
 */
package ua.renlalix.framework.utils;

import android.content.Context;
import android.provider.Settings;

public final class SerialUtils {

	private SerialUtils() {
	}

	/**
	 * Identifier of this device: Settings.Secure.ANDROID_ID, or "unknown" when it is not set.
	 */
	public static String getPhoneSerial(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "unknown";
	}
}
