/*
 * Reads app and device facts through the application context of VigameLoader.mActivity, so that
 * field has to be set before any method here runs. Settings come from the manifest meta-data, and
 * a missing bundle, key or package yields an empty string. Telephony ids yield an empty string
 * when they are null or when permission is refused. The install id is created on first use and
 * kept in shared preferences.
 */
package com.google.extra.platform;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.libVigame.VigameLoader;

import java.util.UUID;

/**
 * The platform's facts about the running app, read through the framework's activity. The app id,
 * project id and channel are settings: meta-data "appid", "prjid", "lsn" and "mmid" in the app's
 * manifest.
 */
public class Utils {

    private static Context context() {
        return VigameLoader.mActivity.getApplicationContext();
    }

    /**
     * Non-string meta-data values go through String.valueOf, so an integer 300 comes back as
     * "300".
     */
    private static String setting(String key) {
        Context context = context();
        try {
            ApplicationInfo ai = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = ai.metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppName() {
        Context context = context();
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static String get_package_name() {
        return context().getPackageName();
    }

    public static String get_appid() {
        return setting("appid");
    }

    /**
     * An empty or non-numeric prjid gives 0, since parseInt throws on both.
     */
    public static int get_prjid() {
        try {
            return Integer.parseInt(setting("prjid"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String get_lsn() {
        return setting("lsn");
    }

    public static String get_mmid() {
        return setting("mmid");
    }

    public static String get_imei() {
        TelephonyManager tm = telephony();
        try {
            // getDeviceId throws SecurityException when the phone-state permission is missing;
            // that case and a null id both give an empty string.
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String get_imsi() {
        TelephonyManager tm = telephony();
        try {
            // Handled the same way as the IMEI: a null id or a refused permission gives an empty
            // string.
            String imsi = tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** An id made once for this install and kept in its preferences. */
    public static String get_uuid() {
        // The first call stores a random UUID and later calls return the stored one; apply writes
        // to disk in the background but updates the preferences in memory at once.
        SharedPreferences sp = context().getSharedPreferences("platform", Context.MODE_PRIVATE);
        String uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
