package com.prilador.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.prilador.sdk.utils.PreferencesHelper;

import org.json.JSONObject;

/**
 * The device's location sent with each ad request: "ltd" latitude and "lgd" longitude, the last
 * known one when the config allows it (enablelbs) and the app may read it, else the last stored.
 */
public final class GeoInfo {

	/**
	 * Replaced whole at the end of initGeoInfo, never edited in place.
	 */
	public static JSONObject loc = new JSONObject();

	public static void initGeoInfo(Context context) {
		PreferencesHelper helper = PreferencesHelper.getInstance(context);
		try {
			// Boolean.TRUE.equals is false for null or a non-Boolean value, so a missing setting
			// leaves location off.
			if (Boolean.TRUE.equals(ConfigureModule.getConfigureData("", "enablelbs"))) {
				LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
				// Enabled providers only; the first one with a known fix wins, in the order the
				// manager lists them.
				for (String provider : lm.getProviders(true)) {
					Location location = lm.getLastKnownLocation(provider);
					if (location != null) {
						helper.saveLtd(String.valueOf(location.getLatitude()));
						helper.saveLgd(String.valueOf(location.getLongitude()));
						break;
					}
				}
			}
		} catch (Throwable e) {
			// no location permission or service: the stored location stands
		}
		try {
			JSONObject geo = new JSONObject();
			// Written even when no fix was found, so the last stored location goes out.
			geo.put("ltd", helper.getLtd());
			geo.put("lgd", helper.getLgd());
			loc = geo;
		} catch (Exception e) {
		}
	}
}
