package com.prilador.sdk.utils;

import android.text.TextUtils;

import com.prilador.sdk.DownloadService;
import com.prilador.sdk.net.HttpManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads an ad's video into the download folder (Uniplay/Download/, DownloadService.DL_PATH),
 * where the players look for it by the MD5 of its URL.
 */
public class DownLoadUtil {

	/**
	 * Blocking: true when the file md5name is in the download folder with the MD5 vmd5 (any
	 * content when vmd5 is empty), fetching vurl first if it is not.
	 */
	public static boolean downloadAd(String md5name, String vmd5, String vurl) {
		File file = new File(DownloadService.DL_PATH + md5name);
		// A file that is already there with the right MD5 is not fetched again; one with the wrong
		// MD5 is written over.
		if (file.exists() && hasMd5(file, vmd5)) {
			return true;
		}
		try {
			InputStream in = HttpManager.getInstance().doGet(vurl);
			if (in == null) {
				return false;
			}
			// The result of mkdirs is not checked; a folder that can't be made shows up as the
			// FileOutputStream's exception.
			file.getParentFile().mkdirs();
			try (InputStream body = in; OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = body.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			}
		} catch (Exception e) {
			SDKLog.e("DownLoadUtil", "downloadAd err " + e);
			// A part-written file is removed, so the next call does not find it and take it as
			// done.
			file.delete();
			return false;
		}
		// Checked again after writing; with an empty vmd5, any download that finished counts.
		if (!hasMd5(file, vmd5)) {
			SDKLog.e("DownLoadUtil", "downloadAd md5 mismatch " + vurl);
			file.delete();
			return false;
		}
		return true;
	}

	private static boolean hasMd5(File file, String vmd5) {
		return TextUtils.isEmpty(vmd5) || vmd5.equalsIgnoreCase(MD5FileUtil.getFileMD5String(file.getPath()));
	}
}
