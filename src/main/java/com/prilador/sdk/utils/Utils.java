package com.prilador.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.prilador.sdk.AdEntity;
import com.prilador.sdk.AdWebClient;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.Constants;
import com.prilador.sdk.DownloadService;
import com.prilador.sdk.widget.CloseView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The SDK's small helpers.
 */
public class Utils {

	/** How long downloaded files are kept before DeleteDownLoadContentFileByTimeInterval clears them. */
	private static final long DOWNLOAD_KEEP_TIME = 24 * 60 * 60 * 1000L;

	/**
	 * Clears the download folder once DOWNLOAD_KEEP_TIME has passed since it was last cleared.
	 */
	public static void DeleteDownLoadContentFileByTimeInterval(Context context) {
		try {
			PreferencesHelper helper = PreferencesHelper.getInstance(context);
			// Measured from the last clearing, not from each file's age, so a file fetched just
			// before a clearing goes with the rest.
			if (System.currentTimeMillis() - helper.getDelDirTime() > DOWNLOAD_KEEP_TIME) {
				// false keeps the download folder itself.
				deleteDirWihtFile(new File(DownloadService.DL_PATH), false);
				helper.saveDelDirTime();
			}
		} catch (Throwable e) {
			// The error is logged and swallowed; the time is not saved, so the next call tries
			// again.
			SDKLog.e("Utils", "DeleteDownLoadContentFileByTimeInterval err " + e);
		}
	}

	/**
	 * Deletes everything inside dir, and dir itself when deleteSelf is true.
	 */
	public static void deleteDirWihtFile(File dir, boolean deleteSelf) {
		if (dir == null || !dir.exists()) {
			return;
		}
		// listFiles gives null when dir is a plain file or can't be read.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					deleteDirWihtFile(file, true);
				} else {
					// A file that can't be deleted is left as it is.
					file.delete();
				}
			}
		}
		if (deleteSelf) {
			dir.delete();
		}
	}

	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			// An empty list means no app would take the intent, so starting it would throw.
			return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * The URLs of list that are not in sent (click URLs already reported).
	 */
	public static ArrayList<String> filterClickData(List<String> list, List<String> sent) {
		ArrayList<String> result = new ArrayList<String>();
		if (list != null) {
			for (String url : list) {
				// Compared with equals, so a URL that differs only in its filled macros counts as
				// not sent.
				if (sent == null || !sent.contains(url)) {
					result.add(url);
				}
			}
		}
		return result;
	}

	/**
	 * The close button's size in pixels: btnsz dp when the ad gives one, else def.
	 */
	public static int getBtnsz(int def, int btnsz, float density) {
		// A btnsz of 0 or below means the ad gave none. Example: 30 dp at density 2.0 gives 60 px.
		if (btnsz > 0) {
			return (int) (btnsz * density);
		}
		return def;
	}

	public static String getDate(String pattern) {
		// Default locale and time zone; a new formatter each call, as SimpleDateFormat is not
		// thread-safe.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/**
	 * True while now (a "yyyy-M-d HH:mm:ss" date) is less than hours after start.
	 */
	public static boolean isOneHours(String start, String now, int hours) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d HH:mm:ss");
			// Example: with hours 1, a start and a now 90 minutes apart give false, 30 minutes
			// apart give true.
			long passed = format.parse(now).getTime() - format.parse(start).getTime();
			// A now earlier than start gives a negative span, and so true; a date that can't be
			// parsed gives false.
			return passed < hours * 60 * 60 * 1000L;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * A drawn close button, for ads whose close image is missing.
	 */
	public static View getDrawCloseView(Context context, int btnsz) {
		return new CloseView(context);
	}

	/**
	 * The web address inside a deep link (its first http or https part, decoded), or the link
	 * itself when it has none.
	 */
	public static String getUrlFromDepLink(String url) {
		// null and plain web links come back unchanged.
		if (url == null || url.startsWith("http")) {
			return url;
		}
		String decoded = Uri.decode(url);
		// Searched in the decoded text, so an encoded http%3A%2F%2F part is found too.
		int start = decoded.indexOf("http");
		// Everything from the first "http" on is kept, the deep link's later parameters included.
		return start < 0 ? url : decoded.substring(start);
	}

	/**
	 * Records the ad's app download in the database: AdWebClient.insertDownloadRecord does it.
	 */
	public static long insertDownloadRecord(Context context, AdEntity adData) {
		return new AdWebClient(context).insertDownloadRecord(context, adData);
	}

	public static boolean isAPK(String url) {
		// Matches ".apk" anywhere, the query included; toLowerCase uses the default locale.
		return url != null && url.toLowerCase().contains(".apk");
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceExisted(Context context, String cls) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// cls is the full class name; getRunningServices is deprecated, and on newer Android
		// versions it lists only the caller's own services.
		List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
		if (services != null) {
			for (ActivityManager.RunningServiceInfo info : services) {
				if (info.service.getClassName().equals(cls)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The list's entries joined by "," ("" for none).
	 */
	public static String list2String(List<String> list) {
		return list == null ? "" : TextUtils.join(",", list);
	}

	/**
	 * Fills the click point macros of url: ReportRule.replaceClickXY does it.
	 */
	public static String replaceXY(String url, float dx, float dy, float ux, float uy, String tag) {
		return url == null ? null : new ReportRule.Builder().build().replaceClickXY(url, dx, dy, ux, uy);
	}

	/**
	 * The list with __CLICK_ID__ replaced by clickId in each URL.
	 */
	public static ArrayList<String> replaceClickId(List<String> list, String clickId) {
		ArrayList<String> result = new ArrayList<String>();
		if (list != null) {
			for (String url : list) {
				// Every url and clickId must be non-null, as String.replace throws on null.
				result.add(url.replace(Constants.CLICKID, clickId));
			}
		}
		return result;
	}

	public static void showToast(Context context, String msg) {
		// Must run on a thread with a Looper, normally the main one.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean stringIsEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * What the view shows, drawn into a bitmap of its size.
	 */
	public static Bitmap view2Bitmap(View view) {
		// At least 1x1, as createBitmap throws on 0 before the view has been laid out.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * A blurred copy of the bitmap: scaled down to an eighth and back up with filtering.
	 */
	public static Bitmap blur(Context context, Bitmap bitmap) {
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		// Example: 1080x1920 goes down to 135x240 and back up; the filtering smooths the block
		// edges into a blur.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(width / 8, 1), Math.max(height / 8, 1), true);
		return Bitmap.createScaledBitmap(small, width, height, true);
	}
}
