package com.prilador.sdk;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.prilador.sdk.utils.PreferencesHelper;

import java.util.ArrayList;

/**
 * The device's IMEIs: those the phone gives now merged with those stored before
 * (PreferencesHelper.saveIMEI). Never empty: a device without one (no phone, no permission) gets
 * a single "".
 */
public class Imei {

	public ArrayList<String> getImei(Context context) {
		StringBuilder found = new StringBuilder();
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// Two slots. getImei needs API 26; on older devices it throws, and the throw is caught
			// below as no IMEI.
			for (int slot = 0; slot < 2; slot++) {
				String imei = tm.getImei(slot);
				if (imei != null) {
					// Joined with '_', so two slots give "A_B_".
					found.append(imei).append('_');
				}
			}
		} catch (Throwable e) {
			// no phone, or READ_PHONE_STATE refused
		}
		// An empty string is passed when no slot gave an IMEI.
		ArrayList<String> imeis = PreferencesHelper.getInstance(context).saveIMEI(found.toString());
		if (imeis.isEmpty()) {
			imeis.add("");
		}
		return imeis;
	}
}
