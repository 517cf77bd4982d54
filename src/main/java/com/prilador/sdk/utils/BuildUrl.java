/*
 * Assembles query strings for config, channel config, stay report and sign-in requests by joining
 * key=value pairs with &. Values come from arguments, the device, app and location holders, and
 * the map built by AppUtils.getPackageInfo.
 */
package com.prilador.sdk.utils;

import android.content.Context;

import com.prilador.sdk.AppInfo;
import com.prilador.sdk.ConfigureModule;
import com.prilador.sdk.Constants;
import com.prilador.sdk.DeviceInfo;
import com.prilador.sdk.GeoInfo;

import java.net.URLEncoder;
import java.util.HashMap;

public class BuildUrl {
	private static final String AND = "&";

	/**
	 * Arguments are joined without encoding, so an & or = inside one changes how the query splits.
	 */
	public static String buildConfig(String c, String appid, String pkg, String ext) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("https://api.adsdk.example/phone/config.php?").append(buildKeyValuePair("c", c)).append(AND).append(buildKeyValuePair("appid", appid)).append(AND).append(buildKeyValuePair("pkg", pkg)).append(AND).append(buildKeyValuePair("ext", ext));
		return buffer.toString();
	}

	public static String buildMiChnConfig(String pkg) {

		StringBuffer buffer = new StringBuffer();
		buffer.append("https://api.adsdk.example/phone/mi.php?").append(buildKeyValuePair("pkg", pkg));
		return buffer.toString();
	}

	public static String buildStayParams(Context context, int src, HashMap<String, String> entity) {
		StringBuffer buffer = new StringBuffer();

		// Map keys are renamed in the query: rxb becomes ixb and txb becomes oxb. sec and pay are
		// always sent empty, and a key absent from the map is written as null.
		buffer.append(buildKeyValuePair("did", DeviceInfo.getDid(context))).append(AND).append(buildKeyValuePair("pkg", entity.get("pkg"))).append(AND)
				.append(buildKeyValuePair("pid", PreferencesHelper.getInstance(context).getAppid())).append(AND).append(buildKeyValuePair("del", entity.get("del"))).append(AND)
				.append(buildKeyValuePair("md5", entity.get("md5"))).append(AND).append(buildKeyValuePair("ixb", entity.get("rxb"))).append(AND).append(buildKeyValuePair("oxb", entity.get("txb"))).append(AND).append(buildKeyValuePair("sec", ""))
				.append(AND).append(buildKeyValuePair("pay", "")).append(AND).append(buildKeyValuePair("src", String.valueOf(src))).append(AND).append(buildKeyValuePair("chn", ConfigureModule.getConfigureData("", "c").toString()));

		return buffer.toString();
	}

	public static String BuildSignIn(Context context, String mPid) {
		StringBuffer buffer = new StringBuffer();

		// Starts with & because the result is appended to an existing query. Values here and below
		// go through single-argument URLEncoder.encode, which uses the platform default charset,
		// and the "" + prefix turns null into the text null.
		buffer.append(AND).append(buildKeyValuePair("vsdk", Constants.VERSION)).append(AND).append(buildKeyValuePair("plt", Constants.PLATFORM_ANDROID)).append(AND).append(buildKeyValuePair("net", URLEncoder.encode("" + DeviceInfo.getNetWorkState(context))))
				.append(AND).append(buildKeyValuePair("opt", URLEncoder.encode("" + DeviceInfo.getOperator(context)))).append(AND).append(buildKeyValuePair("pid", mPid)).append(AND).append(buildKeyValuePair("pkg", AppInfo.packageName))
				.append(AND);

		// If any device or location lookup below throws, the pairs already appended stay and the
		// rest are dropped, which can leave a trailing &.
		try {
			buffer.append(buildKeyValuePair("ime", URLEncoder.encode("" + DeviceInfo.device.get("ime")))).append(AND).append(buildKeyValuePair("mdl", URLEncoder.encode("" + DeviceInfo.device.get("mdl")))).append(AND)
					.append(buildKeyValuePair("brd", URLEncoder.encode("" + DeviceInfo.device.get("brd")))).append(AND).append(buildKeyValuePair("osv", URLEncoder.encode("" + DeviceInfo.device.get("ov")))).append(AND)
					.append(buildKeyValuePair("ltd", GeoInfo.loc.getString("ltd"))).append(AND).append(buildKeyValuePair("lgd", GeoInfo.loc.getString("lgd")));
		} catch (Throwable e) {
		}

		return buffer.toString();
	}

	/**
	 * No escaping is done here; callers that need it encode the value first.
	 */
	private static String buildKeyValuePair(String key, String value) {
		return key + "=" + value;
	}

}
