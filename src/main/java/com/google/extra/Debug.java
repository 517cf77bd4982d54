/*
 * Writes a message to the Android debug log under the tag "Debug".
 */
package com.google.extra;

import android.util.Log;

public class Debug {
    private static final String TAG = "Debug";

    public static void Log(String msg) {
        Log.d(TAG, msg);
    }
}
