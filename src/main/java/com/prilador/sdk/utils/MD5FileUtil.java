package com.prilador.sdk.utils;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 of a file's bytes, as 32 lower-case hex digits ("" when the file can't be read).
 */
public class MD5FileUtil {

	/**
	 * Read in 8 KB blocks, so a large video is never held whole; "" never equals a non-empty
	 * expected MD5.
	 */
	public static String getFileMD5String(String path) {
		try (InputStream in = new FileInputStream(path)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				digest.update(buffer, 0, count);
			}
			return MD5.toHex(digest.digest());
		} catch (Exception e) {
			SDKLog.e("MD5FileUtil", "getFileMD5String err " + e);
			return "";
		}
	}
}
