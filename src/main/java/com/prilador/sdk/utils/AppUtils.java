/*
 * Gathers facts about apps through the PackageManager: whether a package is installed, the full
 * installed-app list, and per-package cumulative network byte counts plus an APK MD5 in a string
 * map. It also turns a drawable into Base64 PNG text. The map keys pkg, del, md5, rxb and txb are
 * the ones BuildUrl.buildStayParams reads.
 */
package com.prilador.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.TrafficStats;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AppUtils {

	/**
	 * Returns 0 for a missing path, so a missing file and an empty one look the same.
	 */
	private static long getApkFileSize(String path) {
		File mApkFile = new File(path);
		if (mApkFile.exists())
			return mApkFile.length();
		else
			return 0;
	}

	public synchronized static String drawableToByte(Drawable drawable) {
		if (drawable != null) {

			// Translucent drawables get ARGB_8888 to keep alpha; opaque ones use the smaller
			// RGB_565.
			Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawable.draw(canvas);

			// Four bytes per pixel only sizes the stream's starting buffer; PNG is lossless, so
			// the quality value of 80 does not change the output.
			int size = bitmap.getWidth() * bitmap.getHeight() * 4;
			ByteArrayOutputStream out = new ByteArrayOutputStream(size);
			bitmap.compress(Bitmap.CompressFormat.PNG, 80, out);

			byte[] imagedata = out.toByteArray();
			// Base64.DEFAULT output contains line breaks, which callers receive as part of the
			// string.
			return Base64.encodeToString(imagedata, Base64.DEFAULT);
		}
		return null;
	}

	/**
	 * 获取安装应用的流量信息
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static HashMap<String, String> getPackageInfo(Context context, String packageName) {

		HashMap<String, String> entity = new HashMap<String, String>();
		try {
			// A missing package, or any failure in the MD5 step, falls to the catch block, which
			// reports del as 1 with zero traffic and an empty md5.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			int uid = packageInfo.applicationInfo.uid;

			// 得到该应用的流量；接口返回总流量，需要自行计算两次之间的间隔流量
			long flowIn = TrafficStats.getUidRxBytes(uid);
			long flowOut = TrafficStats.getUidTxBytes(uid);

			entity.put("rxb", String.valueOf(flowIn));
			entity.put("txb", String.valueOf(flowOut));
			// del is 0 whenever the lookup and MD5 both succeed.
			entity.put("del", String.valueOf(0));

			entity.put("md5", MD5FileUtil.getFileMD5String(packageInfo.applicationInfo.publicSourceDir));
			entity.put("pkg", packageName);
		} catch (Exception e) {
			entity.put("del", String.valueOf(1));
			entity.put("rxb", String.valueOf(0));
			entity.put("txb", String.valueOf(0));
			entity.put("md5", "");
			entity.put("pkg", packageName);
		}
		return entity;
	}

	public static boolean isPkgInstalled(Context context, String PkgName) {

		try {
			PackageInfo pi;
			// NameNotFoundException means not installed; other exceptions are not caught here.
			pi = context.getPackageManager().getPackageInfo(PkgName, PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return false;
	}

	public static List<ApplicationInfo> getInstalledApplications(Context context) {
		final PackageManager pm = context.getPackageManager();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Includes packages whose data was kept after uninstall, sorted by display label.
		List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
		Collections.sort(packages, new ApplicationInfo.DisplayNameComparator(pm));
		return packages;
	}

	public static boolean hasPkg(Context context, String pkgName) {

		// Loads and sorts the whole list on each call; pkgName must not be null because equals is
		// called on it.
		List<ApplicationInfo> pkgList = getInstalledApplications(context);
		boolean isAppSin = false;
		for (ApplicationInfo pkgInfo : pkgList) {
			if (pkgName.equals(pkgInfo.packageName)) {
				isAppSin = true;
				break;
			}
		}
		return isAppSin;
	}
}
