/*
 * Holds one eagerly created AdManager and runs SDK setup through it: under external storage it
 * deletes a Uniplay folder whose last-modified time is more than 16 whole days old, recreates its
 * Data and Download subfolders, then initializes geo, app, device and configuration modules and
 * saves the appid. Cleanup runs before the subfolders are made, so a removed tree comes back
 * empty. The track methods have empty bodies.
 */
package com.prilador.sdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * AdManager 广告管理 负责初始化
 */
public final class AdManager
{
	private static AdManager instance = new AdManager();

	public static AdManager getInstance()
	{
		return instance;
	}

	private boolean isInited = false;

	public static long splashLastUpdate;
	public static long interstLastUpdate;

	@Override
	protected void finalize() throws Throwable
	{
		super.finalize();
	}

	public void initAdManager(Context context, String appid)
	{
		try
		{
			// Skips only when a prior call finished and DeviceInfo.device is non-null; otherwise
			// the whole setup runs again.
			if (isInited && DeviceInfo.device != null)
				return;
			try
			{
				File file = new File(Environment
						.getExternalStorageDirectory().toString()
						+ File.separator
						+ "Uniplay");
				if (file.exists()) {
					long createTime = file.lastModified();
					SDKLog.e("AdManager", "file create time:" + createTime
							+ "  format_time:"
							+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(createTime)));
					long nowTime = System.currentTimeMillis();
					SDKLog.e("AdManager", "nowTime:" + nowTime
							+ "  format_nowTime:"
							+ new SimpleDateFormat("yyyy-MM-dd").format(new Date(nowTime)));

					// Integer division truncates to whole days: 16.9 days gives 16, which does not
					// exceed 16, so deletion needs at least 17 full days.
					long interval = (nowTime - createTime) / (1000 * 60 * 60 * 24);
					SDKLog.e("AdManager", "interval day:" + interval);
					//超过16天,则删除文件夹
					if (interval > 16) {
						Utils.deleteDirWihtFile(file, true);
					}
				}
			}
			catch (Throwable ex)
			{
				Log.e("AdManager", "change filepath err ");
			}
			File data = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Uniplay/Data/");
			if (!data.exists())
				data.mkdirs();
			File downpath = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "Uniplay/Download/");
			if (!downpath.exists())
				downpath.mkdirs();
			GeoInfo.initGeoInfo(context);
			AppInfo.initAppInfo(context);
			DeviceInfo.initDeviceInfo(context);
			ConfigureModule.initConfigModule(context, appid);
			PreferencesHelper.getInstance(context).saveAppid(appid);
		}
		catch (Throwable ex)
		{
			Log.e("AdManager", "initAdManager err ");
			ex.printStackTrace();
		}
		// Set after the outer catch, so it becomes true even when setup threw; the device check
		// above is what then permits a retry.
		isInited = true;
	}

	/**
	 * 统计已经返回广告对象
	 */
	static void trackFetchedAd()
	{

	}

	/**
	 * 统计请求广告
	 */
	public static void trackRequestAd()
	{

	}

	/**
	 * 统计已经展示广告
	 */
	static void trackShowAd()
	{

	}

}
