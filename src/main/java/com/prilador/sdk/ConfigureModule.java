/*
 * Keeps the SDK's remote settings in one static JSONObject. initConfigModule loads it from a cache
 * file under AppInfo.packageDataDir and fills in built-in defaults when the res entry is missing.
 * It then asks the server for new settings at most once per day number from DeviceInfo.getToday.
 * getConfigureData answers lookups by ad type and key, falling back to fixed values or an empty
 * string.
 */
package com.prilador.sdk;

import android.content.Context;

import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.utils.BuildUrl;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigureModule {

	private static String ConfigFile = "config.cfg";
	private static JSONObject configureDic = null;

	public static void initConfigModule(final Context context, String slotId) {
		try {

			// Path is <files dir>/Uniplay/config.cfg. A file that does not hold valid JSON throws
			// JSONException, which is caught below and leaves configureDic as it was.
			String dirpath = AppInfo.packageDataDir + "/" + Constants.Uniplay_Dir + "/" + ConfigFile;
			File showConfigFile = new File(dirpath);
			if (showConfigFile.exists()) {
				configureDic = new JSONObject(DeviceInfo.readStringFromFile(showConfigFile));
			} else {
				configureDic = new JSONObject();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		try {
			// A dictionary without res, such as one from a missing file, gets the defaults:
			// enablelbs 1, ext "none", c "wzhl", banner intervaltime 20, all three ad switches on,
			// and res 0 so a reload keeps them.
			if (configureDic.has("res") == false) {
				JSONObject slots = new JSONObject();
				slots.put("enablelbs", 1);
				slots.put("ext", "none");
				slots.put("c", "wzhl");
				JSONObject banner = new JSONObject();
				banner.put("intervaltime", 20);
				banner.put("adswitch", 1);
				slots.put("banner", banner);
				JSONObject interst = new JSONObject();
				interst.put("adswitch", 1);
				slots.put("interst", interst);
				JSONObject splash = new JSONObject();
				splash.put("adswitch", 1);
				slots.put("splash", splash);
				configureDic.put("slots", slots);
				configureDic.put("res", 0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The server is asked only when the stored config time differs from today's number.
		// saveConfigTime runs only after a reply parses, so a failed or unparsable reply leaves
		// the stored time alone and the next call asks again.
		if (PreferencesHelper.getInstance(context).getConfigTime() != DeviceInfo
				.getToday()) {

			String packageName = context.getPackageName();

			// c and ext come from the current dictionary, either the defaults or the cached file.
			// Adding "" turns each Object result into a String.
			String configUrl = BuildUrl.buildConfig(getConfigureData("", "c")+"", slotId,packageName,getConfigureData("", "ext")+"");
			SDKLog.e("ConfigUrl", configUrl);

			HttpUtil.AddTaskToQueueTail(configUrl, 0, new ClickParser(),
					new TaskEntity.OnResultListener() {

						@Override
						public void onResult(Object aobj) {
								// The task's output is the raw reply text. It replaces
								// configureDic and is written to the cache file only if it parses
								// as JSON.
								TaskEntity pTask = (TaskEntity) aobj;
								try {
									
									String resultString = (String) pTask.outObject ;
									configureDic = new JSONObject(resultString);

									String dirpath = (AppInfo.packageDataDir + "/" + Constants.Uniplay_Dir + "/" + ConfigFile);
									File showConfigFile = new File(dirpath);
									showConfigFile.mkdirs();
									DeviceInfo.writeStringToFile(showConfigFile,resultString);
									
									PreferencesHelper.getInstance(context).saveConfigTime();
								} catch (JSONException e) {
								}

						}

						// Errors are ignored; configureDic and the stored time stay as they were.
						@Override
						public void onError(Object aobj) {
						}
					});
		}
	}

	/**
	 * showType picks the banner, interst or splash section, and any other showType reads
	 * enablelbs, ext or c directly under slots. adswitch and enablelbs come back as Boolean
	 * (stored 1 is true), intervaltime as Integer, and ext and c as String. An unknown key or any
	 * failed lookup yields the empty string.
	 */
	public static Object getConfigureData(String showType, String key) {
		Object result = "";
		try {
			// Loads the same cache file when this is called before initConfigModule has set the
			// dictionary.
			if (null == configureDic) {
				String dirpath = (AppInfo.packageDataDir + "/" + Constants.Uniplay_Dir + "/" + ConfigFile);
				File showConfigFile = new File(dirpath);
				if (showConfigFile.exists()) {
					configureDic = new JSONObject(DeviceInfo
							.readStringFromFile(showConfigFile));
				}
			}

			// With no dictionary, these fixed answers match the defaults above. An unmatched key
			// falls through to the lookups below, whose exception is swallowed, so the result is
			// the empty string.
			if (null == configureDic) {
				if (showType.equals("banner")) {
					if (key.equals("intervaltime")) {
						return 20;
					} else if (key.equals("adswitch")) {
						return true;
					}
				} else if (showType.equals("interst")) {
					if (key.equals("adswitch")) {
						return true;
					}
				} else if (showType.equals("splash")) {
					if (key.equals("adswitch")) {
						return true;
					}
				} else {
					if (key.equals("enablelbs")) {
						return true;
					} else if (key.equals("ext")) {
						return "none";
					} else if (key.equals("c")) {
						return "wzhl";
					}
				}
			}

			// Example: with the defaults, ("banner", "intervaltime") gives 20, ("splash",
			// "adswitch") gives true and ("", "c") gives "wzhl".
			JSONObject resultDic = configureDic.getJSONObject("slots");

			if (showType.equals("banner")) {
				if (key.equals("intervaltime")) {
					JSONObject banner = resultDic.getJSONObject("banner");
					int i = banner.getInt("intervaltime");
					result = i;
				} else if (key.equals("adswitch")) {
					JSONObject banner = resultDic.getJSONObject("banner");
					int i = banner.getInt("adswitch");
					result = (i == 1);
				}
			} else if (showType.equals("interst")) {

				if (key.equals("adswitch")) {
					JSONObject interst = resultDic.getJSONObject("interst");
					int i = interst.getInt("adswitch");
					result = (i == 1);
				}
			} else if (showType.equals("splash")) {

				if (key.equals("adswitch")) {
					JSONObject splash = resultDic.getJSONObject("splash");
					int i = splash.getInt("adswitch");
					result = (i == 1);
				}
			} else {
				if (key.equals("enablelbs")) {
					result = (resultDic.getInt("enablelbs")) == 1;
				} else if (key.equals("ext")) {
					result = resultDic.getString("ext");
				} else if (key.equals("c")) {
					result = resultDic.getString("c");
				}
			}

		} catch (Exception e) {
		}

		return result;
	}

}
