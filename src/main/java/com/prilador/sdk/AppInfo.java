/*
 * Reads the host app's label, package name, version and first-install time once, keeps them in
 * static fields and in the compact JSON object app, and records the app's cache and files
 * directory paths. Other classes read these fields directly, and ConfigureModule builds its file
 * paths from packageDataDir, so initAppInfo must run before them.
 */
package com.prilador.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONObject;

public class AppInfo {

	public static String appName = "";
	public static String packageName = "";
	public static String versionName = "";
	public static int versionCode = 0;
	public static long installTime = 0;

	public static String packageDataDir = "";
	public static String packageCacheDir = "";

	public static JSONObject app = null;
	private static boolean isInited = false;

	/**
	 * 初始化应用信息
	 * 
	 * @param context
	 *            应用上下文
	 * @return 是否成功
	 */
	public static final boolean initAppInfo(Context context) {
		// Only the first call does any work; later calls return true at once without reading the
		// context again.
		if (isInited) {
			return isInited;
		}
		PackageManager packageManager = context.getPackageManager();
		// A failure here is swallowed: fields set so far are kept, app may be null or partly
		// filled, and the directory paths below are still recorded.
		try {
			appName = context.getApplicationInfo().loadLabel(packageManager)
					.toString();
			packageName = context.getPackageName();
			PackageInfo info = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			versionName = info.versionName;
			versionCode = info.versionCode;
			installTime = info.firstInstallTime;

			app = new JSONObject();
			app.put("an", appName);
			app.put("pkg", packageName);
			app.put("ver", versionName);
			app.put("vc", versionCode);
			app.put("ist", installTime);
			app.put(Constants.ISGDT, 1);

		} catch (Exception e) {
		}

		packageCacheDir = context.getCacheDir().getAbsolutePath();
		packageDataDir = context.getFilesDir().getAbsolutePath();
		isInited = true;
		return isInited;
	}
}
