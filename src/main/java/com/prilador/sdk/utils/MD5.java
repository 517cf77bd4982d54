/*
 * Hashes the string's UTF-8 bytes and hex-encodes them; on any exception it logs and returns "".
 */
package com.prilador.sdk.utils;

import java.security.MessageDigest;

/**
 * MD5 of a string, as 32 lower-case hex digits.
 */
public class MD5 {

	public static String getMD5(String str) {
		try {
			return toHex(MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8")));
		} catch (Exception e) {
			SDKLog.e("MD5", "getMD5 err " + e);
			return "";
		}
	}

	static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// The mask turns each signed byte into 0..255, so -1 prints as ff; %02x pads, so 10
			// prints as 0a.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}
}
