/*
 * Stand-in for the Mimo ad SDK (an ad service, not rebuilt here): the SDK start. init answers on the
 * main thread: ready when an app id is given, else failed.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MimoSdk {

    private static volatile boolean sReady;
    private static Context sContext;

    public static void setDebug(boolean debug) {
        Log.i("MimoSdk", "stand-in debug=" + debug);
    }

    public static void setEnableUpdate(boolean enable) {
    }

    public static void init(Context context, final String appId, String appKey, String appToken, final IMimoSdkListener listener) {
        sReady = false;
        sContext = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onSdkInitFailed();
                } else {
                    sReady = true;
                    listener.onSdkInitSuccess();
                }
            }
        });
    }

    public static boolean isSdkReady() {
        return sReady;
    }

    /** The app's context, where the SDK makes its ad views. */
    public static Context getContext() {
        return sContext;
    }
}
