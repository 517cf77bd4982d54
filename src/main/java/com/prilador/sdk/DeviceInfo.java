/*
 * Collects device, SIM, network, screen and storage details and publishes them as static fields
 * and as a single JSONObject, device. initDeviceInfo does the gathering in one pass: user agent,
 * MAC, Wi-Fi names, screen size, a device id, then every value under short keys in device. The
 * device id comes from preferences, else from a file on shared external storage, else from an MD5
 * of the first IMEI, the MAC and the Android ID. It is saved back to both places. getDid repeats
 * that lookup for callers that need the id without a full initDeviceInfo. The file helpers and
 * getToday are also used by ConfigureModule.
 */
package com.prilador.sdk;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.prilador.sdk.utils.MD5;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceInfo {

	/**
	 * Null until initDeviceInfo runs; each call builds a new object.
	 */
	public static JSONObject device = null;

	public static int screenWidth = 0;

	public static int screenHeight = 0;

	public static int densityDpi = 0;

	public static String mac = "";

	/**
	 * Cached values; getSsid refills ssid only while it is empty.
	 */
	private static String bssid = "";

	private static String ssid = "";

	public static String USER_AGENT = "";

	/**
	 * Set by initDeviceInfo, or lazily by getDid.
	 */
	public static PreferencesHelper helper;

	private static String operator = "";

	/**
	 * When initDeviceInfo derives it, the id has hyphens removed and is at most 32 characters;
	 * getDid does neither.
	 */
	private static String did = "";

	/**
	 * Set to true once a ready SIM is seen and never set back to false.
	 */
	public static boolean isSim = false;

	// 网络状态： WiFi ｜ 3G ｜ 4G ｜ Unknown Mobile Network
	public class NetworkState {
		/**
		 * Codes returned by getNetWorkState and written to device under net.
		 */
		public static final int NS_UNKNOWN = 0;
		public static final int NS_WIFI = 1;
		public static final int NS_2G = 2;
		public static final int NS_3G = 3;
		public static final int NS_4G = 4;
	}

	/**
	 * Must run before anything reads device or the public screen fields. Each call rebuilds device
	 * from scratch.
	 */
	@TargetApi(17)
	public static void initDeviceInfo(Context context) {
		if (Build.VERSION.SDK_INT >= 17) {// 4.2之前不可用,会导致崩溃
			USER_AGENT = WebSettings.getDefaultUserAgent(context);
		} else {
			USER_AGENT = getCurrentUserAgent();
		}

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		// Imei may supply zero, one or more IMEIs. Only the first two go into device, and the id
		// fallback uses the first.
		ArrayList<String> imeis = new Imei().getImei(context);
		WifiInfo info = wm.getConnectionInfo();
		String macAddress = getMacAddress();

		mac = macAddress;
		bssid = info.getBSSID();
		// Android reports the SSID inside double quotes; they are stripped here. getSsid also
		// strips angle brackets.
		ssid = info.getSSID().replaceAll("\"", "");

		String imsi = null;
		String iccId = null;
		try {
			imsi = tm.getSubscriberId();
			iccId = tm.getSimSerialNumber();
		} catch (Exception e) {
			// no phone, or phone-state permission refused (always so from Android 10)
		}
		if (null != tm && tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
			isSim = true;
		}
		String ov = android.os.Build.VERSION.RELEASE;
		android.view.WindowManager windowManager = (android.view.WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		android.util.DisplayMetrics dm = new android.util.DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		densityDpi = dm.densityDpi;

		float dpi = dm.density;
		String mdl = android.os.Build.MODEL.replaceAll("_", "!");
		String brd = android.os.Build.BRAND;
		int net = getNetWorkState(context);
		String opt = getOperator(context);
		String aid = android.provider.Settings.Secure.getString(
				context.getContentResolver(),
				android.provider.Settings.Secure.ANDROID_ID);
		// Id lookup order: the saved preference first, then the shared-storage file only if that
		// is empty, and the MD5 fallback last.
		helper = PreferencesHelper.getInstance(context);
		did = helper.getDid();
		if (TextUtils.isEmpty(did)) {
			try {
				File file = new File(DeviceInfo.getSdcardPath()
						+ "/Android/.sys");
				String str = readStringFromFile(file);

				try {
					// readStringFromFile returns null for a missing or unreadable file. trim()
					// then throws and is caught, so did stays empty and the MD5 fallback is used.
					did = str.trim();
				} catch (Exception e) {
				}
				if (TextUtils.isEmpty(did)) {
					// If imeis is empty, get(0) throws. The outer catch then skips saving and
					// writing, and did stays empty.
					did = MD5.getMD5(imeis.get(0) + macAddress + aid);
					SDKLog.e("info", "deviceinfo-----getMD5----->" + did);
			

				}
				if (did != null) {
					// Example: a stored value "ab-cd" becomes "abcd", and any id longer than 32
					// characters keeps only its first 32.
					did = did.replace("-", "").trim();
				}

				if (did != null && did.length() > 32) {
					did = did.substring(0, 32);
					SDKLog.e("info", "deviceinfo----substring------>" + did);
			
				}

				// Written to preferences and back to the file, so the next lookup finds it at the
				// first step.
				helper.saveDid(did);
				writeStringToFile(file, did);
			} catch (Exception e) {
			}

		}

		try {
			device = new JSONObject();
			device.put("dvt", 1);

			device.put("did", did);

			// With no IMEI, neither ime key is written.
			if (imeis.size() == 1) {
				device.put("ime", imeis.get(0));
			} else if (imeis.size() >= 2) {
				device.put("ime", imeis.get(0));
				device.put("ime2", imeis.get(1));
			}

			// icc and imsi both carry the subscriber id, and iccid carries the SIM serial. A
			// missing value is sent as an empty string rather than being left out.
			if (TextUtils.isEmpty(imsi)) {
				device.put("icc", "");
			} else {
				device.put("icc", imsi);
			}

			if (TextUtils.isEmpty(iccId)) {
				device.put("iccid", "");
			} else {
				device.put("iccid", iccId);
			}

			if (TextUtils.isEmpty(imsi)) {
				device.put("imsi", "");
			} else {
				device.put("imsi", imsi);
			}

			device.put("plt", Constants.PLATFORM_ANDROID);
			device.put("ov", ov);
			device.put("dpi", dpi);
			device.put("swidth", screenWidth);
			device.put("sheight", screenHeight);
			device.put("mdl", mdl);
			device.put("brd", brd);
			device.put("aid", aid);
			device.put("lg", Locale.getDefault().getLanguage());
			device.put("net", net);
			device.put("opt", opt);
			try {
				// Forms t<target SDK>_b<device API level>, e.g. t28_b30. A failure only logs, and
				// tver is left out.
				device.put("tver", "t"
						+ context.getApplicationInfo().targetSdkVersion + "_b"
						+ android.os.Build.VERSION.SDK_INT);
			} catch (Throwable e) {
				SDKLog.d("get_targetandbuildver_err");
				

			}

			if (TextUtils.isEmpty(macAddress)) {
				device.put("mac", "");
			} else {
				device.put("mac", macAddress);
			}
			int si = 0;
			if (isSim) {
				si = 1;
			}
			device.put("si", si);
			device.put("bssid", bssid);
			device.put("ssid", ssid);

			// Both branches write the same user agent, chosen at the top of the method.
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				device.put("ua", USER_AGENT);
			} else {
				device.put("ua", USER_AGENT);
			}

			// Value is "<total bytes>_<available bytes>" from getStorageSize.
			device.put("storesize", getStorageSize(context));

		} catch (Exception e1) {
			// A failure here leaves device holding only the keys put before it.
			e1.printStackTrace();
		}
		

	}

	/**
	 * Reads the hardware address of eth1, else wlan0, and formats each byte as two uppercase hex
	 * digits followed by a colon; bytes 0x0A and 0x1B give "0A:1B". With neither interface, or on
	 * any exception (including a null address), it returns the fixed value 02:00:00:00:00:02.
	 */
	private static String getMacAddress() {

		try {
			StringBuffer macBuffer = new StringBuffer();

			NetworkInterface nif = NetworkInterface.getByName("eth1");
			if (nif == null) {
				nif = NetworkInterface.getByName("wlan0");
			}
			if (nif == null)
				return "02:00:00:00:00:02";

			byte[] macBytes = nif.getHardwareAddress();
			for (byte b : macBytes) {
				macBuffer.append(String.format("%02X:", b));
			}
			// Drops the trailing colon; an empty address gives an empty string.
			if (macBuffer.length() > 0) {
				macBuffer.deleteCharAt(macBuffer.length() - 1);
			}
			return macBuffer.toString();
		} catch (Exception e) {
			return "02:00:00:00:00:02";
		}
	}

	/**
	 * Reads the current connection only while the cached SSID is empty, then strips quotes and
	 * angle brackets.
	 */
	public static String getSsid(Context context) {
		if (TextUtils.isEmpty(ssid)) {
			WifiManager wm = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wm.getConnectionInfo();

			ssid = info.getSSID().replaceAll("\"", "").replaceAll("<", "")
					.replaceAll(">", "");
		}

		return ssid;
	}

	/**
	 * Follows the same order as initDeviceInfo, but the MAC comes from WifiInfo.getMacAddress and
	 * the id is neither stripped of hyphens nor shortened. Any Throwable is swallowed, and did is
	 * returned as it stands, possibly null or empty.
	 */
	public static String getDid(Context context) {
		try {
			if (TextUtils.isEmpty(did)) {

				if (helper == null) {
					helper = PreferencesHelper.getInstance(context);
				}
				did = helper.getDid();

				if (TextUtils.isEmpty(did)) {
					WifiManager wm = (WifiManager) context
							.getSystemService(Context.WIFI_SERVICE);
					ArrayList<String> imeis = new Imei().getImei(context);
					WifiInfo info = wm.getConnectionInfo();
					String macAddress = info.getMacAddress();
					String aid = android.provider.Settings.Secure.getString(
							context.getContentResolver(),
							android.provider.Settings.Secure.ANDROID_ID);
					File file = new File(DeviceInfo.getSdcardPath()
							+ "/Android/.sys");
					// A missing file gives null here. trim() then throws, is caught, and the MD5
					// fallback runs.
					String str = readStringFromFile(file);

					try {
						did = str.trim();
					} catch (Exception e) {
						e.printStackTrace();

					}
					if (TextUtils.isEmpty(did)) {
						did = MD5.getMD5(imeis.get(0) + macAddress + aid);
					}

					helper.saveDid(did);
					writeStringToFile(file, did);

				}
			}
		} catch (Throwable e) {
			

		}
		return did;
	}

	/**
	 * Joins the year digits and the unpadded day of year, e.g. day 5 gives the year followed by 5
	 * and day 45 the year followed by 45. Only a comparison for equality with another getToday
	 * value is meaningful.
	 */
	public static int getToday() {
		Calendar c = Calendar.getInstance();
		return Integer.parseInt("" + c.get(Calendar.YEAR)
				+ c.get(Calendar.DAY_OF_YEAR));

	}

	/**
	 * Total and free bytes of external storage, each as blocks × block size, joined by "_".
	 * Example: 1000 blocks of 4096 with 250 free give "4096000_1024000".
	 */
	private static synchronized String getStorageSize(Context context) {
		File pPath = Environment.getExternalStorageDirectory();
		StatFs pFS = new StatFs(pPath.getPath());
		long pTotalBlockCount = pFS.getBlockCount();
		long pSingleBlockSize = pFS.getBlockSize();
		long pAvailableBlockCount = pFS.getAvailableBlocks();
		return "" + (pTotalBlockCount * pSingleBlockSize) + "_"
				+ (pSingleBlockSize * pAvailableBlockCount);

	}

	/**
	 * Builds a browser-style user agent by hand, used below API 17: Mozilla/<release>(Linux;
	 * Android <release>; <language>-<country>; <model> Build/<id>) plus a fixed WebKit and Chrome
	 * tail.
	 */
	private static synchronized String getCurrentUserAgent() {
		Locale locale = Locale.getDefault();
		StringBuffer buffer = new StringBuffer();
		String version = Build.VERSION.RELEASE;
		if (version.length() > 0) {
			buffer.append("Mozilla/" + version);
			buffer.append("(Linux; Android " + version);
		} else {
			buffer.append("Mozilla/1.0");
			buffer.append("(Linux; Android " + version);
		}
		buffer.append("; ");
		final String language = locale.getLanguage();
		if (language != null) {
			buffer.append(language.toLowerCase());
			// getCountry returns an empty string rather than null when no country is set, so the
			// "-" is still added, giving e.g. "en-".
			final String country = locale.getCountry();
			if (country != null) {
				buffer.append("-");
				buffer.append(country.toLowerCase());
			}
		} else {
			buffer.append("en");
		}
		// The model is added only on release builds (codename REL).
		if ("REL".equals(Build.VERSION.CODENAME)) {
			final String model = Build.MODEL;
			if (model.length() > 0) {
				buffer.append("; ");
				buffer.append(model);
			}
		}
		final String id = Build.ID;
		// The closing parenthesis and the WebKit tail are added only when Build.ID is not empty.
		if (id.length() > 0) {
			buffer.append(" Build/");
			buffer.append(id);
			buffer.append(")AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/45.0.2454.95 Mobile Safari/537.36");
		}
		return buffer.toString();
	}

	/**
	 * Reads the whole file in 1024-character chunks and returns null on any failure, including a
	 * missing file.
	 */
	public static String readStringFromFile(File file) {
		String str = null;
		try {
			FileReader fr = new FileReader(file);
			StringBuffer sb = new StringBuffer();
			char c[] = new char[1024];
			int count = 0;
			while (true) {
				count = fr.read(c);
				if (count == -1) {
					break;
				}
				sb.append(c, 0, count);
			}
			fr.close();
			return sb.toString();
		} catch (Exception e) {
		}
		return str;
	}

	/**
	 * Replaces the content by deleting and recreating the file. Any failure, such as a missing
	 * parent folder, is silently dropped.
	 */
	public static void writeStringToFile(File file, String str) {
		try {
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();
			FileWriter fw = new FileWriter(file);
			fw.write(str);
			fw.close();
		} catch (Exception e) {

		}
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();

	}

	/**
	 * Caches the first non-empty operator code. CDMA phones use the network operator and others
	 * the SIM operator, in both cases only while the SIM is ready. Without a ready SIM the result
	 * is empty, and the next call tries again.
	 */
	public static String getOperator(Context context) {
		if (!TextUtils.isEmpty(operator)) {
			return operator;

		}
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephonyManager != null) {
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
				if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					operator = telephonyManager.getNetworkOperator();
				}
			} else {
				if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
					operator = telephonyManager.getSimOperator();
				}
			}
		}
		return operator;
	}

	/**
	 * Wi-Fi gives NS_WIFI, mobile is classified by radio type, and any other type or no connection
	 * gives NS_UNKNOWN.
	 */
	public static int getNetWorkState(Context context) {
		if (context == null) {
			return NetworkState.NS_UNKNOWN;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			String typeName = networkInfo.getTypeName();
			if ("WIFI".equalsIgnoreCase(typeName)) {
				return NetworkState.NS_WIFI;
			} else if ("MOBILE".equalsIgnoreCase(typeName)) {
				return getMobileNetworkState(context);
			} else {
				return NetworkState.NS_UNKNOWN;
			}
		} else {
			return NetworkState.NS_UNKNOWN;
		}
	}

	/**
	 * Maps radio types to generations. HSDPA, HSUPA, HSPAP, EVDO_B and EHRPD count as 4G here,
	 * while HSPA and UMTS count as 3G. A refused permission or an unlisted type gives NS_UNKNOWN.
	 */
	private static int getMobileNetworkState(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		int networkType;
		try {
			networkType = telephonyManager.getNetworkType();
		} catch (SecurityException e) {// phone-state permission refused
			return NetworkState.NS_UNKNOWN;
		}
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return NetworkState.NS_2G;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return NetworkState.NS_2G;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return NetworkState.NS_2G;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return NetworkState.NS_3G;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return NetworkState.NS_3G;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return NetworkState.NS_2G;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return NetworkState.NS_4G;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return NetworkState.NS_4G;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return NetworkState.NS_4G;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return NetworkState.NS_3G;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return NetworkState.NS_4G;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return NetworkState.NS_3G;
		case TelephonyManager.NETWORK_TYPE_HSPAP: {
			return NetworkState.NS_4G;
		}
		case TelephonyManager.NETWORK_TYPE_IDEN: {
			return NetworkState.NS_2G;
		}
		case TelephonyManager.NETWORK_TYPE_LTE: {
			return NetworkState.NS_4G;
		}
		default:
			return NetworkState.NS_UNKNOWN;
		}
	}

}
