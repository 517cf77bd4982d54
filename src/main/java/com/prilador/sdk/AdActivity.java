/*
 * Shows an ad landing page in a full-screen WebView. When launched with an "action" extra, it
 * instead reports tracking URLs, starts a download through DownloadService and closes at once. On
 * the normal path, onCreate reads tracking lists, a deep link and app details from the Intent
 * extras, reports the click tracks and loads the "url" extra. It also adds a top-right close
 * button. After "st" seconds, mHandler adds a top-left close button and sets isInit_OK, which
 * onKeyDown needs before the back key does anything. LPGClient routes page links: deep links and
 * non-web schemes open other apps, while APK links and WebView downloads become records via
 * insertDownloadRecord.
 */
package com.prilador.sdk;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.prilador.sdk.interf.MacroReplace;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.DatabaseUtils;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.Record;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * 点击右上角关闭按钮时，插屏广告会调用InterstitialAdCloseListener#onInterstitialAdClose()
 *
 */
public class AdActivity extends Activity implements DownloadListener {

	/**
	 * Tracking URL lists from the Intent extras, joined into the download record by
	 * insertDownloadRecord; each stays null when its extra is absent.
	 */
	private ArrayList<String> appactive;
	private ArrayList<String> installsucc;
	private ArrayList<String> downsucc;
	/**
	 * Filled from the "kt" extra in onCreate.
	 */
	private ArrayList<String> kt = new ArrayList<String>();
	/**
	 * Close-button size value from the "btnsz" extra, passed to Utils.getBtnsz and
	 * Utils.getDrawCloseView; stays 0 without the extra.
	 */
	private int btnsz;
	/**
	 * Read from the "btnid" extra; selects the asset image that PicUtils.loadImageFromAsserts
	 * returns for both close buttons.
	 */
	private int closeStyle;
	/**
	 * Forwarded unchanged as the "dtimes" extra to DownloadService and gdService on every download
	 * start.
	 */
	private int dtimes;

	private String appname;
	private String pkg;

