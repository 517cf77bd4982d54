package com.prilador.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joomob.notchtools.NotchTools;
import com.joomob.notchtools.core.NotchProperty;
import com.joomob.notchtools.core.OnNotchCallBack;
import com.prilador.sdk.entity.GdtEntity;
import com.prilador.sdk.entity.WordsEntity;
import com.prilador.sdk.imagecache.AsyncImageLoader;
import com.prilador.sdk.interf.ChangeHtml;
import com.prilador.sdk.interf.MacroReplace;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.parser.GdtParser;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.DatabaseUtils;
import com.prilador.sdk.utils.MD5;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.Record;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.ScreenUtil;
import com.prilador.sdk.utils.Sharable;
import com.prilador.sdk.utils.Utils;
import com.prilador.sdk.video.Player;
import com.prilador.sdk.video.VideoPlayerListener;
import com.prilador.sdk.video.VideoPlayerView;
import com.prilador.sdk.video.flyview.NewsFlyView;
import com.prilador.sdk.video.flyview.TextSprite;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * The activity acts as its own touch listener, WebView download listener, HTML placeholder
 * rewriter, HTTP task result listener and video player listener, so all of these callbacks share
 * the fields below.
 */
public class InterstitialAdActivity extends Activity
        implements View.OnTouchListener, DownloadListener, ChangeHtml, TaskEntity.OnResultListener, VideoPlayerListener {

    /**
     * The fields rpt through md5 are read from extras near the end of onCreate's video branch and
     * are only copied into the Record that insertDownloadRecord stores.
     */
    public int rpt;
    public String appname;
    public String appicon;
    public String pkg;
    public int sin;
    public String md5;
    /**
     * Maps a video progress position to the tracking URLs reported when onVideoProgress receives
     * exactly that position; the "pt" extra replaces the whole map.
     */
    public HashMap<Integer, ArrayList<String>> pt = new HashMap<>();

    private String adLogo;
    /**
     * -1 means no "closeTiem" extra was given; changeCloseTiem only substitutes values greater
     * than zero.
     */
    private int closeTime = -1;
    private VideoPlayerView videoPlayerView;
    /**
     * Set by the first onVideoPlay so the start callback and the vs trackers fire once per
     * activity instance.
     */
    boolean isStart;

    /**
     * Static, so every instance shares it: zero means no download has been started, and the first
     * APK click stores its record id here. Later APK clicks still insert a Record but start no
     * second download. Only onCreate's video branch resets it to zero.
     */
    public static long databaseId;
    /**
     * clickType value for touches and the JavaScript bridge; onDownloadStart uses 2, and the
     * initial -1 makes onResult and onError do nothing.
     */
    private final int ON_TOUCH = 0;
    /**
     * Extra key under which the static start methods put the Sharable wrapper and onCreate's
     * wrapper branch reads it back.
     */
    public static final String CONTENT_WRAPPER_EXTRA = "AdActivityContentWrapper";
    private String vhtml;
    FrameLayout contentView;

    /**
     * Finger-down (dx, dy) and finger-up (ux, uy) coordinates on the WebView, passed to every
     * ReportRule and to Utils.replaceXY for the landing URL.
     */
    float dx, dy, ux, uy;
    private String vurl;
    private int keep;
    /**
     * Centred container for the wrapper content, the countdown text and the close button; it stays
     * null in video mode.
     */
    private FrameLayout adLayout;
    View closeButton;
    /**
     * Non-null only in wrapper mode, which onConfigurationChanged uses as its test for resizing.
     */
    private AdActivityContentWrapper adActivityContentWrapper = null;
    private String vlpg;
    private String lurl;


    /**
     * Remembers which kind of click started a GdtParser request, so the shared onResult and
     * onError know whether to resume onTouchClick (ON_TOUCH) or onDownloadStartClick (2).
     */
    private int clickType = -1;
    /**
     * Download URL kept across the GdtParser request, so onError can still resume the download
     * when the request fails.
     */
    private String onDownloadStart_url;
    /**
     * Created and registered in onCreate, unregistered in onDestroy; any broadcast of its action
     * closes this activity.
     */
    private CloseInterstitialAdActivityReceiver mCloseInterstitialAdActivityReceiver;

    /**
     * Created only in the non-play-game video layout; onVideoComplete, finishActivity and
     * onDestroy stop it, and onPause and onResume pause it.
     */
    private NewsFlyView mNewsFlyView;//仓库对象
    /**
     * When 1, every click first queues a GdtParser request on vlpg, and the real action waits for
     * onResult or onError.
     */
    private int clktype;
    /**
     * Click trackers reported once per click path; onResult replaces their click id, so the list
     * object may be swapped for a new one.
     */
    public ArrayList<String> lpgclick = new ArrayList<>();
    public HashMap<String, Boolean> isSendLpgClick = new HashMap<>();
    /**
     * Reported with SEND_TYPE_ENDCARD_VC when the activity closes after the video completed.
     */
    public ArrayList<String> lpgclose = new ArrayList<>();
    /**
     * vs is reported on the first play, vc on completion, vi on a close before completion and imp
     * inside onVideoComplete.
     */
    public ArrayList<String> vs = new ArrayList<>();
    public ArrayList<String> vc = new ArrayList<>();
    public ArrayList<String> vi = new ArrayList<>();
    public ArrayList<String> imp = new ArrayList<>();
    /**
     * cname and the following three lists are not reported here; insertDownloadRecord flattens
     * them into the Record, and onTouchClick forwards three of them to AdActivity.
     */
    public ArrayList<String> cname = new ArrayList<>();
    public ArrayList<String> downsucc = new ArrayList<>();
    public ArrayList<String> installsucc = new ArrayList<>();
    public ArrayList<String> appactive = new ArrayList<>();

    /**
     * In play-game mode the video sits above the WebView in a vertical layout and restarts after
     * each completion.
     */
    private boolean isPlayGame;
    private String ad_deeplink;

    /**
     * Countdown length in seconds for the wrapper-mode close button; mHandler message 1 decrements
     * it once per second.
     */
    private int waitsec;// 秒
    private TextView tv_waitsec;

    /**
     * btnid selects a close-button image through PicUtils; when none loads, Utils.getDrawCloseView
     * draws one sized from btnsz.
     */
    private int btnid = 0;
    private int btnsz = 26;//关闭按钮大小

    /**
     * Only forwarded to DownloadService, gdService and AdActivity.
     */
    private int dtimes;//下载执行几次结束动画
    /**
     * When 1 and the HTML holds the isbtn placeholder, the page gets the "wzad" JavaScript bridge
     * instead of the WebView clients.
     */
    private int isbtn = 0;//html是否有按钮
    public ArrayList<WordsEntity> words = new ArrayList<>();
    /**
     * Limits the click report for ordinary http(s) navigations in openMethod to the first one.
     */
    private boolean isSendClick = true;

    /**
     * Once onTouchClick sets it, openMethod returns true for every later navigation and does
     * nothing else, so one touch is not reported twice.
     */
    private boolean isTouch;//是否点击广告
    /**
     * Passed to GdtEntity.getDstlink to pick the destination link after a GdtParser request.
     */
    private int noxy;
    /**
     * Preview image URL shown after the video when the only end-card source is vlpg.
     */
    private String lpic;
    private ImageView iv_lpic;
    private String uniplayAppid;
    /**
     * Makes the wrapper WebView call getShowUrl() only the first time loading reaches 100 percent.
     */
    private boolean isShowUrl = true;
    /**
     * Only forwarded to the download services.
     */
    private int hidedtip = 0;

    /**
     * Latest position from onVideoProgress, attached to every report.
     */
    private int currentPosition;

    private WebView adWebView;
    private FrameLayout webViewLayout;
    private CheckBox mCheckBox;
    /**
     * Kept so anonymous listeners and inner classes can use the activity as a Context.
     */
    private Context context;


    /**
     * Builds the whole UI from Intent extras; any Throwable during setup ends in finishActivity,
     * and the mute control and close receiver are set up afterwards in both modes, even when setup
     * failed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        try {
            // The presence of "vurl" selects video mode; every other Intent is treated as wrapper
            // mode and must carry CONTENT_WRAPPER_EXTRA.
            if (getIntent().hasExtra("vurl")) {
                // Both window calls must come before setContentView further down, because Android
                // rejects requestWindowFeature once content has been set.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                requestWindowFeature(Window.FEATURE_NO_TITLE);

                //video set data
                if (getIntent().hasExtra("vurl")) {
                    vurl = getIntent().getStringExtra("vurl");
                }
                // An empty video URL calls finishActivity, but setup below still runs until the
                // activity finishes.
                if (TextUtils.isEmpty(vurl)) {
                    finishActivity();
                }
                // Clears the shared download id so the first APK click of this showing can start a
                // download.
                databaseId = 0;
                if (getIntent().hasExtra("vhtml")) {
                    vhtml = getIntent().getStringExtra("vhtml");
                }
                if (getIntent().hasExtra("lpg")) {
                    vlpg = getIntent().getStringExtra("lpg");
                }

                if (getIntent().hasExtra("lpgclick")) {
                    lpgclick.addAll(getIntent().getStringArrayListExtra("lpgclick"));
                }
                if (getIntent().hasExtra("lpgclose")) {
                    lpgclose.addAll(getIntent().getStringArrayListExtra("lpgclose"));
                }
                if (getIntent().hasExtra("vs")) {
                    vs.addAll(getIntent().getStringArrayListExtra("vs"));
                }
                if (getIntent().hasExtra("vc")) {
                    vc.addAll(getIntent().getStringArrayListExtra("vc"));
                }
                if (getIntent().hasExtra("vi")) {
                    vi.addAll(getIntent().getStringArrayListExtra("vi"));
                }
                if (getIntent().hasExtra("imp")) {
                    imp.addAll(getIntent().getStringArrayListExtra("imp"));
                }
                if (getIntent().hasExtra("keep")) {
                    keep = getIntent().getIntExtra("keep", 0);
                }
                if (getIntent().hasExtra("lurl")) {
                    lurl = getIntent().getStringExtra("lurl");
                }
                if (getIntent().hasExtra("adLogo")) {
                    adLogo = getIntent().getStringExtra("adLogo");
                }
                // The extra key is read exactly as spelled here; a sender using any other spelling
                // leaves closeTime at -1.
                if (getIntent().hasExtra("closeTiem")) {
                    closeTime = getIntent().getIntExtra("closeTiem", -1);
                }
                if (getIntent().hasExtra(ParserTags.clktype)) {
                    clktype = getIntent().getIntExtra(ParserTags.clktype, 0);
                }
                if (getIntent().hasExtra("playgame")) {
                    isPlayGame = getIntent().getBooleanExtra("playgame", false);
                }

                if (getIntent().hasExtra(ParserTags.ad_deeplink)) {
                    ad_deeplink = getIntent().getStringExtra(ParserTags.ad_deeplink);
                }
                if (getIntent().hasExtra(ParserTags.words)) {
                    // Unchecked cast: a serializable extra of another type throws
                    // ClassCastException, which the outer catch turns into finishActivity.
                    words = (ArrayList<WordsEntity>) getIntent().getSerializableExtra(ParserTags.words);
                }

                if (getIntent().hasExtra("btnid")) {
                    btnid = getIntent().getIntExtra("btnid", 0);
                }
                if (getIntent().hasExtra("btnsz")) {
                    // Note the default of 0 here, not the field's initial 26, when the extra
                    // exists but holds no int.
                    btnsz = getIntent().getIntExtra("btnsz", 0);
                }
                if (getIntent().hasExtra("isbtn")) {
                    isbtn = getIntent().getIntExtra("isbtn", 0);
                }
                if (getIntent().hasExtra("dtimes")) {
                    dtimes = getIntent().getIntExtra("dtimes", 0);
                }
                if (getIntent().hasExtra("noxy")) {
                    noxy = getIntent().getIntExtra("noxy", 0);
                }
                if (getIntent().hasExtra("uniplayappid")) {
                    uniplayAppid = getIntent().getStringExtra("uniplayappid");
                }
                if (getIntent().hasExtra("lpic")) {
                    lpic = getIntent().getStringExtra("lpic");
                }
                if (getIntent().hasExtra("hidedtip")) {
                    hidedtip = getIntent().getIntExtra("hidedtip", 0);
                }

                contentView = new FrameLayout(this);
                contentView.setBackgroundColor(Color.BLACK);

                // Reset before the player exists, so onPause and onResume treat the video as
                // unfinished.
                isComplete = false;
                webViewLayout = new FrameLayout(this);

                // The WebView hosts the end card; in play-game mode it is visible below the video
                // from the start.
                adWebView = new WebView(this);
                adWebView.setAnimationCacheEnabled(true);
                adWebView.setDrawingCacheEnabled(true);
                adWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                adWebView.setHorizontalScrollBarEnabled(false);//水平不显示垂直显示
                adWebView.setVerticalScrollBarEnabled(true);
                adWebView.setVerticalScrollbarOverlay(true);
                // Cookies are accepted process-wide through CookieManager, not only for this
                // WebView.
                CookieManager.getInstance().setAcceptCookie(true);

                WebSettings adWebViewSettings = adWebView.getSettings();
                adWebViewSettings.setJavaScriptEnabled(true);//js可用
                adWebViewSettings.setDefaultTextEncodingName("utf-8");
                adWebViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);//js新开窗口
                adWebViewSettings.setGeolocationEnabled(true);//使用定位
                adWebViewSettings.setAllowFileAccess(true);//设置可以访问文件
                adWebViewSettings.setSupportZoom(true);//支持缩放
                adWebViewSettings.setBuiltInZoomControls(true);//设置是否可缩放
                adWebViewSettings.setSaveFormData(true);//保存表单数据
                adWebViewSettings.setAppCacheEnabled(true);//应用可以有缓存
                // LOAD_NO_CACHE makes every load of the end card go to the network instead of the
                // HTTP cache.
                adWebViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
                adWebViewSettings.setLightTouchEnabled(true);

                adWebViewSettings.setLoadWithOverviewMode(true);//全屏显示，缩放
                adWebViewSettings.setUseWideViewPort(true);

                adWebViewSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);


                adWebViewSettings.setDomStorageEnabled(true); //支持DOM Storage
                adWebViewSettings.setDatabaseEnabled(true);  //DatabaseEnabled
                // An explicit database path is set only below KitKat, where the setting still has
                // an effect.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                    adWebViewSettings.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    adWebViewSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                }

                // 80 * 1024 * 1024 = 83,886,080 bytes of application cache, stored under
                // getCacheDir() when that exists.
                adWebViewSettings.setAppCacheMaxSize(80 * 1024 * 1024);//80M
                File cacheDir = getCacheDir();

                if (cacheDir != null) {
                    adWebViewSettings.setAppCachePath(cacheDir.getAbsolutePath());
                }

                adWebViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // A 2-pixel scrollbar and software rendering are applied only from Jelly Bean
                    // on.
                    adWebView.setScrollBarSize(2);
                    adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                }
                // Checked against the raw HTML before changeYes below replaces the placeholder, so
                // the bridge decision needs the literal isbtn = "_ISBTN_" text. With the bridge,
                // no WebViewClient or WebChromeClient is set, and clicks arrive only through
                // wzad.downloadlpg().
                if (isbtn == 1 && vhtml != null && !vhtml.isEmpty() && vhtml.contains("isbtn = \"_ISBTN_\"")) {
                    adWebView.addJavascriptInterface(this, "wzad");
                } else {
                    // LPGClient turns navigations into click handling, and LPGWebChromeClient
                    // supplies dialogs, the title and geolocation prompts.
                    adWebView.setWebViewClient(new LPGClient());
                    adWebView.setWebChromeClient(new LPGWebChromeClient());
                }
                // Downloads started by the page go to onDownloadStart in every configuration.
                adWebView.setDownloadListener(this);

                // End-card source priority: inline vhtml first, then the lurl page, then vlpg
                // together with the lpic preview; with none of these, the WebView stays empty.
                if (!Utils.stringIsEmpty(vhtml)) {
                    // Placeholders are filled in this order; for example, closeTime 5 and isbtn 1
                    // turn {_CLOSE-TIME_} into 5 and isbtn = "_ISBTN_" into isbtn = "1".
                    vhtml = changeCloseTiem(closeTime, vhtml);
                    vhtml = changeAdLogo(adLogo, vhtml);
                    vhtml = changeYes(vhtml);
                    SDKLog.e("info", getClass().getName() + "html:" + vhtml);
                    // The HTML loads with an empty base URL, so relative links in it have no base
                    // to resolve against.
                    adWebView.loadDataWithBaseURL("", vhtml, "text/html", "UTF-8", "");
                } else if (!Utils.stringIsEmpty(lurl)) {
                    // Removing the client means lurl navigations bypass LPGClient, so they report
                    // no clicks.
                    adWebView.setWebViewClient(null);
                    adWebView.loadUrl(lurl);
                } else if (!Utils.stringIsEmpty(vlpg) && !Utils.stringIsEmpty(lpic)) {

                    SDKLog.e("info", getClass().getName() + "  缓存lpic-:" + lpic);
                    try {
                        // Preloads lpic into the cache directory shared with DownloadService;
                        // onVideoComplete later shows it only if the bitmap is then in memory.
                        AsyncImageLoader.getInstance().init(context)
                                .setCache2File(true).setCachedDir(DownloadService.DL_PATH);
                        AsyncImageLoader.getInstance().
                                preLoadNextImage(lpic);
                        // The ImageView is only created here; it is added hidden in the
                        // non-play-game layout below.
                        iv_lpic = new ImageView(context);

                        FrameLayout.LayoutParams lpic_fl = new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        lpic_fl.gravity = Gravity.CENTER;

                    } catch (Throwable e) {
                        e.printStackTrace();
                        SDKLog.e("info", "lpic-err:" + e.getMessage());

                    }

                }
                videoPlayerView = new VideoPlayerView(this);
                videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT));

                // Play-game layout: video on top, WebView filling the rest, both in one vertical
                // LinearLayout.
                if (isPlayGame) {
                    // Forces portrait unless landscape was already requested.
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }

                    LinearLayout linearLayout = new LinearLayout(this);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    linearLayout.addView(videoPlayerView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    linearLayout.addView(adWebView, new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    contentView.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                } else {
                    // Non-play-game layout: everything is stacked in one FrameLayout, and children
                    // added later draw on top, so the order is WebView layer, then video, then the
                    // fly view.
                    FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    webViewLayout.addView(adWebView, fl);
                    if (iv_lpic != null) {
                        webViewLayout.addView(iv_lpic, fl);
                        iv_lpic.setVisibility(View.GONE);
                    }
                    // INVISIBLE rather than GONE keeps the WebView laid out while the video plays,
                    // so the end card can load and be captured by setVideoBlurBackground.
                    webViewLayout.setVisibility(View.INVISIBLE);

                    contentView.addView(webViewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

                    //创建仓库
                    mNewsFlyView = new NewsFlyView(context);
                    mNewsFlyView.setDrawingCacheEnabled(false);
                    //准备数据
                    ArrayList<TextSprite> sprites = new ArrayList<TextSprite>();
                    // One sprite per word entry; a colour string that Color.parseColor rejects
                    // falls back to opaque white.
                    for (int i = 0; i < words.size(); i++) {
                        int color = 0;
                        try {
                            color = Color.parseColor(words.get(i).getColor());
                        } catch (IllegalArgumentException e) {
                            color = Color.parseColor("#ffffffff");
                        }
                        sprites.add(new TextSprite("", words.get(i).getWord(), color));
                    }
                    //初始化仓库属性
                    mNewsFlyView.init(context, sprites, 60, 4);
                    mNewsFlyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT));

                    contentView.addView(videoPlayerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));

                    contentView.addView(mNewsFlyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT));
                }
                // Plays a cached copy named by the MD5 of vurl inside DownloadService.DL_PATH when
                // one exists; otherwise it streams vurl.
                File file = new File(DownloadService.DL_PATH + MD5.getMD5(vurl));
                if (file.exists()) {
                    videoPlayerView.playAd(file.getPath());
                } else {
                    videoPlayerView.playAd(vurl);
                }
                // The listener is added after playAd, so callbacks that occur during playAd itself
                // may not reach this activity.
                videoPlayerView.addCallback(this);
                try {
                    // In video mode the button is only prepared here; mHandler message 0, sent
                    // when the video completes, adds it to contentView.
                    closeButton = new ImageButton(this);
                    // PicUtils is asked twice; when it gives no drawable, the ImageButton is
                    // replaced by a drawn close view sized from btnsz.
                    if (PicUtils.loadImageFromAsserts(context, btnid) != null) {
                        closeButton.setBackground(PicUtils.loadImageFromAsserts(context, btnid));
                    } else {
                        closeButton = Utils.getDrawCloseView(this, btnsz);
                    }
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivity();
                        }
                    });

                } catch (Exception e) {

                }
                // From here on, requestWindowFeature may no longer be called.
                setContentView(contentView);

                // The key includes the trailing space, matching the key onTouchClick uses when
                // forwarding the same list to AdActivity.
                if (getIntent().hasExtra("downsucc ")) {
                    downsucc.addAll(getIntent().getStringArrayListExtra("downsucc "));
                }
                if (getIntent().hasExtra("installsucc")) {
                    installsucc.addAll(getIntent().getStringArrayListExtra("installsucc"));
                }
                if (getIntent().hasExtra("appactive")) {
                    appactive.addAll(getIntent().getStringArrayListExtra("appactive"));
                }
                if (getIntent().hasExtra("cname")) {
                    cname.addAll(getIntent().getStringArrayListExtra("cname"));
                }
                if (getIntent().hasExtra("sin")) {
                    sin = getIntent().getIntExtra("sin", 0);
                }
                if (getIntent().hasExtra("md5")) {
                    md5 = getIntent().getStringExtra("md5");
                }
                if (getIntent().hasExtra("pkg")) {
                    pkg = getIntent().getStringExtra("pkg");
                }
                if (getIntent().hasExtra("rpt")) {
                    rpt = getIntent().getIntExtra("rpt", 0);
                }
                if (getIntent().hasExtra("appname")) {
                    appname = getIntent().getStringExtra("appname");
                }
                if (getIntent().hasExtra("appicon")) {
                    appicon = getIntent().getStringExtra("appicon");
                }

                if (getIntent().hasExtra("pt")) {
                    pt = (HashMap<Integer, ArrayList<String>>) getIntent().getSerializableExtra("pt");
                }
                // Touch-to-click applies only when "istouch" is 1 and the JavaScript bridge is
                // off; otherwise touches only record coordinates for later reports.
                if (getIntent().hasExtra("istouch") && (getIntent().getIntExtra(("istouch"), 0) == 1) && isbtn != 1) {
                    adWebView.setOnTouchListener(this);
                } else {
                    adWebView.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:

                                    dx = event.getX();
                                    dy = event.getY();

                                    break;
                                case MotionEvent.ACTION_UP:

                                    ux = event.getX();
                                    uy = event.getY();

                                    break;
                            }
                            // Returning false leaves the event to the WebView, so scrolling and
                            // link taps still work.
                            return false;
                        }
                    });
                }

                // The logo appears only when a "hidelogo" extra exists and equals 0; a missing
                // extra hides it.
                if (getIntent().hasExtra("hidelogo") && (getIntent().getIntExtra(("hidelogo"), 0) == 0)) {

                    try {
                        DisplayMetrics dm = getResources().getDisplayMetrics();
                        ImageView logoView = new ImageView(context);
                        if (getIntent().hasExtra("video_topleft_logo")) {
                            // A decode failure or a null array throws inside this try, so only the
                            // logo is skipped.
                            byte[] bis = getIntent().getByteArrayExtra("video_topleft_logo");
                            logoView.setImageBitmap(BitmapFactory.decodeByteArray(bis, 0, bis.length));
                        } else {
                            Intent intent = getIntent();
                            if (intent.hasExtra("logoid")) {
                                int index = intent.getIntExtra("logoid", 1);

                                try {
                                    logoView.setBackgroundColor(Color.parseColor("#79000000"));
                                    logoView.setPadding(10, 2, 10, 2);
                                } catch (Exception e) {
                                }
                                // logoid 0 and 2 choose their own assets; 1 and every other value
                                // use the same asset as the no-logoid case.
                                if (index == 0) {
                                    logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo.png"));
                                } else if (index == 1) {
                                    logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
                                } else if (index == 2) {
                                    logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_ejl.png"));
                                } else {
                                    logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
                                }

                            } else {
                                try {
                                    logoView.setBackgroundColor(Color.parseColor("#79000000"));
                                    logoView.setPadding(10, 2, 10, 2);
                                } catch (Exception e) {
                                }
                                logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
                            }
                        }
                        float density = dm.density;
                        int margin = (int) (density * 0);
                        // Fixed 200x80 pixels at 15-pixel margins top-left; notch() later moves it
                        // by the notch margin.
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 80, Gravity.TOP
                                | Gravity.LEFT);
                        lp.setMargins(15, 15, margin, margin);

                        // The tag lets onVideoComplete remove the logo and notch() find and
                        // reposition it.
                        logoView.setTag("logoImage");
                        contentView.addView(logoView, lp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // Wrapper mode: a missing CONTENT_WRAPPER_EXTRA makes sharable null, and the NPE
                // on obj() is caught by the outer catch, which finishes the activity.
                Bundle extras = getIntent().getExtras();
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                requestWindowFeature(Window.FEATURE_NO_TITLE);

                FrameLayout rootLayout = new FrameLayout(this);
                {
                    // Alpha 120 of 255 gives a partly see-through black backdrop around the
                    // centred content.
                    rootLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));//黑色半透明背景
                }
                adLayout = new FrameLayout(this);
                FrameLayout.LayoutParams adLayoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                adLayout.setLayoutParams(adLayoutParams);

                Sharable sharable = extras.getParcelable(CONTENT_WRAPPER_EXTRA);

                if (getIntent().hasExtra("waitsec")) {
                    waitsec = getIntent().getIntExtra("waitsec", 0);
                }

                if (getIntent().hasExtra("noxy")) {
                    noxy = getIntent().getIntExtra("noxy", 0);
                }
                if (getIntent().hasExtra("uniplayappid")) {
                    uniplayAppid = getIntent().getStringExtra("uniplayappid");
                }
                adActivityContentWrapper = (AdActivityContentWrapper) sharable.obj();
                // The wrapper supplies both the view and its layout params, and adLayout wraps its
                // content size.
                View content = adActivityContentWrapper.getContentView(this);

                ViewGroup.LayoutParams adContentLayout = adActivityContentWrapper.getContentLayoutParams();

                adLayout.addView(content, adContentLayout);
                // The content must be a WebView; any other view throws ClassCastException here,
                // which also ends the activity.
                WebView webView = (WebView) content;

                // Calls the page's getShowUrl() the first time progress reaches 100, guarded by
                // isShowUrl so reloads do not call it again.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        super.onProgressChanged(view, newProgress);
                        SDKLog.e(getClass().getName(), "xxxxx-onProgressChanged;" + newProgress);
                        if (newProgress == 100) {
                            if (isShowUrl) {
                                webView.loadUrl("javascript:getShowUrl()");
                                isShowUrl = false;
                                SDKLog.e(getClass().getName(), "xxxxx-javascript:getShowUrl()");

                            }
                        }
                    }
                });
                DisplayMetrics dm = getResources().getDisplayMetrics();
                try {
                    closeButton = new ImageButton(this);
                    if (PicUtils.loadImageFromAsserts(context, btnid) != null) {
                        closeButton.setBackground(PicUtils.loadImageFromAsserts(context, btnid));
                    } else {
                        closeButton = Utils.getDrawCloseView(this, btnsz);
                    }
                } catch (Throwable t) {
                    Log.d(getClass().getName(), "Create closebutton err:" + t.getMessage());
                }
                float density = dm.density;
                int margin = (int) (density * 0);
                // The button side comes from Utils.getBtnsz with a base of 23 dp; at density 3.0
                // the base is (int) 69.0 = 69 pixels before btnsz is applied.
                int btnDipValue = Utils.getBtnsz((int) (density * 23.0), btnsz, density);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnDipValue, btnDipValue,
                        Gravity.TOP | Gravity.RIGHT);
                lp.setMargins(margin, margin, margin, margin);
                // With a countdown, the text takes the top-right corner until the delayed runnable
                // swaps it for the close button after waitsec seconds.
                if (waitsec > 0) {
                    try {
                        tv_waitsec = new TextView(context);
                        tv_waitsec.setText(waitsec + "秒");
                        tv_waitsec.setTextColor(Color.WHITE);
                        tv_waitsec.setTag("tv_waitsec");
                        tv_waitsec.setPadding(0, 0, 5, 5);
                        FrameLayout.LayoutParams lp_waitsec = new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                                Gravity.TOP | Gravity.RIGHT);
                        adLayout.addView(tv_waitsec, lp_waitsec);
                        // Starts the once-per-second ticks of mHandler message 1 that update the
                        // countdown text.
                        mHandler.sendEmptyMessageDelayed(1, 1000);
                        // The delay waitsec * 1000 is computed now, before any tick decrements
                        // waitsec, so 5 seconds gives 5000 ms.
                        mHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    // A freshly drawn button needs its own listener, because the
                                    // listener set below belongs to the button object replaced
                                    // here.
                                    if (PicUtils.loadImageFromAsserts(InterstitialAdActivity.this, btnid) == null) {
                                        adLayout.removeView(closeButton);
                                        closeButton = Utils.getDrawCloseView(InterstitialAdActivity.this, btnsz);
                                        closeButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finishActivity();
                                                if (adActivityContentWrapper != null) {
                                                    adActivityContentWrapper.stopContent();
                                                }
                                            }
                                        });
                                    }
                                } catch (Throwable t) {

                                }
                                // The button and the countdown text swap places in the same corner
                                // of adLayout.
                                adLayout.addView(closeButton, lp);
                                adLayout.removeView(tv_waitsec);
                            }
                        }, waitsec * 1000);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        if (PicUtils.loadImageFromAsserts(InterstitialAdActivity.this, btnid) == null) {
                            rootLayout.removeView(closeButton);
                            closeButton = Utils.getDrawCloseView(InterstitialAdActivity.this, btnsz);
                        }
                    } catch (Throwable t) {
                    }
                    // Without a countdown, the button is visible immediately.
                    adLayout.addView(closeButton, lp);
                }
                // Closing stops the wrapper content as well as the activity, so its playback does
                // not continue after the activity is gone.
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finishActivity();
                        if (adActivityContentWrapper != null) {
                            adActivityContentWrapper.stopContent();
                        }
                    }
                });

                rootLayout.addView(adLayout);
                setContentView(rootLayout);
            }
        } catch (Throwable t) {
            finishActivity();
        }
        // Runs for both modes; initSound only adds a control when videoPlayerView exists, so in
        // wrapper mode it only creates the CheckBox.
        try {
            initSound();
            if (mCloseInterstitialAdActivityReceiver == null) {
                mCloseInterstitialAdActivityReceiver = new CloseInterstitialAdActivityReceiver();
            }
            IntentFilter intentFilter = new IntentFilter();
            // The receiver listens for this exact action string, so senders must use the same
            // spelling.
            intentFilter.addAction("com.prilador.sdk.clocseInterstitialAdActivity");
            registerReceiver(mCloseInterstitialAdActivityReceiver, intentFilter);
        } catch (Throwable t) {

        }
    }

    /**
     * Created while the activity is constructed on the main thread, so both messages run on the UI
     * thread and may touch views. Message 0 places the video-mode close button; message 1 ticks
     * the wrapper countdown.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                // Sent from onVideoComplete's finally block, so the close button appears after
                // every completion, including an error inside that method.
                case 0: {
                    try {
                        float density = getResources().getDisplayMetrics().density;
                        int margin = (int) (density * 0);
                        int btnDipValue = Utils.getBtnsz((int) (density * 23.0), btnsz, density);
                        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnDipValue, btnDipValue,
                                Gravity.TOP | Gravity.RIGHT);
                        // Margins of 12 pixels top and right keep the button off the screen edge;
                        // notch(true) below may move it again by the notch height.
                        lp.setMargins(margin, 12, 12, margin);
                        try {
                            // A drawn replacement gets a listener that only calls finishActivity,
                            // like the one set in onCreate.
                            if (PicUtils.loadImageFromAsserts(InterstitialAdActivity.this, btnid) == null) {
                                contentView.removeView(closeButton);
                                closeButton = Utils.getDrawCloseView(InterstitialAdActivity.this, btnsz);
                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishActivity();
                                    }
                                });
                            }
                        } catch (Throwable t) {

                        }
                        // notch() finds the button again by this tag.
                        closeButton.setTag("closebutton");
                        // When the button already has a parent, addView throws
                        // IllegalStateException, which the surrounding catch absorbs.
                        contentView.addView(closeButton, lp);
                        contentView.requestLayout();

                        notch(true);
                    } catch (Exception e) {

                    }
                }
                break;
                // Each tick decrements waitsec and reposts itself while waitsec was at least 0
                // before the tick; for example, 5 shows "04" plus the seconds suffix after the
                // first second.
                case 1: {
                    try {
                        if (waitsec >= 0 && tv_waitsec != null) {
                            waitsec--;
                            // Values below 10 get a leading zero.
                            if (waitsec < 10) {
                                tv_waitsec.setText("0" + waitsec + "秒");
                            } else {
                                tv_waitsec.setText(waitsec + "秒");
                            }
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } catch (Exception e) {
                    }

                }
                break;
            }
        }

    };

    /**
     * Called from page JavaScript through the "wzad" bridge, registered only when isbtn is 1; it
     * follows the same path as a touch on the WebView.
     */
    @JavascriptInterface
    public void downloadlpg() {
        SDKLog.e("info", getClass().getName() + "downloadlpg");
        clickType = ON_TOUCH;
        // With clktype 1, the click waits for the GdtParser result, and onResult then resumes
        // onTouchClick because clickType is ON_TOUCH.
        if (clktype == 1) {
            HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        } else {
            onTouchClick();
        }
    }

    /**
     * Resizes only wrapper-mode content and only when Constants.video_interstitia_full is 0; in
     * every mode it refreshes the blurred background 500 ms later, giving the new layout time to
     * settle.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (Constants.video_interstitia_full == 0) {
                if (adActivityContentWrapper != null && adLayout != null) {
                    Intent intent = getIntent();
                    if (intent != null) {
                        // Portrait size of the ad container; -1 when the extra is absent, which
                        // skips the portrait resize.
                        int adContainerWidth = intent.getIntExtra("adw", -1);
                        int adContainerHeight = intent.getIntExtra("adh", -1);
                        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            // Landscape resizes to the full screen only if the launcher asked for
                            // it with the boolean extra.
                            if (intent.getBooleanExtra("video_interstitia_full", false)) {
                                View adVideoView = adActivityContentWrapper.getContentView(this);
                                FrameLayout.LayoutParams adVideoViewLayout = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(context),
                                        ScreenUtil.getScreenHeight(context), Gravity.CENTER);
                                float density = getResources().getDisplayMetrics().density;

                                int closeLevel = (int) (density * 23.0);
                                int btnValue = Utils.getBtnsz(closeLevel, btnsz, density);
                                // The countdown text is moved to the top-left so it does not sit
                                // under the close button in the top-right corner.
                                TextView textView = adLayout.findViewWithTag("tv_waitsec");
                                if (textView != null) {
                                    adLayout.removeView(textView);
                                    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
                                    textView.setLayoutParams(layout);
                                    adLayout.addView(textView, layout);
                                }
                                adVideoView.setLayoutParams(adVideoViewLayout);
                                // adLayout and the content view share one LayoutParams object.
                                adLayout.setLayoutParams(adVideoViewLayout);

                            }
                        } else {
                            // Portrait restores the size given by "adw" and "adh" only when both
                            // are positive.
                            if (adContainerWidth > 0 && adContainerHeight > 0) {
                                View adVideoView = adActivityContentWrapper.getContentView(this);
                                FrameLayout.LayoutParams adVideoViewLayout = new FrameLayout.LayoutParams(adContainerWidth,
                                        adContainerHeight, Gravity.CENTER);
                                float density = getResources().getDisplayMetrics().density;
                                int closeLevel = (int) (density * 23.0);
                                int btnValue = Utils.getBtnsz(closeLevel, btnsz, density);
                                TextView textView = adLayout.findViewWithTag("tv_waitsec");
                                if (textView != null) {
                                    adLayout.removeView(textView);
                                    FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
                                    textView.setLayoutParams(layout);
                                    adLayout.addView(textView, layout);
                                }

                                adLayout.setLayoutParams(adVideoViewLayout);
                                adVideoView.setLayoutParams(adVideoViewLayout);

                            }
                        }
                    }
                }
            }
            // Posted to the main looper so the blur captures webViewLayout after the configuration
            // change has been laid out.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    setVideoBlurBackground();
                }
            }, 500);
        } catch (Throwable t) {

        }
    }

    /**
     * 初始化静音按钮
     */
    private void initSound() {
        int ismute = 0, issuona = 0;
        if (getIntent().hasExtra(ParserTags.ismute) && getIntent().getIntExtra(ParserTags.ismute, 0) == 1) {
            ismute = 1;
        }
        if (getIntent().hasExtra(ParserTags.issuona) && getIntent().getIntExtra(ParserTags.issuona, 0) == 1) {
            issuona = 1;
        }
        // Created even in wrapper mode, where it is never attached because videoPlayerView is null
        // there.
        mCheckBox = new CheckBox(this);
        mCheckBox.setTag("sound_mute");
        mCheckBox.setBottom(0);
        // Resource 0 removes the standard check mark, so only the background images show the
        // state.
        mCheckBox.setButtonDrawable(0);
        mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_sound.png"));
        mCheckBox.setChecked(false);
        if (issuona != 0) {
            if (videoPlayerView != null) {
                if (ismute != 0) {
                    // setMute and setSysMute are the player's two volume modes; the checked state
                    // means muted.
                    videoPlayerView.setMute();
                    mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
                    mCheckBox.setChecked(true);
                } else {
                    videoPlayerView.setSysMute();
                    mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_sound.png"));
                    mCheckBox.setChecked(false);
                }
                // The listener reads videoPlayerView when it fires, so a tap after finishActivity
                // cleared that field would throw.
                mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
                            videoPlayerView.setMute();
                        } else {
                            mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_sound.png"));
                            videoPlayerView.setSysMute();
                        }
                    }
                });
                float density = getResources().getDisplayMetrics().density;
                int margin = (int) (density * 0);
                // Sized like the close button, but from Constants.CLOSE_BUTTON, and placed in the
                // same top-right corner, which notch() later re-lays out.
                int btnDipValue = Utils.getBtnsz((int) (Constants.CLOSE_BUTTON * density), btnsz, density);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnDipValue, btnDipValue,
                        Gravity.TOP | Gravity.RIGHT);
                lp.setMargins(0, margin, margin, 0);
                contentView.addView(mCheckBox, lp);
            }
        } else {
            // Without issuona, the muted video gets a button that unmutes once and then hides
            // itself.
            if (ismute != 0) {
                if (videoPlayerView != null) {
                    videoPlayerView.setMute();
                    mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
                    mCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoPlayerView.setSysMute();
                            mCheckBox.setVisibility(View.GONE);
                        }
                    });
                    float density = getResources().getDisplayMetrics().density;
                    int margin = (int) (density * 0);
                    int btnDipValue = Utils.getBtnsz((int) (Constants.CLOSE_BUTTON * density), btnsz, density);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnDipValue, btnDipValue,
                            Gravity.TOP | Gravity.RIGHT);
                    lp.setMargins(0, margin, margin, 0);
                    contentView.addView(mCheckBox, lp);
                }
            }
        }
    }

    /**
     * Fills the close-time placeholder only for positive values; for example, closeTime 5 turns
     * {_CLOSE-TIME_} into 5, while 0 and the default -1 leave the HTML unchanged.
     */
    @Override
    public String changeCloseTiem(int closeTime, String changeHtml) {
        if (closeTime != -1) {
            if (closeTime > 0) {
                if (changeHtml.contains("{_CLOSE-TIME_}")) {
                    SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTime);
                    changeHtml = changeHtml.replace("{_CLOSE-TIME_}", closeTime + "");
                }
            }
        }
        return changeHtml;
    }

    @Override
    public String changeAdLogo(String adLogo, String changeHtml) {
        if (!TextUtils.isEmpty(adLogo)) {
            if (changeHtml.contains("{_AD-LOGO_}")) {
                SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
                changeHtml = changeHtml.replace("{_AD-LOGO_}", adLogo);
            }
        }
        return changeHtml;
    }

    /**
     * Marks the page as running in this SDK and passes isbtn; for example, isbtn 0 turns isbtn =
     * "_ISBTN_" into isbtn = "0". onCreate checks for the raw placeholder before this runs.
     */
    public String changeYes(String changeHtml) {
        if (changeHtml.contains("nsdk = \"_NEWSDK_\"")) {
            changeHtml = changeHtml.replace("nsdk = \"_NEWSDK_\"", "nsdk = \"yes\"");
        }
        if (changeHtml.contains("isbtn = \"_ISBTN_\"")) {
            changeHtml = changeHtml.replace("isbtn = \"_ISBTN_\"", "isbtn = \"" + isbtn + "\"");

        }
        SDKLog.e("info", getClass().getName() + "changeYeshtml:" + changeHtml);
        return changeHtml;
    }

    private long tempTime = 0;

    /**
     * @param addTime 用户最短关闭时间(单位:秒)
     */
    private long getAddTime(int addTime) {
        long delay = addTime * 1000 + (new Random().nextInt(1000) % 810) + 1000;
        if (tempTime == 0) {
            tempTime = delay;
        } else {
            if (tempTime - delay < 300) {
                delay += 300;
            } else {
                tempTime = delay;
            }
        }
        return delay;
    }

    /**
     * Same behaviour as startActivity with a bundle: bundle extras are copied first, then the
     * wrapper is added under CONTENT_WRAPPER_EXTRA, so a bundle key with that name is overwritten.
     */
    public static void startPushActivity(final Context context, final AdActivityContentWrapper adActivityContentWrapper,
                                         final Bundle bundle) {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(adActivityContentWrapper, CONTENT_WRAPPER_EXTRA));
        // NEW_TASK lets callers start the activity from a non-Activity Context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Starts wrapper mode without extra options, so no countdown, logo or sound settings apply.
     */
    public static void startActivity(final Context context, final AdActivityContentWrapper adActivityContentWrapper) {
        startActivity(context, adActivityContentWrapper, null);
    }

    public static void startActivity(final Context context, final AdActivityContentWrapper adActivityContentWrapper,
                                     final Bundle bundle) {
        Intent intent = new Intent(context, InterstitialAdActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(adActivityContentWrapper, CONTENT_WRAPPER_EXTRA));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back first steps through the end-card WebView history; with no history, it returns false
     * without calling super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (adWebView != null && adWebView.canGoBack()) {
                adWebView.goBack();
                return true;
            } else {

                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Attached only when "istouch" is 1 and the bridge is off; ignores other views and an empty
     * vlpg, records the press coordinates, and on finger-up handles the click. Returning false
     * keeps normal WebView touch handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v != adWebView || TextUtils.isEmpty(vlpg)) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    dx = event.getX();
                    dy = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    ux = event.getX();
                    uy = event.getY();
                    clickType = ON_TOUCH;
                    if (clktype == 1) {
                        HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
                    } else {
                        onTouchClick();
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Handles a touch or bridge click: substitutes touch coordinates into vlpg, reports lpgclick,
     * then opens a resolvable deep link, downloads an APK, opens an http page in AdActivity, or
     * launches any other scheme. Any exception, including a URL without a scheme, ends in the
     * catch.
     */
    private void onTouchClick() {
        try {
            // Setting this first makes the LPGClient ignore the navigation that the same tap may
            // trigger.
            isTouch = true;
            SDKLog.e(getClass().getName(), "替换lpg-前" + vlpg);
            // vlpg itself is overwritten, so the substituted coordinates stay in it for later
            // uses.
            vlpg = Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName());
            SDKLog.e(getClass().getName(), getClass().getName() + "--替换lpg-后--:" + vlpg);
            Uri uri = Uri.parse(vlpg);
            String scheme = uri.getScheme().toLowerCase();

            ReportRule reportRule = new ReportRule.Builder().arrayList(lpgclick).ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
            reportRule.sendReportTrack();
            // Constants.click_send shares the reported trackers with code outside this class.
            Constants.click_send = lpgclick;
            Intent deeplink_intent = null;
            if (!TextUtils.isEmpty(ad_deeplink)) {
                deeplink_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_deeplink));
            }
            // A deep link wins only when some installed activity can handle it; otherwise vlpg's
            // scheme decides.
            if (deeplink_intent != null && Utils.deviceCanHandleIntent(context, deeplink_intent)) {
                deeplink_intent.setAction(Intent.ACTION_VIEW);
                deeplink_intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(deeplink_intent);
                finishActivity();
            } else if (scheme.equals("http") || scheme.equals("https")) {
                // An APK is recognised by a path ending in .apk or by Utils.isAPK on the full URL.
                if (uri.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(vlpg)) {
                    // The Record is inserted before the databaseId check, so a repeated APK click
                    // adds a row without starting a download.
                    long id = insertDownloadRecord(context, vlpg);

                    if (databaseId == 0) {
                        databaseId = id;
                        SDKLog.e("info", getClass().getName() + "--上报onTouch lpgclick--");
                        if (VideoAd.getInstance().getOnVideoLPGListener() != null) {
                            VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
                        }
                        startDownLoad(id);
                    }
                } else {
                    // Ordinary web pages open in AdActivity with the deep link, the post-download
                    // trackers and the button settings, and this activity then closes.
                    Intent intent = new Intent(InterstitialAdActivity.this, AdActivity.class);
                    intent.putExtra("url", vlpg);
                    if (!TextUtils.isEmpty(ad_deeplink)) {
                        intent.putExtra("dplink", ad_deeplink);
                    }

                    if (!downsucc.isEmpty()) {
                        intent.putExtra("downsucc ", downsucc);
                    }
                    if (!installsucc.isEmpty()) {
                        intent.putExtra("installsucc", installsucc);
                    }
                    if (!appactive.isEmpty()) {
                        intent.putExtra("appactive", appactive);
                    }
                    if (!Utils.stringIsEmpty(appname)) {
                        intent.putExtra("appname", appname);
                    }
                    if (!Utils.stringIsEmpty(pkg)) {
                        intent.putExtra("pkg", pkg);
                    }
                    intent.putExtra("btnsz", btnsz);
                    intent.putExtra("btnid", btnid);
                    intent.putExtra("dtimes", dtimes);
                    context.startActivity(intent);
                    finishActivity();
                }
            } else {
                // Other schemes are first converted by Utils.getUrlFromDepLink; the activity stays
                // open when nothing can handle the result.
                vlpg = Utils.getUrlFromDepLink(vlpg);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(vlpg));
                if (Utils.deviceCanHandleIntent(context, intent)) {
                    context.startActivity(intent);
                    finishActivity();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Result of the GdtParser request queued by a touch, the bridge or a download. When ret is "0"
     * and a click id exists, the id is written into the four tracking lists; the stored click kind
     * then resumes with the destination link when getDstlink returns one.
     */
    @Override
    public void onResult(Object obj) {
        TaskEntity taskEntity = (TaskEntity) obj;
        if (Constants.MSG_REQUES_LPG == taskEntity.taskId) {
            GdtEntity gdtEntity = (GdtEntity) taskEntity.outObject;
            SDKLog.e("clktype", "替换前 ----:" + lpgclick.toString());

            if (!TextUtils.isEmpty(gdtEntity.getRet()) && gdtEntity.getRet().equals("0")
                    && !TextUtils.isEmpty(gdtEntity.getClickid())) {
                SDKLog.e("clktype", "-----  替换 ----:");

                // Each replaceClickId result replaces the field, so later reports and
                // insertDownloadRecord use the rewritten URLs.
                lpgclick = Utils.replaceClickId(lpgclick, gdtEntity.getClickid());

                downsucc = Utils.replaceClickId(downsucc, gdtEntity.getClickid());

                installsucc = Utils.replaceClickId(installsucc, gdtEntity.getClickid());

                appactive = Utils.replaceClickId(appactive, gdtEntity.getClickid());
            }
            SDKLog.e("clktype", "替换后 ----:" + lpgclick.toString());
            if (clickType == ON_TOUCH) {
                if (!TextUtils.isEmpty(gdtEntity.getDstlink(noxy))) {
                    vlpg = gdtEntity.getDstlink(noxy);
                }
                onTouchClick();
            }
            // For downloads, an empty destination link keeps the URL given to onDownloadStart.
            if (clickType == 2) {
                if (!TextUtils.isEmpty(gdtEntity.getDstlink(noxy))) {
                    onDownloadStart_url = gdtEntity.getDstlink(noxy);
                }
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }

    /**
     * A failed request still completes the click with the unmodified trackers and URLs.
     */
    @Override
    public void onError(Object obj) {
        TaskEntity taskEntity = (TaskEntity) obj;
        if (Constants.MSG_REQUES_LPG == taskEntity.taskId) {
            if (clickType == ON_TOUCH) {
                onTouchClick();
            }
            if (clickType == 2) {
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }

    /**
     * Paints a blurred snapshot of the end-card layer as the background, only when the
     * ParserTags.isblur extra is true and the video-mode views exist.
     */
    private void setVideoBlurBackground() {
        try {
            if (getIntent().hasExtra(ParserTags.isblur) && (getIntent().getBooleanExtra((ParserTags.isblur), false))) {
                if (contentView != null && webViewLayout != null) {
                    contentView.setBackground(null);
                    contentView.setBackground(new BitmapDrawable(Utils.blur(context,
                            Utils.view2Bitmap(webViewLayout))));
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * WebViewClient for the end card that turns navigations into clicks; with clktype 1 it waits
     * for its own GdtParser request and resumes in its onResult or onError. It keeps the last view
     * and URL for that resumption.
     */
    class LPGClient extends WebViewClient implements TaskEntity.OnResultListener {
        private WebView view;
        private String url;

        /**
         * With clktype 1, the request runs on vlpg and the method returns the WebViewClient
         * default false, so the WebView also loads the URL now; openMethod runs later from
         * onResult or onError.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SDKLog.e("clktype", "ad.clktype ----:" + clktype);
            this.view = view;
            this.url = url;
            if (clktype == 1) {
                HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return openMethod(lpgclick);
            }


        }

        /**
         * Decides the navigation's fate and reports clicksend for most of it. The return value
         * follows the shouldOverrideUrlLoading rule: true keeps the WebView from loading the URL,
         * false lets it load.
         */
        private boolean openMethod(ArrayList<String> clicksend) {
            try {
                SDKLog.e("shouldOverrideUrlLoading", url);
                SDKLog.e("info", getClass().getName() + "--上报openMethod lpgclick--");

                // A touch already handled by onTouchClick blocks further navigation and is not
                // reported again.
                if (isTouch) {
                    return true;
                } else {
                    Intent deeplink_intent = null;
                    if (!Utils.stringIsEmpty(ad_deeplink)) {
                        deeplink_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ad_deeplink));

                    }
                    if (deeplink_intent != null && Utils.deviceCanHandleIntent(context, deeplink_intent)) {
                        deeplink_intent.setAction(Intent.ACTION_VIEW);
                        deeplink_intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(deeplink_intent);
                        ReportRule reportRule = new ReportRule.Builder().arrayList(clicksend).ClickXY(dx, dy, ux, uy)
                                .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
                        reportRule.sendReportTrack();
                        finishActivity();
                        return true;
                    } else {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme().toLowerCase();

                        if (scheme.equals("http") || scheme.equals("https")) {
                            String path = uri.getPath().toLowerCase();
                            // Broader than onTouchClick's test: any ".apk" inside the path counts.
                            if (path.endsWith(".apk") || path.contains(".apk") || Utils.isAPK(url)) {
                                long id = insertDownloadRecord(context, url);

                                if (databaseId == 0) {
                                    databaseId = id;
                                    if (VideoAd.getInstance().getOnVideoLPGListener() != null) {
                                        VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
                                    }
                                    ReportRule reportRule = new ReportRule.Builder().arrayList(clicksend).ClickXY(dx, dy, ux, uy)
                                            .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
                                    reportRule.sendReportTrack();
                                    Constants.click_send = clicksend;
                                    startDownLoad(id);
                                }

                                // Returns false even when a download started, so the WebView still
                                // processes the URL.
                                return false;
                            } else {
                                //html 只上报一次点击
                                if (isSendClick) {
                                    isSendClick = false;
                                    Constants.click_send = clicksend;
                                    ReportRule reportRule = new ReportRule.Builder().arrayList(clicksend).ClickXY(dx, dy, ux, uy)
                                            .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
                                    reportRule.sendReportTrack();
                                }
                                // The script stretches every image to full width with automatic
                                // height before the target page is loaded explicitly.
                                String fitHtml = "javascript:var imgs = document.getElementsByTagName('img');"
                                        + "for(var i = 0; i<imgs.length; i++){" + "imgs[i].style.width = '100%';"
                                        + "imgs[i].style.height = 'auto';" + "}";
                                view.loadUrl(fitHtml);
                                // After this explicit load, returning false also lets the WebView
                                // handle the original navigation.
                                view.loadUrl(url);
                                return false;
                            }

                        } else if (scheme.equals("tel")) {
                            Constants.click_send = clicksend;
                            ReportRule reportRule_send = new ReportRule.Builder().arrayList(clicksend).ClickXY(dx, dy, ux, uy)
                                    .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
                            reportRule_send.sendReportTrack();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        } else if (scheme.equals("sms")) {
                            Constants.click_send = clicksend;
                            ReportRule reportRule_send = new ReportRule.Builder().arrayList(clicksend).ClickXY(dx, dy, ux, uy)
                                    .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
                            reportRule_send.sendReportTrack();
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                            return true;
                        } else {

                            Constants.click_send = clicksend;
                            ReportRule reportRule_send = new ReportRule.Builder().arrayList(clicksend).ClickXY(dx, dy, ux, uy)
                                    .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
                            reportRule_send.sendReportTrack();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            if (Utils.deviceCanHandleIntent(context, intent)) {
                                context.startActivity(intent);
                                finishActivity();
                            } else {
                                url = Utils.getUrlFromDepLink(url);
                                Intent intent2 = new Intent();
                                intent2.setAction(Intent.ACTION_VIEW);
                                intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent2.setData(Uri.parse(url));
                                if (Utils.deviceCanHandleIntent(context, intent2)) {
                                    context.startActivity(intent2);
                                    finishActivity();
                                }
                            }
                            return true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On an exception, such as a URL without a scheme, it falls back to the default
                // WebViewClient decision.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SDKLog.e(getClass().getName() + "onPageFinished", url);
            // Each finished page refreshes the blur background, since the end card content may
            // have changed.
            setVideoBlurBackground();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            SDKLog.e("onPageStarted", url);

        }

        /**
         * Unlike the activity's onResult, this builds the click list with a regex replaceAll of
         * __CLICK_ID__, and it also updates the four shared lists. The destination link replaces
         * the stored URL only when the request succeeded.
         */
        @Override
        public void onResult(Object obj) {
            TaskEntity taskEntity = (TaskEntity) obj;
            if (Constants.MSG_REQUES_LPG == taskEntity.taskId) {
                GdtEntity gdtEntity = (GdtEntity) taskEntity.outObject;
                SDKLog.e("clktype", "替换前 ----:" + lpgclick.toString());
                ArrayList<String> clickUrls = new ArrayList<>();
                if (!TextUtils.isEmpty(gdtEntity.getRet()) && gdtEntity.getRet().equals("0")
                        && !TextUtils.isEmpty(gdtEntity.getClickid())) {
                    SDKLog.e("clktype", "-----  替换 ----:");
                    for (String clickUrl : lpgclick) {
                        clickUrl = clickUrl.replaceAll("__CLICK_ID__", gdtEntity.getClickid());
                        clickUrls.add(clickUrl);
                    }
                    lpgclick = Utils.replaceClickId(lpgclick, gdtEntity.getClickid());
                    downsucc = Utils.replaceClickId(downsucc, gdtEntity.getClickid());
                    installsucc = Utils.replaceClickId(installsucc, gdtEntity.getClickid());
                    appactive = Utils.replaceClickId(appactive, gdtEntity.getClickid());
                    if (!TextUtils.isEmpty(gdtEntity.getDstlink(noxy))) {
                        url = gdtEntity.getDstlink(noxy);
                    }
                } else {
                    // On failure, the original list object is reused, so reporting uses unmodified
                    // trackers.
                    clickUrls = lpgclick;
                }
                SDKLog.e("clktype", "替换后 ----:" + clickUrls.toString());
                openMethod(clickUrls);
            }
        }

        /**
         * A failed request still runs openMethod with the original URL and trackers.
         */
        @Override
        public void onError(Object obj) {
            TaskEntity taskEntity = (TaskEntity) obj;
            if (Constants.MSG_REQUES_LPG == taskEntity.taskId)
                openMethod(lpgclick);
        }
    }

    /**
     * Stores one download Record and returns the id from DatabaseUtils.insertRecord, which
     * startDownLoad passes to DownloadService. The install and activation trackers are also saved
     * in preferences keyed by the download URL, presumably for lookup after installation; a
     * failure there only skips those two fields.
     */
    public long insertDownloadRecord(Context context, String url) {
        Record record = new Record();
        record.setUrl(url);
        if (!TextUtils.isEmpty(pkg)) {
            record.setPkgName(pkg);
        }
        record.setCname(Utils.list2String(cname));
        record.setDownsucc(Utils.list2String(downsucc));
        try {

            if (!Utils.stringIsEmpty(Utils.list2String(installsucc))) {
                PreferencesHelper.getInstance(context).savaInstallsucc(record.getUrl(), Utils.list2String(installsucc));
                record.setInstallsucc(Utils.list2String(installsucc));
            }
            if (!Utils.stringIsEmpty(Utils.list2String(appactive))) {
                PreferencesHelper.getInstance(context).savaAppactive(record.getUrl(), Utils.list2String(appactive));
                record.setAppactive(Utils.list2String(appactive));

            }
        } catch (Throwable t) {

        }
        record.setApkmd5(md5);
        record.setSin(sin);
        record.setRpt(rpt);
        record.setAppname(appname);
        record.setAppicon(appicon);
        record.setReportTasksFlag(0);
        long id = DatabaseUtils.insertRecord(context, record);
        SDKLog.e("------------------------", id + " iddd ");
        return id;
    }

    /**
     * Runs when the WebView offers a file download; the URL is stored before any GdtParser request
     * so onError can resume with it.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        SDKLog.e("onDownloadStart", url);
        clickType = 2;
        onDownloadStart_url = url;
        if (clktype == 1) {
            HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        } else {
            onDownloadStartClick(url);
        }
    }

    /**
     * Only http(s) APK URLs start anything; other downloads are ignored. The databaseId gate and
     * report order match onTouchClick's APK path.
     */
    private void onDownloadStartClick(String url) {
        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https")) {
                if (uri.getPath().toLowerCase().endsWith(".apk") || Utils.isAPK(url)) {

                    long id = insertDownloadRecord(context, url);

                    if (databaseId == 0) {
                        databaseId = id;
                        SDKLog.e("info", getClass().getName() + "--onDownloadStart lpgclick--");
                        ReportRule reportRule = new ReportRule.Builder().arrayList(lpgclick).ClickXY(dx, dy, ux, uy)
                                .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_CLICK).build();
                        reportRule.sendReportTrack();
                        Constants.click_send = lpgclick;
                        startDownLoad(id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private boolean isComplete;

    /**
     * Ends the video stage: reports vc, swaps the video for the end card (or restarts it in
     * play-game mode), reports imp, removes the logo, and finishes when no end-card content
     * exists. The finally block always queues the close button through mHandler message 0.
     */
    @Override
    public void onVideoComplete(Player player) {
        try {
            // Later play-game loops only restart playback, but the finally block still posts
            // message 0 each time.
            if (isPlayGame && isComplete) {
                // The play-game video plays again; its completion and impression were reported once.
                videoPlayerView.start();
                return;
            }
            if (mCheckBox != null) {
                mCheckBox.setVisibility(View.GONE);
            }
            // Set before any reporting, so onPause and onResume stop controlling the player, and
            // closing now reports lpgclose instead of vi.
            isComplete = true;
            SDKLog.e("info", getClass().getName() + "--sendTrack vc上报--");

            ReportRule reportRule = new ReportRule.Builder().arrayList(vc).ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_VC).build();
            reportRule.sendReportTrack();

            if (!isPlayGame) {
                mNewsFlyView.stop();
                mNewsFlyView.setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.GONE);
                adWebView.requestFocus();
                adWebView.requestLayout();
                //lpic不为空，lurl,vhtml为空有lpg跳转到图片页面
                if (!Utils.stringIsEmpty(lpic) && Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml)
                        && !Utils.stringIsEmpty(vlpg)) {
                    if (iv_lpic != null && (AsyncImageLoader.getInstance().getBitmapFromMemory(lpic) != null)) {
                        iv_lpic.setBackgroundColor(Color.parseColor("#ffffff"));
                        iv_lpic.setImageBitmap(AsyncImageLoader.getInstance().getBitmapFromMemory(lpic));
                        iv_lpic.setVisibility(View.VISIBLE);
                        iv_lpic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                iv_lpic.setVisibility(View.GONE);
                                adWebView.setVisibility(View.VISIBLE);
                                adWebView.loadUrl(vlpg);
                            }
                        });
                        adWebView.setVisibility(View.INVISIBLE);
                        SDKLog.e("info", "lpic 图片或者控件不为空:" + lpic);
                    } else {
                        SDKLog.e("info", "lpic 图片或者控件为空:" + lpic);
                        adWebView.loadUrl(vlpg);
                    }

                }
                // Without a preview, vlpg is loaded directly as the end card.
                if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic)
                        && !Utils.stringIsEmpty(vlpg)) {
                    adWebView.loadUrl(vlpg);
                }
                SDKLog.e("info", "onVideoComplete:" + adWebView.getUrl() + "---cangoback:" + adWebView.canGoBack());
                // A null or blank URL means nothing was loaded, so only a real page is reloaded to
                // show fresh content.
                if (Utils.stringIsEmpty(adWebView.getUrl()) || adWebView.getUrl().endsWith("about:blank")) {
                    // adWebView.getUrl()有可能为空
                } else {
                    adWebView.reload();
                }

                // Reveals the layer that was kept INVISIBLE during playback.
                webViewLayout.setVisibility(View.VISIBLE);

            } else {
                videoPlayerView.start();
            }
            SDKLog.e("info", getClass().getName() + "--sendTrack imp上报--");

            ReportRule imp_reportRule = new ReportRule.Builder().arrayList(imp).ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_IMP).build();
            imp_reportRule.sendReportTrack();
            ImageView img = contentView.findViewWithTag("logoImage");
            if (img != null) {
                contentView.removeView(img);
            }


            // Closes immediately when there is nothing to show after the video: no lurl, vhtml or
            // lpic, and either play-game mode or no vlpg.
            if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic)
                    && (isPlayGame || Utils.stringIsEmpty(vlpg))) {
                finishActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * Shows a toast, starts DownloadService for the record id and, if Utils.isServiceExisted
     * reports that the service is not running, starts gdService with the same extras; the activity
     * then closes.
     */
    private void startDownLoad(long id) {
        Utils.showToast(context, "正在下载中...请稍候!");
        Intent intent = new Intent(context.getApplicationContext(), DownloadService.class);
        intent.putExtra("action", "b");
        intent.putExtra("id", id);
        intent.putExtra("isdown", true);
        intent.putExtra("dtimes", dtimes);
        intent.putExtra("hidedtip", hidedtip);
        intent.putExtra("pkg", pkg);
        context.getApplicationContext().startService(intent);
        try {
            if (!Utils.isServiceExisted(context,
                    DownloadService.class.getName()))//判断Service服务是否存在，不存在再去主动拉起
            {
                Intent intent_gdService = new Intent(context.getApplicationContext(), gdService.class);
                intent_gdService.putExtra("action", "b");
                intent_gdService.putExtra("id", id);
                intent_gdService.putExtra("isdown", true);
                intent_gdService.putExtra("dtimes", dtimes);
                intent_gdService.putExtra("hidedtip", hidedtip);
                intent_gdService.putExtra("pkg", pkg);
                context.getApplicationContext().startService(intent_gdService);
            }
        } catch (Throwable t) {
            Log.d(getClass().getName(), "start download err.", t);
        }
        finishActivity();
    }

    /**
     * Chrome client for the end card when the JavaScript bridge is off: native alerts and
     * geolocation prompts, and forwarding of the page title and progress to the activity window.
     */
    class LPGWebChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // No dialog is shown after the activity has started finishing, because a dialog needs
            // a live window.
            if (isDestroyed() || isFinishing()) {//页面已退出时不弹窗
                return true;
            } else {
                new AlertDialog.Builder(InterstitialAdActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).create().show();
                // The page is released at once, before the user closes the dialog.
                result.confirm();
                return true;
            }

        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            InterstitialAdActivity.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            InterstitialAdActivity.this.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        /**
         * The user is asked through a non-cancelable dialog, so one of the two buttons must answer
         * the callback; a finishing activity denies it silently.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (isDestroyed() || isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            // 设置定位权限:由用户决定
            new AlertDialog.Builder(InterstitialAdActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK).setMessage(origin + " 请求获取您的位置信息")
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
                    }).setCancelable(false).create().show();
        }

    }

    /**
     * Each focus change re-runs the notch layout, since the window insets can change while focus
     * moves.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        notch(hasFocus);
        try {
            super.onWindowFocusChanged(hasFocus);
        } catch (Throwable t) {

        }
    }

    /**
     * 挖孔屏事件
     *
     * @param hasFocus 窗口是否获得焦点
     */
    private void notch(boolean hasFocus) {
        try {
            if (hasFocus && getIntent().hasExtra("vurl") && getIntent().hasExtra(ParserTags.ishn)
                    && (getIntent().getBooleanExtra((ParserTags.ishn), false)) == false) {
                NotchTools.getFullScreenTools().notch(this, new OnNotchCallBack() {
                    @Override
                    public void onNotchPropertyCallback(NotchProperty notchProperty) {
                        try {
                            Log.d("notchtools-videoAD",
                                    "notchProperty:" + notchProperty.getMarginTop());
                            if (videoPlayerView != null) {
                                TextView textView = videoPlayerView
                                        .findViewWithTag("countdowntextview");
                                if (textView != null) {
                                    try {
                                        if (textView.getParent() != null) {
                                            // The countdown text is re-added at the bottom-left
                                            // with white text on a translucent black background; a
                                            // 0 notch margin gives 15-pixel left and bottom
                                            // margins.
                                            videoPlayerView.removeView(textView);
                                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
                                            textView.setTextColor(Color.WHITE);
                                            textView.setBackgroundColor(Color.parseColor("#79000000"));
                                            textView.setPadding(10, 2, 10, 2);
                                            //距离左侧高度处理,如果notchProperty获取到的距离安全高度为0,那么就设置为15,否则设置为notchProperty获取的高度
                                            int marginNotch = (notchProperty.getMarginTop() != 0) ? notchProperty.getMarginTop() : 15;
                                            lp.setMargins(marginNotch, 0, 0, marginNotch);
                                            videoPlayerView.addView(textView, lp);
                                        }

                                    } catch (Throwable th) {
                                        th.printStackTrace();
                                    }
                                }
                            }
                            if (contentView == null) {
                                return;
                            }

                            float density = getResources().getDisplayMetrics().density;
                            int margin = (int) (density * 0);
                            //安全高度为0时使用15
                            int marginTop = (notchProperty.getMarginTop() != 0) ? notchProperty.getMarginTop() : 15;
                            ImageView logoView = contentView.findViewWithTag("logoImage");
                            if (logoView != null) {
                                contentView.removeView(logoView);
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 80,
                                        Gravity.TOP | Gravity.LEFT);
                                // The logo sits 10 pixels closer to the left edge than to the top;
                                // a 0 notch margin gives left 5 and top 15.
                                lp.setMargins(marginTop - 10, marginTop, margin, margin);

                                logoView.setTag("logoImage");
                                contentView.addView(logoView, lp);
                            }


                            /*
                             * 关闭按钮处理
                             */
                            View mCloseButton = contentView.findViewWithTag("closebutton");
                            // The close button moves to the notch-safe corner; if no asset image
                            // loads, a fresh drawn button with its own close listener replaces it.
                            if (mCloseButton != null) {
                                contentView.removeView(mCloseButton);

                                int btnDipValue = Utils.getBtnsz((int) (density * 23.0), btnsz,
                                        density);
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnDipValue,
                                        btnDipValue, Gravity.TOP | Gravity.RIGHT);
                                lp.setMargins(margin, marginTop, marginTop, margin);

                                try {
                                    if (PicUtils.loadImageFromAsserts(InterstitialAdActivity.this, btnid) == null) {
                                        contentView.removeView(mCloseButton);
                                        mCloseButton = Utils.getDrawCloseView(InterstitialAdActivity.this, btnsz);
                                        mCloseButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                finishActivity();
                                            }
                                        });
                                    }
                                } catch (Throwable t) {

                                }
                                mCloseButton.setTag("closebutton");

                                contentView.addView(mCloseButton, lp);
                            }
                            /*
                             * 声音按钮处理
                             */
                            CheckBox muteCheckBox = contentView.findViewWithTag("sound_mute");
                            if (muteCheckBox != null) {
                                contentView.removeView(muteCheckBox);
                                // The mute box uses a plain 23 dp size without btnsz, in the same
                                // top-right position as the close button.
                                int btnDipValue = ((int) (density * 23.0));
                                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(btnDipValue,
                                        btnDipValue, Gravity.TOP | Gravity.RIGHT);
                                lp.setMargins(margin, marginTop, marginTop, margin);
                                muteCheckBox.setTag("sound_mute");
                                contentView.addView(muteCheckBox, lp);
                            }
                        } catch (Throwable t2) {
                        }
                    }
                }, contentView);

            }
            // Reapplies the decor view's layout params so the window relayouts with the notch
            // settings.
            getWindowManager().updateViewLayout(getWindow().getDecorView(),
                    getWindow().getDecorView().getLayoutParams());
        } catch (Throwable t) {

        }
    }

    @Override
    public void onVideoClick(Player player) {
    }

    /**
     * Reports failure to whichever VideoAd listener matches the presence of uniplayAppid, deletes
     * the files in the shared download cache directory (which holds the cached video), and closes.
     */
    @Override
    public void onVideoError(Player player) {
        if (Utils.stringIsEmpty(uniplayAppid)) {
            if (VideoAd.getInstance().getVideoAdListener() != null) {
                VideoAd.getInstance().getVideoAdListener().onVideoAdFailed("播放失败");
            }
        } else {
            if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdFailed(uniplayAppid, "播放失败");
            }
        }
        try {
            Utils.deleteDirWihtFile(new File(DownloadService.DL_PATH), false);
        } catch (Throwable t) {
            SDKLog.d("on video erro,delete video cache erro.");
        }
        finishActivity();
    }

    @Override
    public void onVideoPause(Player player) {
    }

    /**
     * Only the first play after creation reports start; resumes after a pause also arrive here but
     * are skipped by isStart.
     */
    @Override
    public void onVideoPlay(Player player) {
        if (!isStart) {
            if (Utils.stringIsEmpty(uniplayAppid)) {
                if (VideoAd.getInstance().getVideoAdListener() != null) {
                    VideoAd.getInstance().getVideoAdListener().onVideoAdStart();
                }
            } else {
                if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                    VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdStart(uniplayAppid);
                }
            }
            SDKLog.e("info", getClass().getName() + "--开始播放上报 vs--");
            ReportRule reportRule = new ReportRule.Builder().arrayList(vs).ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_VS).build();
            reportRule.sendReportTrack();
            isStart = true;
        }
    }

    @Override
    public void onVideoResume(Player player) {
    }

    /**
     * Stores the position for reports, forwards progress to the matching VideoAd listener, and
     * fires the pt trackers whose key equals this exact position; a position between keys fires
     * nothing.
     */
    @Override
    public void onVideoProgress(Player player, int position, int duration) {
        currentPosition = position;
        if (Utils.stringIsEmpty(uniplayAppid)) {
            if (VideoAd.getInstance().getVideoAdListener() != null) {
                VideoAd.getInstance().getVideoAdListener().onVideoAdProgress(position, duration);
            }
        } else {
            if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdProgress(position, duration, uniplayAppid);
            }
        }

        //进度上报
        try {
            if (pt.containsKey(position)) {
                ArrayList<String> array = pt.get(position);
                SDKLog.e("info", getClass().getName() + "--进度上报--");
                ReportRule reportRule = new ReportRule.Builder().arrayList(array).ClickXY(dx, dy, ux, uy)
                        .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_PT).build();
                reportRule.sendReportTrack();
            }
            if (keep == 0) {
                int num = duration / 3;
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onVideoVolumeChanged(Player player, int volume) {
    }

    /**
     * Resumes the video only before completion, so returning to the end card does not restart a
     * finished video.
     */
    @Override
    protected void onResume() {
        try {
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.resume();
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.setPause(false);
            }
        } catch (Throwable t) {

        }
        super.onResume();
    }

    /**
     * Pauses only before completion, matching onResume.
     */
    @Override
    protected void onPause() {
        try {
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.pause();
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.setPause(true);
            }
        } catch (Throwable t) {

        }
        super.onPause();
    }

    /**
     * Closes the activity after stopping the video and clearing videoPlayerView, reporting
     * lpgclose and the complete callback after completion or vi before it, then the close
     * callback. If stopAd throws, the catch runs the same reporting and finishing, so a close is
     * reported either way.
     */
    private void finishActivity() {
        try {
            if (videoPlayerView != null) {
                videoPlayerView.stopAd();
                videoPlayerView = null;
            }
        } catch (Throwable t) {
            try {
                if (isComplete) {
                    ReportRule reportRule = new ReportRule.Builder().arrayList(lpgclose).ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_ENDCARD_VC).build();
                    reportRule.sendReportTrack();
                    if (Utils.stringIsEmpty(uniplayAppid)) {
                        if (VideoAd.getInstance().getVideoAdListener() != null) {
                            VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
                        }
                    } else {
                        if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                            VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdComplete(uniplayAppid);
                        }
                    }
                } else {
                    ReportRule reportRule = new ReportRule.Builder().arrayList(vi).ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_VI).build();
                    reportRule.sendReportTrack();
                }

                if (Utils.stringIsEmpty(uniplayAppid)) {
                    if (VideoAd.getInstance().getVideoAdListener() != null) {

                        VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
                    }
                } else {
                    if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {

                        VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdClose(uniplayAppid);
                    }
                }
                if (mNewsFlyView != null) {
                    mNewsFlyView.stop();
                }
                System.gc();
                // A second call after finish() has started returns here, but its reports have
                // already been sent again.
                if (isFinishing()) {
                    return;
                }
                finish();
            } catch (Throwable t2) {

            }
            return;
        }
        try {
            if (isComplete) {
                ReportRule reportRule = new ReportRule.Builder().arrayList(lpgclose).ClickXY(dx, dy, ux, uy)
                        .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_ENDCARD_VC).build();
                reportRule.sendReportTrack();
                if (Utils.stringIsEmpty(uniplayAppid)) {
                    if (VideoAd.getInstance().getVideoAdListener() != null) {
                        VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
                    }
                } else {
                    if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                        VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdComplete(uniplayAppid);
                    }
                }
            } else {
                ReportRule reportRule = new ReportRule.Builder().arrayList(vi).ClickXY(dx, dy, ux, uy)
                        .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_VI).build();
                reportRule.sendReportTrack();
            }

            if (Utils.stringIsEmpty(uniplayAppid)) {
                if (VideoAd.getInstance().getVideoAdListener() != null) {

                    VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
                }
            } else {
                if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {

                    VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdClose(uniplayAppid);
                }
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.stop();
            }
            //gc
            System.gc();
            if (isFinishing()) {
                return;
            }
            finish();
        } catch (Throwable t2) {

        }

    }

    /**
     * Reports only when videoPlayerView is still set, meaning finishActivity did not clear it, so
     * a normal close is not reported twice. The receiver is unregistered after that, outside the
     * main try.
     */
    @Override
    protected void onDestroy() {
        //异常进入 try catch 不闪退
        try {
            if (videoPlayerView != null) {
                if (isComplete) {
                    ReportRule reportRule = new ReportRule.Builder().arrayList(lpgclose).ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_ENDCARD_VC).build();
                    reportRule.sendReportTrack();
                    if (Utils.stringIsEmpty(uniplayAppid)) {
                        if (VideoAd.getInstance().getVideoAdListener() != null) {
                            VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
                        }
                    } else {
                        if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {
                            VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdComplete(uniplayAppid);
                        }
                    }
                } else {
                    ReportRule reportRule = new ReportRule.Builder().arrayList(vi).ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition).sendTypeId(MacroReplace.SEND_TYPE_VI).build();
                    reportRule.sendReportTrack();
                }
                videoPlayerView.stopAd();
                videoPlayerView = null;
                if (Utils.stringIsEmpty(uniplayAppid)) {
                    if (VideoAd.getInstance().getVideoAdListener() != null) {

                        VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
                    }
                } else {
                    if (VideoAd.getInstance().getOnVideoAdStateListener() != null) {

                        VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdClose(uniplayAppid);
                    }
                }
            }
            if (mNewsFlyView != null) {
                mNewsFlyView.stop();
            }
            //gc
            System.gc();
        } catch (Throwable t) {

        }
        if (mCloseInterstitialAdActivityReceiver != null) {
            try {
                unregisterReceiver(mCloseInterstitialAdActivityReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();

    }

    /**
     * Lets other SDK code close this activity by broadcasting the action registered in onCreate;
     * it runs the full finishActivity reporting.
     */
    class CloseInterstitialAdActivityReceiver extends BroadcastReceiver {


        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finishActivity();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
