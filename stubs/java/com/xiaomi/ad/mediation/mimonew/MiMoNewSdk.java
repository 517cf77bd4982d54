/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service, not rebuilt here): the SDK start. It only
 * notes the app; the stand-in's ads load without it.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

public class MiMoNewSdk {

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config) {
        Log.i("MiMoNewSdk", "stand-in init appId=" + appId + " appName=" + appName + " debug=" + config.debug);
    }
}