	private String lpg;
	private WebView adWebView;
	/**
	 * Static, so it is shared by all instances: the id of the download record started from this
	 * screen. 0 means none yet, so only the first download after onCreate (which resets it) starts
	 * the service.
	 */
	public static long databaseId = 0;
	/**
	 * Top-left button that mHandler adds; it is created in onCreate's close-button block, so it is
	 * null if that block fails first.
	 */
	ImageButton closeButton;
	FrameLayout contentLayout;
	/**
	 * Message 0 is posted by onCreate with a delay of st seconds. For example, st = 3 adds the
	 * button after 3000 ms. The finally block sets isInit_OK even when adding the view throws, so
	 * the back key is enabled either way.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				/**
				* 延迟显示左上角关闭按钮，之后允许返回键
				*/
				try {
					double density = AdActivity.this.getResources().getDisplayMetrics().density;
					int margin =(int) (0 * density);
					// Square side of 50 dp; for example, density 2.0 gives 100 px.
					int size = (int) (50*density);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.LEFT | Gravity.TOP);
					// Left 15 and top 25 are raw pixels, not scaled by density.
					layoutParams.setMargins(15,25, margin, margin);
					contentLayout.addView(closeButton ,layoutParams);
					contentLayout.requestLayout() ;
				} catch (Exception e) {
				} finally {
					isInit_OK = true ;
				}

			}

		};
	};
	private Activity context;


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			context = this;
			// Read before the "action" branch so both the direct-download path and the page path
			// forward it.
			if (getIntent().hasExtra("dtimes")) {
				dtimes = getIntent().getIntExtra("dtimes", 0);
			}
			// Direct-download path: reports the "track" list as an unknown send type, starts
			// DownloadService for the existing "id" record, and finishes without building any UI.
			if (getIntent().hasExtra("action")) {
				ArrayList<String> tracks = getIntent().getStringArrayListExtra("track");
				new ReportRule.Builder().arrayList(tracks).sendTypeId(MacroReplace.SEND_TYPE_UNKNOWN).build().sendReportTrack();

				Intent it = new Intent(context.getApplication(), DownloadService.class);
				it.putExtra("action", "b");
				it.putExtra("id", getIntent().getLongExtra("id", 0));
				it.putExtra("dtimes", this.dtimes);
				context.getApplication().startService(it);
				try {
					// When Utils.isServiceExisted does not report DownloadService running,
					// gdService is started with the same extras.
					if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
						Intent gdservice = new Intent(context.getApplicationContext(), gdService.class);
						gdservice.putExtra("action", "b");
						gdservice.putExtra("id", getIntent().getLongExtra("id", 0));
						gdservice.putExtra("dtimes", this.dtimes);
						context.getApplicationContext().startService(gdservice);
					}
				}catch (Throwable tx){
					Log.d(this.getClass().getName(),"start download err.",tx);
				}
				Utils.showToast(context, "正在下载中...请稍候!");
				if(!isFinishing())
				finish();
				return;
			}
			// Blocks the back key until mHandler fires, and clears the shared databaseId so a
			// download from this page can start the service.
			isInit_OK = false;
			databaseId = 0;
			// Window features must be requested before setContentView, which runs later in this
			// method.
			getWindow().requestFeature(Window.FEATURE_PROGRESS);
			getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
			setProgressBarIndeterminateVisibility(true);
			setProgressBarVisibility(true);
			// 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
			setRequestedOrientation(1);
			lpg = getIntent().getStringExtra("url");
			SDKLog.e("AdActivity:", "replace-lpg:" + lpg);
			// Seconds before the top-left close button and the back key become available; without
			// the extra it is 0, so the message is posted with no delay.
			int st = getIntent().getIntExtra("st", 0);
			// Click tracks are reported once per onCreate with the click send type.
			if (getIntent().hasExtra("track")) {
				clickTrack.addAll(getIntent().getStringArrayListExtra("track"));
				new ReportRule.Builder().arrayList(clickTrack).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build().sendReportTrack();
			}
			if (getIntent().hasExtra("kt"))
				kt.addAll(getIntent().getStringArrayListExtra("kt"));
			if (getIntent().hasExtra("dplink")) {
				ad_dplink = getIntent().getStringExtra("dplink");
			}
			if (getIntent().hasExtra("downsucc ")) {
				downsucc = getIntent().getStringArrayListExtra("downsucc ");
			}
			if (getIntent().hasExtra("installsucc")) {
				installsucc = getIntent().getStringArrayListExtra("installsucc");
			}
			if (getIntent().hasExtra("appactive")) {
				appactive = getIntent().getStringArrayListExtra("appactive");
			}
			if (getIntent().hasExtra("appname")) {
				appname = getIntent().getStringExtra("appname");
			}
			if (getIntent().hasExtra("pkg")) {
				pkg = getIntent().getStringExtra("pkg");
			}
			if (getIntent().hasExtra("btnsz"))
				btnsz = getIntent().getIntExtra("btnsz", 0);
			if (getIntent().hasExtra("btnid"))
				closeStyle = getIntent().getIntExtra("btnid", 0);

			openTime = System.currentTimeMillis();

			FrameLayout borderLayout = new  FrameLayout(this);

			// contentLayout holds the WebView first; the close buttons are added after it, so a
			// FrameLayout draws them on top.
			contentLayout = new  FrameLayout(this);
			FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(-1, -1);
			contentLayout.setLayoutParams(contentParams);

			adWebView = new WebView(this);
			adWebView.setAnimationCacheEnabled(true);
			adWebView.setDrawingCacheEnabled(true);
			adWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			adWebView.setHorizontalScrollBarEnabled(false);
			adWebView.setVerticalScrollBarEnabled(true);
			adWebView.setVerticalScrollbarOverlay(true);
			CookieManager.getInstance().setAcceptCookie(true);

			WebSettings settings = adWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setDefaultTextEncodingName("utf-8");
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setGeolocationEnabled(true);
			settings.setAllowFileAccess(true);

			settings.setSupportZoom(false);
			settings.setBuiltInZoomControls(false);
			settings.setSaveFormData(true);

			settings.setAppCacheEnabled(true);
			// Pages are fetched from the network on every load, even though the app cache is
			// enabled.
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setLightTouchEnabled(true);
			settings.setLoadWithOverviewMode(true);
			settings.setUseWideViewPort(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			// Below KitKat, the web database location has to be given explicitly.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				settings.setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
			}
			// 1024 * 1024 * 80 = 83,886,080 bytes.
			settings.setAppCacheMaxSize(1024 * 1024 * 80);
			File cache = getCacheDir();
			if (cache != null) {
				settings.setAppCachePath(cache.getAbsolutePath());
			}

			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				adWebView.setScrollBarSize(2);
				adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			adWebView.setWebViewClient(new LPGClient());
			adWebView.setWebChromeClient(new LPGWebChromeClient());

			// Content the WebView hands off as a download goes to onDownloadStart on this
			// activity.
			adWebView.setDownloadListener(this);

			adWebView.loadUrl(lpg);

			FrameLayout.LayoutParams webParams = new FrameLayout.LayoutParams(-1, -1);
			contentLayout.addView(adWebView, webParams);

			try {
				View closeBtn = new ImageButton(this);

				DisplayMetrics dm = getResources().getDisplayMetrics();
				// An ImageButton with the asset image is used when one exists for closeStyle;
				// otherwise Utils.getDrawCloseView supplies a drawn view sized by btnsz.
				if(PicUtils.loadImageFromAsserts(this,closeStyle)!=null){
					((ImageButton) closeBtn).setBackground(PicUtils.loadImageFromAsserts(this,closeStyle));
				}else{
					closeBtn = Utils.getDrawCloseView(this, this.btnsz);
				}
				float density = dm.density;
				int right =(int) (0 * density);
				// The base size is Constants.AD_ACTIVITY_CLOSE_BUTTON scaled by density, then
				// adjusted by Utils.getBtnsz with the btnsz extra.
				int size = Utils.getBtnsz((int) (Constants.AD_ACTIVITY_CLOSE_BUTTON * density), this.btnsz, density);
				FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size, Gravity.RIGHT|Gravity.TOP);
				closeParams.setMargins(right, Constants.CLOSE_VIDEO_BUTTON_PADDING_TOP, Constants.CLOSE_VIDEO_BUTTON_PADDING_RIGHT, right);
				contentLayout.addView(closeBtn, closeParams);
				// The top-left close button that mHandler shows after "st" seconds closes the page the same way.
				final View shownClose = closeBtn;
				closeButton = new ImageButton(this);
				closeButton.setBackground(PicUtils.loadImageFromAsserts(this, closeStyle));
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shownClose.performClick();
					}
				});

				// Clicking the close button finishes the activity, and first notifies the
				// interstitial listener when the ad type is "interst".
				closeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 插屏广告关闭时通知关闭监听
						try {
							// hasExtra is checked before getStringExtra so equals is not called on
							// a missing value. The static listener is cleared after it is
							// notified, so it fires at most once.
							if(InterstitialAd.interstitialAdCloseListener!=null && getIntent().hasExtra(ParserTags.ad_type) && getIntent().getStringExtra(ParserTags.ad_type).equals("interst")){
								InterstitialAd.interstitialAdCloseListener.onInterstitialAdClose();
								InterstitialAd.interstitialAdCloseListener = null ;
							}
						} catch (Throwable e) {
							e.printStackTrace();
						}
						if(!isFinishing())
						finish();
					}
				});
			} catch (Exception e) {
			}
			borderLayout.addView(contentLayout);
			setContentView(borderLayout);
			// st * 1000L multiplies in long arithmetic; for example, st = 5 gives 5000 ms.
			mHandler.sendEmptyMessageDelayed(0, st * 1000L);
			enableSystemUIAutoDimming();
		}catch (Throwable th){
			th.printStackTrace();
		}

	}

	/**
	 * Static and volatile, so the flag is shared by all instances. It is set by mHandler and by
	 * the APK branch of LPGClient, and reset by onCreate.
	 */
	private static volatile boolean isInit_OK = false;
	private long openTime;

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Until isInit_OK is set, the back key returns false without calling super.onKeyDown, so
		// the default back handling is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isInit_OK) {
				// Once enabled, back first walks the WebView history; only on the first page does
				// super handle it and close the activity.
				if (adWebView.canGoBack()) {
					adWebView.goBack();
					return false;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return false;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private ArrayList<String> clickTrack = new ArrayList<String>();


	/**
	 * Builds a Record from the URL, the joined tracking lists, and the app name and package when
	 * they are non-empty. It returns the id from DatabaseUtils.insertRecord. The appactive and
	 * installsucc strings are also saved in preferences keyed by the URL. Failures there are
	 * swallowed so the insert still happens. Every call inserts a row, even when databaseId is
	 * already set.
	 */
	public long insertDownloadRecord(Context context, String url) {
		Record record = new Record();
		record.setUrl(url);
		if (downsucc != null) {
			record.setDownsucc(Utils.list2String(downsucc));
		}
		try {
			if (appactive != null) {
				record.setAppactive(Utils.list2String(appactive));
				PreferencesHelper.getInstance(context).savaAppactive(record.getUrl(), Utils.list2String(appactive));
			}
			if (installsucc != null) {
				record.setInstallsucc(Utils.list2String(installsucc));
				PreferencesHelper.getInstance(context).savaInstallsucc(record.getUrl(), Utils.list2String(installsucc));
			}
		}catch (Throwable tx){

		}
		if (!Utils.stringIsEmpty(appname)) {
			record.setAppname(appname);
		}
		if (!Utils.stringIsEmpty(pkg)) {
			record.setPkgName(pkg);
		}
		return DatabaseUtils.insertRecord(context, record);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void enableSystemUIAutoDimming() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final Handler handler = new Handler(Looper.getMainLooper());
			final Runnable r = new Runnable() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void run() {
					getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
				}
			};

			handler.post(r);

			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
					(new View.OnSystemUiVisibilityChangeListener() {
						@Override
						public void onSystemUiVisibilityChange(int visibility) {
							if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
								handler.postDelayed(r, 2000);
							}
						}
					});
		}
	}

	/**
	 * Deep link from the "dplink" extra; shouldOverrideUrlLoading tries it before handling any
	 * link.
	 */
	private String ad_dplink;

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		// A record is inserted on every call, but the service starts only when no download has
		// started since onCreate. The activity finishes in both cases.
		long id = insertDownloadRecord(context, url);
		if (databaseId == 0) {
			databaseId = id;
			Intent it = new Intent(context.getApplication(), DownloadService.class);
			it.putExtra("action", "b");
			it.putExtra("id", id);
			it.putExtra("dtimes", this.dtimes);
			context.getApplication().startService(it);
			try {
				if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
					Intent gdservice = new Intent(context.getApplicationContext(), gdService.class);
					gdservice.putExtra("action", "b");
					gdservice.putExtra("id", id);
					gdservice.putExtra("dtimes", this.dtimes);
					context.getApplicationContext().startService(gdservice);
				}
			}catch (Throwable tx){
				Log.d(this.getClass().getName(),"start download err.",tx);
			}
			Utils.showToast(context, "正在下载中...请稍候!");
		}
		if(!isFinishing())
		finish();
	}

	class LPGClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				SDKLog.e("AdActivity shouldOverrideUrlLoading -------------------", url + " ");
				if (VideoAd.getInstance().getOnVideoLPGListener() != null) {
					VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
				}

				//先根据dplink尝试打开应用
				if (!TextUtils.isEmpty(ad_dplink)) {
					// If any app can handle the deep link, it opens in a new task and this page
					// closes, so the clicked URL is never loaded.
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(ad_dplink));
					if (Utils.deviceCanHandleIntent(context, intent)) {
						intent.setAction("android.intent.action.VIEW");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						context.startActivity(intent);
						if(!isFinishing())
						finish();
						return true;
					}
				}
				Uri local = Uri.parse(url);

				// A URL with no scheme makes getScheme return null. The resulting exception goes
				// to the catch block, which defers to the default handling.
				String scheme = local.getScheme().toLowerCase();
				if (!(scheme.equals("http") || scheme.equals("https"))) {// 非http,https协议，判断是否是可以打开外部应用的
					// tel and sms URLs go to ACTION_VIEW without a handler check. If no app
					// handles them, startActivity throws, and the catch block takes over.
					if (scheme.equals("tel")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
						return true;
					} else if (scheme.equals("sms")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.setData(Uri.parse(url));
						context.startActivity(intent);
						return true;
					} else {
						// Other schemes open directly when an app handles them. Otherwise
						// Utils.getUrlFromDepLink supplies a fallback URL, which opens only if an
						// app handles it. Either way true is returned, so the WebView never loads
						// the custom scheme.
						Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
						if (Utils.deviceCanHandleIntent(context, intent)) {
							context.startActivity(intent);
							if(!isFinishing())
							finish();
							return true;
						} else {
							url = Utils.getUrlFromDepLink(url);
							Intent intent1 = new Intent();
							intent1.setAction(Intent.ACTION_VIEW);
							intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent1.setData(Uri.parse(url));
							if (Utils.deviceCanHandleIntent(context, intent1)) {
								context.startActivity(intent1);
							}
							return true;

						}
					}
				} else {
					// A null path throws here and falls into the catch block.
					String path = local.getPath().toLowerCase();
					SDKLog.e("AdActivity shouldOverrideUrlLoading", local.getScheme() + " -->path:" + path + "-->isapk:"
							+ path.endsWith(".apk"));
					if (path.endsWith(".apk") || path.contains(".apk") || Utils.isAPK(url)) {//下载应用
						// APK links follow the same rule as onDownloadStart: record on every call,
						// service start only for the first download.
						long id = insertDownloadRecord(context, url);
						if (databaseId == 0) {
							Utils.showToast(context, "正在下载中...请稍候!");
							databaseId = id;
							Intent it = new Intent(context.getApplication(), DownloadService.class);
							it.putExtra("action", "b");
							it.putExtra("id", id);
							it.putExtra("dtimes", AdActivity.this.dtimes);
							context.getApplication().startService(it);
							try {
								if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
									Intent gdservice = new Intent(context.getApplicationContext(), gdService.class);
									gdservice.putExtra("action", "b");
									gdservice.putExtra("id", id);
									gdservice.putExtra("dtimes", AdActivity.this.dtimes);
									context.getApplicationContext().startService(gdservice);
								}
							}catch (Throwable tx){
								Log.d(this.getClass().getName(),"start download err.",tx);
							}
						}
						// Enables the back key and closes the page. Returning false lets the
						// WebView continue with the URL itself.
						isInit_OK = true;
						if(!isFinishing())
						finish();
						return false;
					} else {
						// Injects a script into the current page that stretches every image to
						// 100% width with automatic height, then loads the next URL in this same
						// WebView.
						view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');" +
								"for(var i = 0; i<imgs.length; i++){" +
								"imgs[i].style.width = '100%';" +
								"imgs[i].style.height = 'auto';" +
								"}");
						view.loadUrl(url);
						return true;

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception, the base class decides, and the WebView loads the URL itself.
				return super.shouldOverrideUrlLoading(view, url);
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			SDKLog.e("onPageStarted", url);
		}
		
	}
	class LPGWebChromeClient extends WebChromeClient {
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// isDestroyed needs API 17, hence the TargetApi annotation. No dialog is shown once
			// the activity is finishing or destroyed.
			Log.e("onJsAlert "+AdActivity.this.isFinishing(), AdActivity.this.isDestroyed()+ " onJsAlert:" + message);
			if(AdActivity.this.isDestroyed()||AdActivity.this.isFinishing())
				return true;
			new AlertDialog.Builder(AdActivity.this).setMessage(message).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).create().show();
			// The alert is confirmed at once, so the page's script resumes without waiting for the
			// dialog button.
			result.confirm();
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, final String message, JsResult result) {
			Log.e("onJsConfirm", "onJsConfirm:" + message);
			// Confirmed immediately, so the page's confirm() receives true without any user input.
			result.confirm();
			return super.onJsConfirm(view, url, message, result);
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			Log.e("onJsPrompt", "onJsPrompt:" + message);
			// Confirmed with no value before the default handling runs.
			result.confirm();
			return super.onJsPrompt(view, url, message, message, result);
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			AdActivity.this.setTitle(title);
			super.onReceivedTitle(view, title);
		}
		
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Drives the progress bar feature requested in onCreate.
			AdActivity.this.setProgress(newProgress);
			super.onProgressChanged(view, newProgress);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin,
				final GeolocationPermissions.Callback callback) {
			// Every path answers the callback: refused while finishing, otherwise the dialog
			// allows or refuses. A cancelled dialog refuses. The grant is never retained.
			super.onGeolocationPermissionsShowPrompt(origin, callback);
			if (AdActivity.this.isFinishing()) {
				callback.invoke(origin, false, false);
				return;
			}
			new AlertDialog.Builder(AdActivity.this)
					.setMessage(origin + " 请求获取您的位置信息")
					.setPositiveButton("允许", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.create().show();
		}
	}

}
