/*
 * Every method checks Constants.DebugMode when it is called, so a change takes effect on the very
 * next call. The one-argument forms log under the tag SDKLog.
 */
package com.prilador.sdk.utils;

import android.util.Log;

import com.prilador.sdk.Constants;

/**
 * The SDK's log: written only while Constants.DebugMode is on (the ad reply's islog turns it on).
 */
public class SDKLog {
	private static final String TAG = "SDKLog";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (Constants.DebugMode) {
			// String.valueOf writes a null msg as the text "null".
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (Constants.DebugMode) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (Constants.DebugMode) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void e(String msg, Throwable tr) {
		if (Constants.DebugMode) {
			Log.e(TAG, String.valueOf(msg), tr);
		}
	}
}
