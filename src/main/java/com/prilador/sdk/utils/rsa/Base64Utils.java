package com.prilador.sdk.utils.rsa;

import android.util.Base64;

/**
 * Base64 text of bytes (no line breaks) and back.
 */
public class Base64Utils {

	public static String encode(byte[] bytes) {
		// NO_WRAP gives one line with no breaks.
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}

	public static byte[] decode(String str) {
		// DEFAULT also accepts text with line breaks; input that is not Base64 throws
		// IllegalArgumentException.
		return Base64.decode(str, Base64.DEFAULT);
	}
}
