/*
 * Persists the SDK's small pieces of state in one SharedPreferences file named by NAME: ids,
 * timestamps of periodic jobs, per-kind counters and time strings, per-aid limits and report
 * values, a deduplicated IMEI list and a comma-separated list of digests. getInstance builds a
 * single process-wide instance, and its constructor stores the application context in a static
 * field that every instance method reads, so getInstance must first be called with a non-null
 * context. Each getter reopens the file and falls back to a fixed default. Each setter writes one
 * key and calls commit, which writes synchronously. Several keys are built from an aid string plus
 * a suffix or prefix, so each aid gets its own entry.
 */
package com.prilador.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilador.sdk.DeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class PreferencesHelper {
	private static final String NAME = "Uniplay";
	/**
	 * Static, so it lives as long as the process; the constructor stores the application context
	 * rather than the caller's context, so no Activity is held here.
	 */
	private static Context context;
	private static PreferencesHelper instance;

	private PreferencesHelper(Context context) {
		PreferencesHelper.context = context.getApplicationContext();
	}

	/**
	 * These constants are the literal key strings in the file; renaming one leaves values already
	 * saved under the old name unreachable.
	 */
	public static final String CONFIG_TIME = "config_time";
	public static final String NR = "NR";
	public static final String IM = "im";
	public static final String DID = "uniplay_did";
	public static final String APPID = "appid";
	public static final String LGD = "lgd";
	public static final String LTD = "ltd";
	public static final String COLLECT_TIME = "collect_time";
	public static final String DEL_DIR_TIME = "DEL_DIR_TIME";
	public static final String HEART_TIME = "heart_time";
	private static final String SIGNIN_AID = "SIGNIN_AID";

	public static final String MI_APPID = "MI_APPID";
	public static final String MI_INTERST = "MI_INTERST";
	public static final String MI_SPLASH = "MI_SPLASH";

	public static final String COLLECT_INDEX = "collect_index";
	public static final String PLAYVURL_TIME = "PLAYVURL_TIME";

	private static final String NOADWAIT = "NOADWAIT";
	private static final String NOADNUM = "NOADNUM";

	/**
	 * Unlike the other key names these are instance fields, but they are used the same way, as
	 * suffixes after an aid.
	 */
	private String INSTALL_SUCC = "INSTALL_SUCC";
	private String APPACTIVE = "APPACTIVE";
	
	/**
	 * Each ad kind has an int counter key ending in CONT and a String time key ending in TIME; the
	 * time keys are public, the counter keys private.
	 */
	private static final String SCONT = "SCONT";
	public static final String STIME = "STIME";
	private static final String BCONT = "BCONT";
	public static final String BTIME = "BTIME";
	private static final String ICONT = "ICONT";
	public static final String ITIME = "ITIME";
	private static final String VCONT = "VCONT";
	public static final String VTIME = "VTIME";
	private static final String NCONT = "NCONT";
	public static final String NTIME = "NTIME";
	
	public static final String VURL_MD5 = "VURL_MD5";

	// appid
	public String getAppid() {
		// Returns the empty string until saveAppid has run.
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(APPID, "");
	}

	public void saveAppid(String Appid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(APPID, Appid);
		editor.commit();
	}

	public long getHeartTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(HEART_TIME, 0);
	}

	public void saveHeartTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores the current wall-clock milliseconds rather than a caller value; getHeartTime
		// returns 0 before the first save.
		editor.putLong(HEART_TIME, System.currentTimeMillis());
		editor.commit();
	}

	// MI_APPID
	public String getMI_APPID() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// These three MI keys default to null, whereas appid, lgd and ltd default to the empty
		// string.
		return sharedPreferences.getString(MI_APPID, null);
	}

	public void saveMI_APPID(String Appid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(MI_APPID, Appid);
		editor.commit();
	}

	public String getMI_INTERST() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(MI_INTERST, null);
	}

	public void saveMI_INTERST(String Appid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(MI_INTERST, Appid);
		editor.commit();
	}

	public String getMI_SPLASH() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(MI_SPLASH, null);
	}

	public void saveMI_SPLASH(String Appid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(MI_SPLASH, Appid);
		editor.commit();
	}

	public static synchronized PreferencesHelper getInstance(Context context) {
		// Builds the instance only once and ignores the context on later calls; a null context
		// before any instance exists returns null.
		if (instance == null && context != null) {
			instance = new PreferencesHelper(context);
		}
		return instance;
	}

	public boolean isNeverRun() {
		// Reads with MODE_MULTI_PROCESS while saveNR writes with MODE_PRIVATE; both open the same
		// file name.
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
		return preferences.getBoolean(NR, false);
	}

	public void saveNR() {
		// Any exception during the write is swallowed, so a failed write leaves the flag unset and
		// isNeverRun keeps returning false.
		try {
			SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putBoolean(NR, true);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public int getCollectIndex() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
		return preferences.getInt(COLLECT_INDEX, 0);
	}

	public void saveCollectIndex() {
		try {
			SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
			// Read, add one, write back: the first call stores 1, the next stores 2.
			int collectIndex = preferences.getInt(COLLECT_INDEX, 0) + 1;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt(COLLECT_INDEX, collectIndex);
			editor.commit();
		} catch (Exception e) {
		}
	}

	public int getCollectTime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
		return preferences.getInt(COLLECT_TIME, 0);
	}

	public void saveCollectTime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
		// Stores whatever int DeviceInfo.getToday() returns, not a millisecond timestamp;
		// getCollectTime returns 0 until the first save.
		int collectTime = DeviceInfo.getToday();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(COLLECT_TIME, collectTime);
		editor.commit();
	}

	public int getConfigTime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getInt(CONFIG_TIME, 0);
	}

	public void saveConfigTime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// Same scheme as saveCollectTime, under its own key.
		int lastConfigTime = DeviceInfo.getToday();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(CONFIG_TIME, lastConfigTime);
		editor.commit();
	}

	public String getLgd() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(LGD, "");
	}

	public void saveLgd(String Lgd) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(LGD, Lgd);
		editor.commit();
	}

	public String getLtd() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(LTD, "");
	}

	public void saveLtd(String Ltd) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(LTD, Ltd);
		editor.commit();
	}

	public String getDid() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String deviceinfo = sharedPreferences.getString(DID, null);
		// Normalizes on read as well as in saveDid, so the result has no hyphens or surrounding
		// whitespace and at most 32 characters. Example: a 36-character UUID with four hyphens
		// becomes 32 hex characters and needs no cut; a 40-character value without hyphens is cut
		// to its first 32.
		if (deviceinfo != null) {
			deviceinfo = deviceinfo.replace("-", "").trim();
		}
		if (deviceinfo != null && deviceinfo.length() > 32) {
			deviceinfo = deviceinfo.substring(0, 32);
			SDKLog.e("info", "getDid---------->" + deviceinfo);
		}
		return deviceinfo;
	}

	public void saveDid(String deviceinfo) {
		// A null deviceinfo skips normalization and is passed to putString as null, which
		// SharedPreferences treats as removing the key.
		if (deviceinfo != null) {
			deviceinfo = deviceinfo.replace("-", "").trim();
		}
		if (deviceinfo != null && deviceinfo.length() > 32) {
			deviceinfo = deviceinfo.substring(0, 32);
			SDKLog.e("info", "deviceinfo---------->" + deviceinfo);
		}
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(DID, deviceinfo);
		editor.commit();
	}

	public ArrayList<String> saveIMEI(String value) {
		// value must be non-null. Only the new value is upper-cased; tokens already stored are
		// read back as they are.
		value = value.toUpperCase();
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		Set<String> imeis = new HashSet<String>();
		// The stored form is ids joined by '_' with a trailing '_'; StringTokenizer skips the
		// empty token that separator leaves.
		String stored = sharedPreferences.getString(IM, "");
		StringTokenizer st = new StringTokenizer(stored, "_");
		String string;
		while (st.hasMoreTokens()) {
			string = st.nextToken();
			// Stored entries are validated again on every save, so any that fail isIMEI are
			// dropped from the rewritten string.
			if (isIMEI(string)) {
				imeis.add(string);
			}
		}
		// value may itself hold several '_'-separated ids, and each is validated separately.
		st = new StringTokenizer(value, "_");
		while (st.hasMoreTokens()) {
			string = st.nextToken();
			if (isIMEI(string)) {
				imeis.add(string);
			}
		}

		// The HashSet removes duplicates but keeps no order. If the stored string holds X and the
		// value holds Y and X, the set keeps X and Y once each, and the stored string becomes
		// "X_Y_" or "Y_X_", matching the order of the returned list.
		ArrayList<String> array = new ArrayList<String>();
		stored = "";
		for (String imei : imeis) {
			array.add(imei);
			stored += imei + "_";
		}
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(IM, stored);
		editor.commit();
		return array;
	}

	public static boolean isIMEI(String imei) {
		// The length check admits 12 to 18 characters, but the regex needs at least 13 hex digits
		// of either case, so 13 to 18 is the range actually accepted.
		Pattern pattern = Pattern.compile("^[0-9A-Fa-f]{13,18}+$");
		if (imei == null || imei.length() < 12 || imei.length() > 18) {
			return false;
		}
		if (pattern.matcher(imei).matches()) {
			// Rejects any id containing a run of nine identical decimal digits; for example
			// 356000000000123 fails on "000000000". Runs of a repeated hex letter are not checked.
			if (imei.indexOf("000000000") != -1) {
				return false;
			}
			if (imei.indexOf("111111111") != -1) {
				return false;
			}
			if (imei.indexOf("222222222") != -1) {
				return false;
			}
			if (imei.indexOf("333333333") != -1) {
				return false;
			}
			if (imei.indexOf("444444444") != -1) {
				return false;
			}
			if (imei.indexOf("555555555") != -1) {
				return false;
			}
			if (imei.indexOf("666666666") != -1) {
				return false;
			}
			if (imei.indexOf("777777777") != -1) {
				return false;
			}
			if (imei.indexOf("888888888") != -1) {
				return false;
			}
			if (imei.indexOf("999999999") != -1) {
				return false;
			}
			return true;
		} else {
			return false;
		}
	}

	public long getDelDirTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(DEL_DIR_TIME, 0);
	}

	public void saveDelDirTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Current wall-clock milliseconds; getDelDirTime returns 0 before the first save.
		editor.putLong(DEL_DIR_TIME, System.currentTimeMillis());
		editor.commit();
	}

	public static final String NATIVE_TIME = "NATIVE_TIME";

	public void saveNativeTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Current wall-clock milliseconds; getNativeTime returns 0 before the first save.
		editor.putLong(NATIVE_TIME, System.currentTimeMillis());
		editor.commit();
	}

	public long getNativeTime() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getLong(NATIVE_TIME, 0);
	}

	public void saveSignInAidDate(String aid, String date) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The key is the prefix followed by aid, so each aid keeps its own date string;
		// getSignInAidDate returns the empty string for an aid with no saved date.
		editor.putString(SIGNIN_AID + aid, date);
		editor.commit();
	}

	public String getSignInAidDate(String aid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getString(SIGNIN_AID + aid, "");
	}

	/**
	 * Looks up the raw key, so for per-aid entries the caller must build the combined key itself.
	 */
	public Boolean hasKey(String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.contains(key);
	}

	public String getStime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		// The time values are Strings stored exactly as passed in, with the empty string as the
		// default; the counters default to 0.
		return preferences.getString(STIME, "");
	}

	public void saveStime(String time) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(STIME, time);
		editor.commit();
	}
	
	public int getScont() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(SCONT, 0);
	}

	public void saveScont(int scont) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(SCONT, scont);
		editor.commit();
	}
	
	public String getBtime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(BTIME, "");
	}

	public void saveBtime(String time) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(BTIME, time);
		editor.commit();
	}
	
	public int getBcont() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(BCONT, 0);
	}

	public void saveBcont(int bcont) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(BCONT, bcont);
		editor.commit();
	}
	
	public String getItime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(ITIME, "");
	}

	public void saveItime(String time) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(ITIME, time);
		editor.commit();
	}
	
	public int getIcont() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(ICONT, 0);
	}

	public void saveIcont(int cont) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(ICONT, cont);
		editor.commit();
	}
	
	public String getVtime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(VTIME, "");
	}

	public void saveVtime(String time) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(VTIME, time);
		editor.commit();
	}
	
	public int getVcont() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(VCONT, 0);
	}

	public void saveVcont(int cont) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(VCONT, cont);
		editor.commit();
	}
	
	public String getNtime() {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(NTIME, "");
	}

	public void saveNtime(String time) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(NTIME, time);
		editor.commit();
	}
	
	public int getNcont() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(NCONT, 0);
	}

	public void saveNcont(int cont) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(NCONT, cont);
		editor.commit();
	}
	
	public void savaNoadnum(String aid, int noadnum) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clamps to a floor of 5, which is also getNoadnum's default, so a value read back is
		// never below 5: saving 2 stores 5, saving 8 stores 8.
		if (noadnum < 5) {
			noadnum = 5;
		}
		editor.putInt(aid + NOADNUM, noadnum);
		editor.commit();
	}
	
	public void savaNoadwait(String aid, int noadwait) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Clamps to a floor of 1, which is also getNoadwait's default: saving 0 or -3 stores 1.
		if (noadwait < 1) {
			noadwait = 1;
		}
		editor.putInt(aid + NOADWAIT, noadwait);
		editor.commit();
	}
	
	public int getNoadnum(String aid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(aid + NOADNUM, 5);
	}
	
	public int getNoadwait(String aid) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return sharedPreferences.getInt(aid + NOADWAIT, 1);
	}
	
	// 追加md5到逗号分隔列表末尾，去掉重复和空项
	public void saveVurlMd5(String md5) {
		String[] vurlMd5Arrays = getVurlMd5Array();
		StringBuilder resultStr = new StringBuilder();
		// getVurlMd5Array returns null when nothing is stored yet; then the list becomes just md5.
		if (vurlMd5Arrays != null) {
			SDKLog.d("VurlMd5", "saveVurlMd5 notNull:" + Arrays.toString(vurlMd5Arrays));
			for(int i = 0; i < vurlMd5Arrays.length; i++) {
				// Skips any existing copy of md5 and any blank entry, so md5 ends up once, at the
				// end. Example: stored "a,,b" with md5 "a" keeps only "b,", then appends "a" and
				// stores "b,a".
				if (vurlMd5Arrays[i].equals(md5) || Utils.stringIsEmpty(vurlMd5Arrays[i])) {
					
				} else {
					resultStr.append(vurlMd5Arrays[i]).append(",");
				}
			}
		}
		// Appended after the loop, so no comma follows the last entry.
		resultStr.append(md5);
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		SDKLog.d("VurlMd5", "saveVurlMd5 toString:" + resultStr.toString());
		editor.putString(VURL_MD5, resultStr.toString());
		editor.commit();
	}
	
	public String[] getVurlMd5Array() {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		String vurlmd5 = sharedPreferences.getString(VURL_MD5, "");
		SDKLog.d("VurlMd5", "getVurlMd5Array resultStr:" + vurlmd5);
		try{
			// Returns null rather than an empty array when nothing is stored. String.split drops
			// trailing empty strings but keeps inner ones, such as the middle of "a,,b", which
			// saveVurlMd5 then filters out.
			if (!Utils.stringIsEmpty(vurlmd5)) {
				return vurlmd5.split(",");
			}
		}catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public void savaPlayVurlTime(String aid, long playvurl_time) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores the caller's value unchanged, one entry per aid; getPlayVurlTime returns 0 for an
		// aid with no entry.
		editor.putLong(aid + PLAYVURL_TIME, playvurl_time);
		editor.commit();
	}

	public long getPlayVurlTime(String aid) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getLong(aid + PLAYVURL_TIME, 0);
	}
	
	//缓存app安装成功
	public void savaInstallsucc(String aid, String rptno) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Per-aid String keyed by aid plus the suffix; the getter returns the empty string for an
		// aid with no entry.
		editor.putString(aid + INSTALL_SUCC, rptno);
		editor.commit();
	}
	
	public String getInstallsucc(String aid) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(aid + INSTALL_SUCC, "");
	}
	
	//缓存app激活
	public void savaAppactive(String aid, String appactive) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Same per-aid scheme as savaInstallsucc, under the APPACTIVE suffix.
		editor.putString(aid + APPACTIVE, appactive);
		editor.commit();
	}
	
	public String getAppactive(String aid) {
		SharedPreferences preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		return preferences.getString(aid + APPACTIVE, "");
	}
}
