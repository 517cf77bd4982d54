/*
 * Shows a full-screen ad in one of two modes, chosen by whether the launching intent carries a
 * "vurl" extra. In video mode, onCreate reads tracking URL lists and settings from the extras and
 * plays the video, from a cached file when one exists. It layers flying words, a sound toggle and
 * a logo over the player, and prepares a hidden WebView end page. onVideoComplete reports
 * completion and impression, reveals that page and, through handler message 0, adds the close
 * button. Clicks arrive through onTouch, the "wzad" JavaScript bridge, LPGClient or
 * onDownloadStart; when clktype is 1 they first fetch vlpg with GdtParser, substitute the returned
 * click id into the tracking lists, then continue on the path saved in clickType. Without "vurl",
 * the activity centres an AdActivityContentWrapper view over a dimmed background, with an optional
 * countdown before the close button appears. finishActivity, onDestroy and a broadcast receiver
 * share the closing reports and listener callbacks.
 */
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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
 * 视频广告Activity
 */
public class VideoAdActivity extends Activity implements View.OnTouchListener, DownloadListener, ChangeHtml, TaskEntity.OnResultListener, VideoPlayerListener {
    /**
     * Handler message code for the once-per-second countdown tick in interstitial mode;
     * handleMessage switches on it.
     */
    private static final int ON_OVERRID = 1;
    /**
     * Extra key under which the start methods store a Sharable wrapping the content wrapper; the
     * non-video branch of onCreate reads it back with getParcelable.
     */
    public static final String CONTENT_WRAPPER_EXTRA = "AdActivityContentWrapper";
    /**
     * clickType value set by onDownloadStart, so that a pending click-id request resumes with
     * onDownloadStartClick once onResult or onError arrives.
     */
    private static final int ON_DOWNLOADLISTENER = 2;
    /**
     * Video source passed to the player; its MD5 also names the cache file looked up in
     * DownloadService.DL_PATH. An empty value makes onCreate call finishActivity.
     */
    private String vurl;
    private Context context;
    /**
     * Remembers which entry point started a clktype 1 request, so the activity's onResult and
     * onError continue on the same path; it stays -1 until the first click.
     */
    private int clickType = -1;// 0.touch，1.onOverrid，2.OnDownloadListener
    /**
     * clickType value for taps and bridge calls; the same value 0 is also the handler message that
     * adds the close button after the video completes.
     */
    private final int ON_TOUCH = 0;// 触摸屏
    /**
     * vhtml is inline end-page HTML, vlpg is the landing URL opened on click, lurl is a URL loaded
     * straight into the WebView, adLogo fills a placeholder in vhtml, and ad_deeplink is tried
     * before any URL.
     */
    private String vhtml, vlpg, lurl, adLogo, ad_deeplink;
    /**
     * Click tracking URLs reported on a landing-page click; onResult replaces the whole list when
     * a click id comes back.
     */
    public ArrayList<String> lpgclick = new ArrayList<String>();
    public HashMap<String, Boolean> isSendLpgClick = new HashMap<String, Boolean>();
    /**
     * Reported with SEND_TYPE_ENDCARD_VC when the activity closes after the video has completed.
     */
    public ArrayList<String> lpgclose = new ArrayList<String>();
    /**
     * Reported once on first play by onVideoPlay.
     */
    public ArrayList<String> vs = new ArrayList<String>();
    /**
     * Reported by onVideoComplete.
     */
    public ArrayList<String> vc = new ArrayList<String>();
    /**
     * Reported when the activity closes before the video has completed.
     */
    public ArrayList<String> vi = new ArrayList<String>();
    /**
     * Impression URLs reported by onVideoComplete after the end page is set up.
     */
    public ArrayList<String> imp = new ArrayList<String>();
    /**
     * Stored with the download Record as one string built by Utils.list2String.
     */
    public ArrayList<String> cname = new ArrayList<String>();
    /**
     * Download, install and activation tracking lists; they are stored with the download Record,
     * forwarded to AdActivity and get the click id substituted in onResult.
     */
    public ArrayList<String> downsucc = new ArrayList<String>();
    public ArrayList<String> installsucc = new ArrayList<String>();
    public ArrayList<String> appactive = new ArrayList<String>();
    /**
     * Maps a playback position, as reported in onVideoProgress's current argument, to the URLs
     * reported when progress equals that key exactly.
     */
    public HashMap<Integer, ArrayList<String>> pt = new HashMap<Integer, ArrayList<String>>();
    /**
     * Text items shown by NewsFlyView over the video in the non-play-game layout.
     */
    public ArrayList<WordsEntity> words = new ArrayList<WordsEntity>();
    /**
     * App metadata copied into the download Record by insertDownloadRecord and partly forwarded to
     * AdActivity.
     */
    public String appname, appicon, md5, pkg;
    public int sin, rpt;
    /**
     * Static, so every instance shares it; a non-zero value blocks any further download start in
     * the three download paths, and video-mode onCreate resets it to 0.
     */
    public static long databaseId;
    private WebView adWebView;
    /**
     * Set only in interstitial (non-video) mode; onConfigurationChanged and the close handlers
     * check it for null.
     */
    private AdActivityContentWrapper adActivityContentWrapper = null;
    /**
     * clktype 1 means a click must first fetch vlpg for a click id. closeTime -1 leaves the HTML
     * close-time placeholder untouched.
     */
    private int keep, clktype, closeTime = -1;
    /**
     * isSendClick limits openMethod to one click report for plain http pages; isShowUrl makes
     * getShowUrl run once; isTouch, set by onTouchClick, makes later openMethod calls return at
     * once.
     */
    private boolean isPlayGame = false, isSendClick = true, isShowUrl = true, isTouch = false;
    FrameLayout contentView;
    private TextView tv_waitsec;
    /**
     * btnid names the close-button asset, btnsz (default 26) feeds Utils.getBtnsz, isbtn 1 enables
     * the JavaScript bridge, noxy selects the GdtEntity destination link, and dtimes and hidedtip
     * are passed on to the download service.
     */
    private int waitsec, btnid, btnsz = 26, isbtn, dtimes, noxy = 0, hidedtip = 0;
    /**
     * Replaced by a view from Utils.getDrawCloseView whenever the btnid asset cannot be loaded, so
     * listeners are set again after each replacement.
     */
    View closeButton;
    /**
     * adLayout holds the interstitial content; webViewLayout holds the video-mode end page and
     * stays GONE until the video completes.
     */
    private FrameLayout adLayout, webViewLayout;
    /**
     * A non-empty uniplayAppid routes callbacks to the OnVideoAdStateListener with this id; an
     * empty one uses the VideoAdListener. onDownloadStart_url keeps the download URL across the
     * async click-id request.
     */
    private String uniplayAppid, lpic, onDownloadStart_url;
    private CheckBox mCheckBox;
    private VideoPlayerView videoPlayerView;
    private NewsFlyView mNewsFlyView;
    /**
     * Set when the video finishes; it decides between completion and incomplete-close reports and
     * stops onResume and onPause from touching the player.
     */
    private boolean isComplete = false;
    private CloseInterstitialAdActivityReceiver mCloseInterstitialAdActivityReceiver;

    /**
     * Guards onVideoPlay so the start callback and the vs reports fire once even when playback
     * resumes.
     */
    boolean isStart;

    /**
     * Convenience overload that passes no extra bundle.
     */
    public static void startActivity(Context context, AdActivityContentWrapper adActivityContentWrapper) {
        startActivity(context, adActivityContentWrapper, null);
    }

    /**
     * Builds the same intent as the three-argument startActivity: optional extras, the wrapped
     * content under CONTENT_WRAPPER_EXTRA, and a new-task flag.
     */
    public static void startPushActivity(Context context, AdActivityContentWrapper adActivityContentWrapper, Bundle bundle) {
        Intent launchIntent = new Intent(context, VideoAdActivity.class);
        if (null != bundle) {
            launchIntent.putExtras(bundle);
        }
        launchIntent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(adActivityContentWrapper, CONTENT_WRAPPER_EXTRA));
        // FLAG_ACTIVITY_NEW_TASK is required when the given context is not an Activity, such as an
        // application or service context.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    public static void startActivity(Context context, AdActivityContentWrapper adActivityContentWrapper, Bundle bundle) {
        Intent launchIntent = new Intent(context, VideoAdActivity.class);
        if (null != bundle) {
            launchIntent.putExtras(bundle);
        }
        // Sharable carries the wrapper as a Parcelable extra; onCreate unwraps it with obj().
        launchIntent.putExtra(CONTENT_WRAPPER_EXTRA, new Sharable(adActivityContentWrapper, CONTENT_WRAPPER_EXTRA));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = VideoAdActivity.this;
        try {
            // The presence of "vurl" alone picks video mode; every other launch takes the
            // interstitial branch below.
            if (getIntent().hasExtra("vurl")) {
                try {
                    // Window flags and requestFeature must come before setContentView, which this
                    // branch reaches only after building the whole view tree.
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    if (getIntent().hasExtra("vurl")) vurl = getIntent().getStringExtra("vurl");
                    // With no video URL the activity starts finishing; the rest of the setup in
                    // this block still runs.
                    if (TextUtils.isEmpty(vurl)) {
                        finishActivity();
                    }
                    // Resets the shared download gate so that this ad can start one download.
                    databaseId = 0;
                    if (getIntent().hasExtra("vhtml")) vhtml = getIntent().getStringExtra("vhtml");
                    if (getIntent().hasExtra("lpg")) vlpg = getIntent().getStringExtra("lpg");
                    if (getIntent().hasExtra("lpgclick"))
                        lpgclick.addAll(getIntent().getStringArrayListExtra("lpgclick"));
                    if (getIntent().hasExtra("lpgclose"))
                        lpgclose.addAll(getIntent().getStringArrayListExtra("lpgclose"));
                    if (getIntent().hasExtra("vs")) vs.addAll(getIntent().getStringArrayListExtra("vs"));
                    if (getIntent().hasExtra("vc")) vc.addAll(getIntent().getStringArrayListExtra("vc"));
                    if (getIntent().hasExtra("vi")) vi.addAll(getIntent().getStringArrayListExtra("vi"));
                    if (getIntent().hasExtra("imp")) imp.addAll(getIntent().getStringArrayListExtra("imp"));

                    if (getIntent().hasExtra("keep")) keep = getIntent().getIntExtra("keep", 0);
                    if (getIntent().hasExtra("lurl")) lurl = getIntent().getStringExtra("lurl");
                    if (getIntent().hasExtra("adLogo")) adLogo = getIntent().getStringExtra("adLogo");
                    // The extra key is spelled "closeTiem"; senders must use that exact key.
                    if (getIntent().hasExtra("closeTiem"))
                        closeTime = getIntent().getIntExtra("closeTiem", -1);
                    if (getIntent().hasExtra(ParserTags.clktype))
                        clktype = getIntent().getIntExtra(ParserTags.clktype, 0);
                    if (getIntent().hasExtra("playgame"))
                        isPlayGame = getIntent().getBooleanExtra("playgame", false);
                    if (getIntent().hasExtra(ParserTags.ad_deeplink))
                        ad_deeplink = getIntent().getStringExtra(ParserTags.ad_deeplink);
                    if (getIntent().hasExtra(ParserTags.words))
                        words = (ArrayList<WordsEntity>) getIntent().getSerializableExtra(ParserTags.words);
                    if (getIntent().hasExtra("btnid")) btnid = getIntent().getIntExtra("btnid", 0);
                    if (getIntent().hasExtra("btnsz")) btnsz = getIntent().getIntExtra("btnsz", 0);
                    if (getIntent().hasExtra("isbtn")) isbtn = getIntent().getIntExtra("isbtn", 0);
                    if (getIntent().hasExtra("dtimes")) dtimes = getIntent().getIntExtra("dtimes", 0);
                    if (getIntent().hasExtra("noxy")) noxy = getIntent().getIntExtra("noxy", 0);
                    if (getIntent().hasExtra("uniplayappid"))
                        uniplayAppid = getIntent().getStringExtra("uniplayappid");
                    if (getIntent().hasExtra("lpic"))
                        lpic = getIntent().getStringExtra("lpic");
                    if (getIntent().hasExtra("hidedtip"))
                        hidedtip = getIntent().getIntExtra("hidedtip", 0);

                    // Root container for the player, overlays and end page; black fills the space
                    // around the video.
                    contentView = new FrameLayout(this);
                    contentView.setBackgroundColor(Color.BLACK);
                    isComplete = false;

                    webViewLayout = new FrameLayout(this);
                    adWebView = new WebView(this);
                    // The WebView serves as the end page or landing page; scrolling is vertical
                    // only, and overscroll glow is off.
                    adWebView.setAnimationCacheEnabled(true);//设置适配WebView 缓存开关
                    adWebView.setDrawingCacheEnabled(true);//设置适配WebView 缓存开关
                    adWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
                    // 水平滚动条
                    adWebView.setHorizontalScrollBarEnabled(false);
                    // 垂直滚动条
                    adWebView.setVerticalScrollBarEnabled(true);
                    adWebView.setVerticalScrollbarOverlay(true);

                    //开启cookie支持
                    CookieManager cookieManager = CookieManager.getInstance();
                    // Cookies are accepted process-wide through the shared CookieManager, not only
                    // for this WebView.
                    cookieManager.setAcceptCookie(true);
                    // 设置WebView属性，能够执行Javascript脚本
                    WebSettings webSetting = adWebView.getSettings();
                    // JavaScript is needed for the placeholder-driven HTML templates and the
                    // "wzad" bridge.
                    webSetting.setJavaScriptEnabled(true);
                    //默认编码格式
                    webSetting.setDefaultTextEncodingName("utf-8");
                    // 让JavaScript自动打开窗口，默认false
                    webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
                    // Geolocation requests go to LPGWebChromeClient, which asks the user in a
                    // dialog.
                    webSetting.setGeolocationEnabled(true);
                    // 允许访问文件
                    webSetting.setAllowFileAccess(true);
                    //设置是否支持缩放
                    webSetting.setSupportZoom(true);
                    // 设置是否出现缩放工具
                    webSetting.setBuiltInZoomControls(true);
                    // 设置webview支持保存数据（表单数据）
                    webSetting.setSaveFormData(true);
                    // App cache is on while LOAD_NO_CACHE below makes page loads skip the HTTP
                    // cache.
                    webSetting.setAppCacheEnabled(true);
                    // 设置webview缓存模式
                    webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // Wide viewport and overview mode scale pages built for desktop widths to fit
                    // the screen.
                    webSetting.setLightTouchEnabled(true);
                    // 缩放至屏幕的大小
                    // 自适应屏幕
                    webSetting.setLoadWithOverviewMode(true);
                    // 适配分辨率
                    webSetting.setUseWideViewPort(true);
                    webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
                    // DOM storage and the web database let landing pages keep local state.
                    webSetting.setDomStorageEnabled(true);
                    webSetting.setDatabaseEnabled(true);
                    // Only older platforms (below KitKat) use an explicit database path; newer
                    // ones manage it themselves.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        webSetting.setDatabasePath("/data/data/" + getPackageName() + "/databases/");
                    }
                    // 1024 * 1024 * 80 = 83,886,080 bytes.
                    webSetting.setAppCacheMaxSize(1024 * 1024 * 80);// 设置缓冲大小为80M
                    File appCacheDir = this.getCacheDir();
                    if (appCacheDir != null) {
                        webSetting.setAppCachePath(appCacheDir.getAbsolutePath());
                    }

                    // 单列排版
                    webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // From Jelly Bean on, a thin scrollbar and software rendering are used for the
                    // WebView layer.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        adWebView.setScrollBarSize(2);
                        adWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                    // The bridge is added only when isbtn is 1 and the HTML still holds the isbtn
                    // marker; in that case no custom WebViewClient or ChromeClient is installed,
                    // so link clicks are not routed through LPGClient.
                    if (isbtn == 1 && vhtml != null && !vhtml.isEmpty() && vhtml.contains("isbtn = \"_ISBTN_\"")) {
                        adWebView.addJavascriptInterface(this, "wzad");
                    } else {
                        adWebView.setWebViewClient(new LPGClient());
                        adWebView.setWebChromeClient(new LPGWebChromeClient());
                    }
                    // 设置DownloadListener - 下载监听器
                    adWebView.setDownloadListener(this);

                    // End-page source, first match wins: inline HTML with placeholders filled,
                    // then lurl, then vlpg with a preview image lpic.
                    if (!Utils.stringIsEmpty(vhtml)) {
                        vhtml = changeCloseTiem(closeTime, vhtml);
                        vhtml = changeAdLogo(adLogo, vhtml);
                        vhtml = changeYes(vhtml);
                        SDKLog.e("info", getClass().getName() + "html:" + vhtml);
                        // Empty base URL and history URL; relative links in the HTML have no
                        // origin to resolve against.
                        adWebView.loadDataWithBaseURL("", vhtml, "text/html", "UTF-8", "");
                    } else if (!Utils.stringIsEmpty(lurl)) {
                        // Removing the client lets lurl navigation proceed without LPGClient's
                        // click handling.
                        adWebView.setWebViewClient(null);
                        adWebView.loadUrl(lurl);
                    } else if (!Utils.stringIsEmpty(vlpg) && !Utils.stringIsEmpty(lpic)) {
                        SDKLog.e("info", getClass().getName() + "  缓存lpic-:" + lpic);
                        try {
                            // Configures the shared image loader to cache files in the download
                            // directory, then starts loading lpic so onVideoComplete can find the
                            // bitmap in memory.
                            AsyncImageLoader.getInstance()
                                    .init(context)
                                    .setCache2File(true)
                                    .setCachedDir(DownloadService.DL_PATH);
                            AsyncImageLoader.getInstance().preLoadNextImage(lpic);
                            // The preview ImageView is added to webViewLayout later in onCreate
                            // and shown only on completion when the bitmap is ready.
                            iv_lpic = new ImageView(context);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.MATCH_PARENT);
                            params.gravity = Gravity.CENTER;
                        } catch (Throwable e) {
                            e.printStackTrace();
                            SDKLog.e("info", "lpic-err:" + e.getMessage());
                        }
                    }

                    // Full width with wrap-content height, so in the play-game layout the WebView
                    // takes the space below the video.
                    videoPlayerView = new VideoPlayerView(this);
                    videoPlayerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                    // Play-game layout: portrait unless landscape was already requested, video
                    // above a WebView that is visible from the start.
                    if (isPlayGame) {
                        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        LinearLayout mLayout = new LinearLayout(this);
                        mLayout.setOrientation(LinearLayout.VERTICAL);
                        mLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT));
                        mLayout.addView(videoPlayerView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        mLayout.addView(adWebView, new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        contentView.addView(mLayout, new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    } else {
                        // Overlay layout: the end page sits underneath, hidden, with the player
                        // and flying words stacked above it until completion.
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                        webViewLayout.addView(adWebView, params);
                        if (iv_lpic != null) {
                            webViewLayout.addView(iv_lpic, params);
                            iv_lpic.setVisibility(View.GONE);
                        }
                        webViewLayout.setVisibility(View.GONE);
                        contentView.addView(webViewLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

                        mNewsFlyView = new NewsFlyView(context);
                        mNewsFlyView.setDrawingCacheEnabled(false);
                        ArrayList<TextSprite> textList = new ArrayList<TextSprite>();
                        // An unparseable colour string falls back to opaque white; for example
                        // "#ff0000" stays red while "xyz" becomes white.
                        for (int i = 0; i < words.size(); i++) {
                            int c = 0;
                            try {
                                c = Color.parseColor(words.get(i).getColor());
                            } catch (IllegalArgumentException e) {
                                c = Color.parseColor("#ffffffff");
                            }
                            textList.add(new TextSprite("", words.get(i).getWord()
                                    , c));
                        }
                        mNewsFlyView.init(context, textList, 60, 4);
                        mNewsFlyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                        contentView.addView(videoPlayerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                        contentView.addView(mNewsFlyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                    }
                    // The cache file name is DL_PATH followed by the MD5 of vurl; a cached copy
                    // plays from disk, otherwise the URL streams.
                    final File videoCache = new File(DownloadService.DL_PATH + MD5.getMD5(vurl));
                    if (videoCache.exists()) {
                        videoPlayerView.playAd(videoCache.getPath());
                    } else {
                        videoPlayerView.playAd(vurl);
                    }
                    // The activity receives play, progress, completion and error events for
                    // tracking and layout changes.
                    videoPlayerView.addCallback(this);
                    try {
                        // Only created here; the handler's message 0 adds it to the layout after
                        // the video completes.
                        closeButton = new ImageButton(this);
                        if (null != PicUtils.loadImageFromAsserts(context, btnid)) {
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
                    setContentView(contentView);

                    // Read again with default 0, overriding the conditional read above.
                    keep = getIntent().getIntExtra("keep", 0);
                    if (getIntent().hasExtra("downsucc ")) downsucc.addAll(getIntent().getStringArrayListExtra("downsucc "));
                    if (getIntent().hasExtra("installsucc")) installsucc.addAll(getIntent().getStringArrayListExtra("installsucc"));
                    if (getIntent().hasExtra("appactive")) appactive.addAll(getIntent().getStringArrayListExtra("appactive"));
                    if (getIntent().hasExtra("cname")) cname.addAll(getIntent().getStringArrayListExtra("cname"));
                    if (getIntent().hasExtra("sin")) sin = getIntent().getIntExtra("sin", 0);
                    if (getIntent().hasExtra("md5")) md5 = getIntent().getStringExtra("md5");
                    if (getIntent().hasExtra("pkg")) pkg = getIntent().getStringExtra("pkg");
                    if (getIntent().hasExtra("rpt")) rpt = getIntent().getIntExtra("rpt", 0);
                    if (getIntent().hasExtra("appname")) appname = getIntent().getStringExtra("appname");
                    if (getIntent().hasExtra("appicon")) appicon = getIntent().getStringExtra("appicon");
                    if (getIntent().hasExtra("pt")) pt = (HashMap<Integer, ArrayList<String>>) getIntent().getSerializableExtra("pt");

                    // With istouch 1 and no bridge, the activity's onTouch treats any tap on the
                    // page as an ad click; otherwise the touch only records coordinates for click
                    // reports and returns false so the WebView handles it.
                    if (getIntent().hasExtra("istouch") && getIntent().getIntExtra("istouch", 0) == 1 && isbtn != 1) {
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
                                return false;
                            }
                        });
                    }
                    // The logo shows only when "hidelogo" is present and equals 0; a missing key
                    // means no logo.
                    if (getIntent().hasExtra("hidelogo") && getIntent().getIntExtra("hidelogo", 0) == 0)
                        try {
                            DisplayMetrics dm = getResources().getDisplayMetrics();
                            final ImageView logoView = new ImageView(context);
                            if (getIntent().hasExtra("video_topleft_logo")) {
                                // Caller-supplied image bytes take priority over the bundled logo
                                // assets.
                                byte[] logo = getIntent().getByteArrayExtra("video_topleft_logo");
                                logoView.setImageBitmap(BitmapFactory.decodeByteArray(logo, 0, logo.length));
                            } else {
                                Intent mIntent = getIntent();
                                if (mIntent.hasExtra("logoid")) {
                                    // logoid defaults to 1; ids 0, 1 and 2 pick their own asset,
                                    // and any other value gets the same asset as 1.
                                    int logo_id = mIntent.getIntExtra("logoid", 1);
                                    try {
                                        logoView.setBackgroundColor(Color.parseColor("#79000000"));
                                        logoView.setPadding(10, 2, 10, 2);
                                    } catch (Exception e) {
                                    }
                                    if (logo_id == 0) {
                                        logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo.png"));
                                    } else if (logo_id == 1) {
                                        logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
                                    } else if (logo_id == 2) {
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
                                    //默认logo
                                    logoView.setImageDrawable(PicUtils.loadImageFromAsserts(context, "uniplayad_logo_jl.png"));
                                }
                            }
                            // Density times 0.0 is always 0, so only the left and top margins of
                            // 15 px apply.
                            int _logo_margin = (int) (dm.density * 0.0);
                            FrameLayout.LayoutParams _param = new FrameLayout.LayoutParams(200, 80, Gravity.LEFT | Gravity.TOP);
                            _param.setMargins(15, 15, _logo_margin, _logo_margin);
                            // The tag lets notch() reposition the logo and onVideoComplete remove
                            // it.
                            logoView.setTag("logoImage");
                            contentView.addView(logoView, _param);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                } catch (Throwable e) {
                    finishActivity();
                }
            } else {
                try {
                    // Interstitial mode: the wrapped content view is centred over a
                    // semi-transparent black layer.
                    Bundle extras = getIntent().getExtras();
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    FrameLayout mLayout = new FrameLayout(this);
                    // Alpha 120 of 255 dims the app behind the ad to just under half opacity.
                    mLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
                    adLayout = new FrameLayout(this);
                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    adLayout.setLayoutParams(lParams);

                    Sharable sharable = extras.getParcelable(CONTENT_WRAPPER_EXTRA);

                    if (getIntent().hasExtra("waitsec")) waitsec = getIntent().getIntExtra("waitsec", 0);
                    if (getIntent().hasExtra("noxy")) noxy = getIntent().getIntExtra("noxy", 0);
                    if (getIntent().hasExtra("uniplayappid")) uniplayAppid = getIntent().getStringExtra("uniplayappid");
                    adActivityContentWrapper = (AdActivityContentWrapper) sharable.obj();

                    // getContentView supplies the view and getContentLayoutParams its size; the
                    // code then casts the view to WebView.
                    View adView = adActivityContentWrapper.getContentView(this);
                    ViewGroup.LayoutParams layoutParams = adActivityContentWrapper
                            .getContentLayoutParams();

                    adLayout.addView(adView, layoutParams);
                    WebView webView = (WebView) adView;
                    webView.setWebChromeClient(new WebChromeClient() {

                        @Override
                        public void onProgressChanged(WebView view, int newProgress) {
                            super.onProgressChanged(view, newProgress);
                            SDKLog.e(getClass().getName(), "xxxxx-onProgressChanged;" + newProgress);
                            // When the page first reaches 100%, its getShowUrl() script runs once;
                            // isShowUrl stops repeats on later loads.
                            if (newProgress == 100 && isShowUrl) {
                                webView.loadUrl("javascript:getShowUrl()");
                                isShowUrl = false;
                                SDKLog.e(getClass().getName(), "xxxxx-javascript:getShowUrl()");
                            }

                        }

                    });
                    DisplayMetrics dm = getResources().getDisplayMetrics();
                    // 关闭按钮
                    try {
                        closeButton = new ImageButton(this);
                        if (null != PicUtils.loadImageFromAsserts(context, btnid)) {
                            closeButton.setBackground(PicUtils.loadImageFromAsserts(context, btnid));
                        } else {
                            closeButton = Utils.getDrawCloseView(this, btnsz);
                        }
                    } catch (Throwable e) {
                        Log.d(this.getClass().getName(), "Create closebutton err:" + e.getMessage());
                    }

                    int _margin = (int) (dm.density * 0.0);
                    // The base size is 23 dp scaled by density; Utils.getBtnsz combines it with
                    // btnsz.
                    int _btnsz = Utils.getBtnsz((int) (23.0 * dm.density), btnsz, dm.density);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                            _btnsz, _btnsz,
                            Gravity.TOP | Gravity.RIGHT);
                    params.setMargins(_margin, _margin, _margin, _margin);
                    // With a positive waitsec the close button is delayed: a label counts down
                    // once per second, and after waitsec seconds the button replaces the label.
                    if (waitsec > 0) {
                        try {
                            tv_waitsec = new TextView(context);
                            tv_waitsec.setText(waitsec + "秒");
                            tv_waitsec.setTextColor(Color.WHITE);
                            tv_waitsec.setTag("tv_waitsec");
                            tv_waitsec.setPadding(0, 0, 5, 5);
                            FrameLayout.LayoutParams _params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                    Gravity.TOP | Gravity.RIGHT);
                            adLayout.addView(tv_waitsec, _params);
                            // The first tick goes out one second ahead; each tick schedules the
                            // next in handleMessage.
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // If the btnid asset is missing, a drawn close view
                                        // replaces the button; it needs its own listener because
                                        // the listener set further down went onto the earlier
                                        // button.
                                        if (null == PicUtils.loadImageFromAsserts(VideoAdActivity.this, btnid)) {
                                            adLayout.removeView(closeButton);
                                            closeButton = Utils.getDrawCloseView(VideoAdActivity.this, btnsz);
                                            closeButton.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finishActivity();
                                                    if (null != adActivityContentWrapper)
                                                        adActivityContentWrapper.stopContent();
                                                }
                                            });
                                        }
                                    } catch (Throwable e) {
                                    }
                                    // Reuses the top-right size and margins computed above.
                                    adLayout.addView(closeButton, params);
                                    adLayout.removeView(tv_waitsec);
                                }
                            }, waitsec * 1000);

                        } catch (Exception e) {
                        }
                    } else {
                        // No countdown: the close button shows at once, drawn if the asset is
                        // missing.
                        try {
                            if (null == PicUtils.loadImageFromAsserts(this, btnid)) {
                                mLayout.removeView(closeButton);
                                closeButton = Utils.getDrawCloseView(this, btnsz);
                            }
                        } catch (Throwable e) {

                        }
                        adLayout.addView(closeButton, params);
                    }
                    // Closing also stops the wrapped content, unlike the video-mode close.
                    closeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivity();
                            if (null != adActivityContentWrapper)
                                adActivityContentWrapper.stopContent();
                        }
                    });
                    mLayout.addView(adLayout);
                    setContentView(mLayout);
                } catch (Throwable e) {
                    finishActivity();
                }
            }

            // Runs for both modes; in interstitial mode videoPlayerView is null, so the checkbox
            // is created but never added.
            initSound();
            // Any broadcast with this action closes the ad; the receiver is unregistered in
            // onDestroy.
            if (mCloseInterstitialAdActivityReceiver == null) {
                mCloseInterstitialAdActivityReceiver = new CloseInterstitialAdActivityReceiver();
            }
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("com.prilador.sdk.clocseInterstitialAdActivity");
            registerReceiver(mCloseInterstitialAdActivityReceiver, mIntentFilter);
        } catch (Throwable e) {
        }

    }

    /**
     * Called from page script through the "wzad" bridge. With clktype 1 the click waits for the
     * vlpg request; the activity's onResult then sees clickType ON_TOUCH and calls onTouchClick.
     */
    @JavascriptInterface
    public void downloadlpg() {
        SDKLog.e("info", getClass().getName() + "downloadlpg");
        clickType = ON_TOUCH;
        if (clktype == 1) {
            HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        } else {
            onTouchClick();
        }
    }

    /**
     * Press (dx, dy) and release (ux, uy) coordinates in WebView space, passed to every ReportRule
     * and to Utils.replaceXY.
     */
    float dx;
    float dy;
    float ux;
    float uy;

    /**
     * Applies only in interstitial mode when Constants.video_interstitia_full is 0. Landscape with
     * the "video_interstitia_full" extra stretches the ad to screen size; portrait restores the
     * adw by adh creative size. Both move the countdown label to the top left.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            if (Constants.video_interstitia_full == 0 && adActivityContentWrapper != null && adLayout != null) {
                Intent intent = getIntent();
                if (intent != null) {
                    int adCreativeWidth = intent.getIntExtra("adw", -1);
                    int adCreativeHeight = intent.getIntExtra("adh", -1);
                    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // The landscape resize happens only when the intent asks for full-screen
                        // interstitials; otherwise the layout stays as it was.
                        if (intent.getBooleanExtra("video_interstitia_full", false)) {
                            View adView = adActivityContentWrapper.getContentView(this);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    ScreenUtil.getScreenWidth(context),
                                    ScreenUtil.getScreenHeight(context),
                                    Gravity.CENTER);
                            int _margin = (int) (getResources().getDisplayMetrics().density * 23.0);
                            Utils.getBtnsz(_margin, btnsz, getResources().getDisplayMetrics().density);
                            TextView _tv = adLayout.findViewWithTag("tv_waitsec");
                            if (_tv != null) {
                                adLayout.removeView(_tv);
                                FrameLayout.LayoutParams _pms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        Gravity.TOP | Gravity.LEFT);
                                _tv.setLayoutParams(_pms);
                                adLayout.addView(_tv, _pms);
                            }
                            adView.setLayoutParams(params);
                            adLayout.setLayoutParams(params);
                        }
                    } else {
                        // Both creative dimensions must be positive; the -1 defaults leave the
                        // portrait layout unchanged.
                        if (adCreativeWidth > 0 && adCreativeHeight > 0) {
                            View adView = adActivityContentWrapper
                                    .getContentView(this);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    adCreativeWidth,
                                    adCreativeHeight,
                                    Gravity.CENTER);
                            int _margin = (int) (getResources().getDisplayMetrics().density * 23.0);
                            Utils.getBtnsz(_margin, btnsz, getResources().getDisplayMetrics().density);
                            TextView _tv = adLayout.findViewWithTag("tv_waitsec");
                            if (_tv != null) {
                                adLayout.removeView(_tv);
                                FrameLayout.LayoutParams _pms = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT,
                                        Gravity.TOP | Gravity.LEFT);
                                _tv.setLayoutParams(_pms);
                                adLayout.addView(_tv, _pms);
                            }
                            adLayout.setLayoutParams(params);
                            adView.setLayoutParams(params);
                        }
                    }
                }
            }
        } catch (Throwable e) {

        }
        // Called after the layout changes, including when they throw, since the catch swallows the
        // error.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Runs on the thread that created the activity. Message 1 drives the countdown; message 0
     * shows the video close button.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ON_OVERRID:
                    try {
                        // Each tick counts down by one and pads single digits: 12 becomes "11秒",
                        // 10 becomes "09秒". Ticks continue while waitsec was at least 0 before the
                        // decrement.
                        if (waitsec >= 0 && tv_waitsec != null) {
                            waitsec = waitsec - 1;
                            if (waitsec < 10) {
                                tv_waitsec.setText("0" + waitsec + "秒");
                            } else {
                                tv_waitsec.setText(waitsec + "秒");
                            }
                            mHandler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Sent by onVideoComplete once playback ends.
                case ON_TOUCH:
                    try {
                        float _density = getResources().getDisplayMetrics().density;
                        int _margin = (int) (_density * 0.0);
                        int _btnsz = Utils.getBtnsz((int) (_density * 23.0), btnsz, _density);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                _btnsz, _btnsz,
                                Gravity.TOP | Gravity.RIGHT);
                        // Top and right insets come from Constants, so the button can clear the
                        // status area before notch() moves it.
                        params.setMargins(_margin, Constants.CLOSE_VIDEO_BUTTON_PADDING_TOP, Constants.CLOSE_VIDEO_BUTTON_PADDING_RIGHT, _margin);
                        try {
                            if (null == PicUtils.loadImageFromAsserts(VideoAdActivity.this, btnid)) {
                                contentView.removeView(closeButton);
                                closeButton = Utils.getDrawCloseView(VideoAdActivity.this, btnsz);
                                closeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finishActivity();
                                    }
                                });
                            }
                        } catch (Throwable e) {

                        }
                        // The tag lets notch() find and move the button for display cutouts.
                        closeButton.setTag("closebutton");
                        contentView.addView(closeButton, params);
                        contentView.requestLayout();
                        // Recomputes the cutout margins now that the button exists.
                        notch(true);
                    } catch (Exception e) {
                    }
                    break;

            }
        }
    };

    /**
     * Sound setup from two extras. With issuona 1 a toggle is shown, pre-checked and muted when
     * ismute is 1. With issuona 0 and ismute 1, the video starts muted and one tap unmutes and
     * hides the control. With both 0 no control is added. setSysMute first applies the unmuted
     * state.
     */
    private void initSound() {
        int ismute = getIntent().hasExtra(ParserTags.ismute) && getIntent().getIntExtra(ParserTags.ismute, 0) == 1 ? 1 : 0;
        int issuona = getIntent().hasExtra(ParserTags.issuona) && getIntent().getIntExtra(ParserTags.issuona, 0) == 1 ? 1 : 0;
        mCheckBox = new CheckBox(this);
        mCheckBox.setBottom(0);
        mCheckBox.setButtonDrawable(0);
        mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_sound.png"));
        mCheckBox.setChecked(false);
        if (videoPlayerView != null) {
            videoPlayerView.setSysMute();
            if (issuona == 1) {
                if (ismute == 1) {
                    videoPlayerView.setMute();
                    mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
                    mCheckBox.setChecked(true);
                }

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
                float _f = getResources().getDisplayMetrics().density;
                // Margin is always 0; size comes from Constants.CLOSE_BUTTON dp through getBtnsz,
                // the same rule as the close button, so both sit in the top-right corner.
                int _margin = (int) (0.0f * _f);
                int _cbtnsize = Utils.getBtnsz((int) (Constants.CLOSE_BUTTON * _f), btnsz, _f);
                FrameLayout.LayoutParams _param = new FrameLayout.LayoutParams(_cbtnsize, _cbtnsize, Gravity.TOP | Gravity.RIGHT);
                _param.setMargins(0, _margin, _margin, 0);
                contentView.addView(mCheckBox, _param);
            } else {
                if (ismute == 1) {
                    videoPlayerView.setMute();
                    mCheckBox.setBackground(PicUtils.loadImageFromAsserts(context, "uniplayad_mute.png"));
                    mCheckBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoPlayerView.setSysMute();
                            mCheckBox.setVisibility(View.GONE);
                        }
                    });
                    float _f = getResources().getDisplayMetrics().density;
                    int _margin = (int) (0.0f * _f);
                    int _cbtnsize = Utils.getBtnsz((int) (Constants.CLOSE_BUTTON * _f), btnsz, _f);
                    FrameLayout.LayoutParams _param = new FrameLayout.LayoutParams(_cbtnsize, _cbtnsize, Gravity.TOP | Gravity.RIGHT);
                    _param.setMargins(0, _margin, _margin, 0);
                    contentView.addView(mCheckBox, _param);
                }
            }
        }
    }

    @Override
    public String changeCloseTiem(int closeTime, String html) {
        if (closeTime != -1 && closeTime > 0) {
            if (html.contains("{_CLOSE-TIME_}")) {
                SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTime);
                html = html.replace("{_CLOSE-TIME_}", closeTime + "");
            }
        }
        return html;
    }

    @Override
    public String changeAdLogo(String logo, String html) {
        if (!TextUtils.isEmpty(logo)) {
            if (html.contains("{_AD-LOGO_}")) {
                SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + logo);
                html = html.replace("{_AD-LOGO_}", logo);
            }
        }
        return html;
    }

    /**
     * Marks the page as served by this SDK and injects isbtn; with isbtn 1, `isbtn = "_ISBTN_"`
     * becomes `isbtn = "1"`. This must run after the bridge check in onCreate, which looks for the
     * unreplaced marker.
     */
    public String changeYes(String html) {
        if (html.contains("nsdk = \"_NEWSDK_\"")) {
            html = html.replace("nsdk = \"_NEWSDK_\"", "nsdk = \"yes\"");
        }
        if (html.contains("isbtn = \"_ISBTN_\"")) {
            html = html.replace("isbtn = \"_ISBTN_\"", "isbtn = \"" + isbtn + "\"");
        }
        SDKLog.e("info", getClass().getName() + "changeYeshtml:" + html);
        return html;
    }


    /**
     * Previous result of getAddTime, used to space consecutive values apart.
     */
    private long tempTime;

    /**
     * Returns milliseconds: sec seconds plus one second plus a random 0 to 809 ms (nextInt(1000) %
     * 810). For sec 3 that gives 4000 to 4809. If a stored value exists and exceeds the new one by
     * less than 300, 300 is added and nothing is stored; otherwise the new value is stored.
     */
    private long getAddTime(int sec) {
        long _t = (sec * 1000 + new Random().nextInt(1000) % (1000 - 190) + 1000);
        if (tempTime != 0 && tempTime - _t < 300) {
            _t = _t + 300;
        } else {
            tempTime = _t;
        }
        return _t;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Back steps through WebView history first; with no history it returns false without calling
     * super.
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
     * Chrome client for the end page when the bridge is off; it answers script dialogs and
     * location requests itself.
     */
    class LPGWebChromeClient extends WebChromeClient {

        private LPGWebChromeClient() {
        }

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, JsResult result) {
            // While the activity is closing, no dialog is shown, since a dialog on a finishing
            // activity cannot attach to a window.
            if (VideoAdActivity.this.isDestroyed() || VideoAdActivity.this.isFinishing()) {
                return true;
            }
            AlertDialog alertDialog = new AlertDialog.Builder(VideoAdActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    .setMessage(message)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).create();
            alertDialog.show();
            // The alert is confirmed at once, so page script continues without waiting for the OK
            // button.
            result.confirm();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            // Confirm dialogs are accepted automatically and never shown to the user.
            result.confirm();
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                                  String defaultValue, JsPromptResult result) {
            // Prompts are confirmed without input; the message is passed where the default value
            // belongs.
            result.confirm();
            return super.onJsPrompt(view, url, message, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            VideoAdActivity.this.setTitle(title);
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            VideoAdActivity.this.setProgress(newProgress);
            super.onProgressChanged(view, newProgress);

        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // The platform default runs first, then a custom dialog decides; a closing activity
            // denies access.
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (VideoAdActivity.this.isDestroyed() || VideoAdActivity.this.isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            // The dialog cannot be cancelled, so either Allow or Deny always answers the callback;
            // the last invoke argument false means the choice is not remembered.
            AlertDialog geoDialog = new AlertDialog.Builder(VideoAdActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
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
                    .setCancelable(false)
                    .create();
            geoDialog.show();
        }
    }

    /**
     * Intercepts navigation on the end page and turns it into a tracked click. It keeps the view
     * and url of the last navigation because the clktype 1 path answers later in onResult.
     */
    class LPGClient extends WebViewClient implements TaskEntity.OnResultListener {
        private String url;
        private WebView view;

        private LPGClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SDKLog.e("clktype", "ad.clktype ----:" + clktype);
            this.view = view;
            this.url = url;
            // With clktype 1 the WebView loads the URL normally while vlpg is fetched; onResult
            // then runs openMethod with the click-id-substituted list.
            if (clktype == 1) {
                HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
                return super.shouldOverrideUrlLoading(view, url);
            } else {
                return openMethod(lpgclick);
            }

        }

        /**
         * Handles one click in order: a prior touch click stops it, then a working deeplink, then
         * http(s) as APK download or page, then tel and sms, then any other scheme through an
         * external app. Most branches report clickUrls with the recorded coordinates and playback
         * position.
         */
        private boolean openMethod(ArrayList<String> clickUrls) {
            try {
                SDKLog.e("shouldOverrideUrlLoading", url);
                SDKLog.e("info", getClass().getName() + "--上报openMethod lpgclick--");
                // onTouchClick has already handled this click, so navigation is cancelled.
                if (isTouch) {
                    return true;
                }
                if (!TextUtils.isEmpty(ad_deeplink)) {
                    Intent i = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse(ad_deeplink));
                    // The deeplink is used only when some app can handle it; otherwise the URL
                    // below decides.
                    if (Utils.deviceCanHandleIntent(context, i)) {
                        i.setAction("android.intent.action.VIEW");
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(i);
                        new ReportRule.Builder()
                                .arrayList(clickUrls)
                                .ClickXY(dx, dy, ux, uy)
                                .currentPosition(currentPosition)
                                .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                                .build()
                                .sendReportTrack();
                        finishActivity();
                        return true;
                    }
                }
                Uri _uri = Uri.parse(url);
                // A URL without a scheme throws here, and the catch falls back to default loading.
                String scheme = _uri.getScheme().toLowerCase();
                if (scheme.equals("http") || scheme.equals("https")) {
                    String _path = _uri.getPath().toLowerCase();
                    // Treats it as an APK when the path ends with or contains ".apk", or when
                    // Utils.isAPK says so.
                    if (_path.endsWith(".apk") || _path.contains(".apk") || Utils.isAPK(url)) {
                        //execute download
                        long _id = insertDownloadRecord(context, url);
                        if (databaseId == 0) {
                            databaseId = _id;
                            if (VideoAd.getInstance().getOnVideoLPGListener() != null)
                                VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
                            new ReportRule.Builder()
                                    .arrayList(clickUrls)
                                    .ClickXY(dx, dy, ux, uy)
                                    .currentPosition(currentPosition)
                                    .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                                    .build()
                                    .sendReportTrack();
                            Constants.click_send = clickUrls;
                            startDownLoad(_id);
                        }
                        // Returning false lets the WebView load the URL too; a resulting
                        // onDownloadStart finds databaseId already set and starts no second
                        // download.
                        return false;
                    } else {
                        //http or https url
                        if (isSendClick) {
                            isSendClick = false;
                            Constants.click_send = clickUrls;
                            new ReportRule.Builder()
                                    .arrayList(clickUrls)
                                    .ClickXY(dx, dy, ux, uy)
                                    .currentPosition(currentPosition)
                                    .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                                    .build()
                                    .sendReportTrack();
                        }
                        //避免内容过长，两侧留白过多
                        view.loadUrl("javascript:var imgs = document.getElementsByTagName('img');" +
                                "for(var i = 0; i<imgs.length; i++){" +
                                "imgs[i].style.width = '100%';" +
                                "imgs[i].style.height = 'auto';" +
                                "}");
                        view.loadUrl(url);
                        return false;
                    }
                } else if (scheme.equals("tel")) {
                    // Dial links report the click and open the dialer; returning true keeps the
                    // WebView on the current page.
                    Constants.click_send = clickUrls;
                    new ReportRule.Builder()
                            .arrayList(clickUrls)
                            .ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition)
                            .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                            .build()
                            .sendReportTrack();
                    Intent _i = new Intent();
                    _i.setAction(Intent.ACTION_VIEW);
                    _i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _i.setData(Uri.parse(url));
                    context.startActivity(_i);
                    return true;
                } else if (scheme.equals("sms")) {
                    Constants.click_send = clickUrls;
                    new ReportRule.Builder()
                            .arrayList(clickUrls)
                            .ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition)
                            .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                            .build()
                            .sendReportTrack();
                    Intent _i = new Intent();
                    _i.setAction(Intent.ACTION_VIEW);
                    _i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    _i.setData(Uri.parse(url));
                    context.startActivity(_i);
                    return true;
                }
                // 否则自己处理
                Constants.click_send = clickUrls;
                new ReportRule.Builder()
                        .arrayList(clickUrls)
                        .ClickXY(dx, dy, ux, uy)
                        .currentPosition(currentPosition)
                        .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                        .build()
                        .sendReportTrack();
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                if (Utils.deviceCanHandleIntent(context, i)) {
                    context.startActivity(i);
                    finishActivity();
                    return true;
                } else {
                    url = Utils.getUrlFromDepLink(url);
                    Intent mIntent = new Intent();
                    mIntent.setAction(Intent.ACTION_VIEW);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mIntent.setData(Uri.parse(url));
                    if (Utils.deviceCanHandleIntent(context, mIntent)) {
                        context.startActivity(mIntent);
                        finishActivity();
                    }
                    return true;
                }
            } catch (Exception e) {
                // On failure the default handling decides whether the WebView loads the URL.
                e.printStackTrace();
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

        /**
         * Runs when the clktype 1 request from shouldOverrideUrlLoading returns. With ret "0" and
         * a click id, a copy of lpgclick gets "__CLICK_ID__" replaced (for example
         * "...c=__CLICK_ID__" with id "abc" becomes "...c=abc"); the shared lists are updated the
         * same way, and a non-empty destination link replaces url. Otherwise the lists are used
         * unchanged.
         */
        @Override
        public void onResult(Object obj) {
            TaskEntity entity = (TaskEntity) obj;
            if (Constants.MSG_REQUES_LPG == entity.taskId) {
                GdtEntity _gdt = (GdtEntity) entity.outObject;
                SDKLog.e("clktype", "替换前 ----:" + lpgclick.toString());
                ArrayList<String> lpgclickTemp = new ArrayList<String>();
                if (!TextUtils.isEmpty(_gdt.getRet()) && _gdt.getRet().equals("0") && !TextUtils.isEmpty(_gdt.getClickid())) {
                    SDKLog.e("clktype", "-----  替换 ----:");
                    for (String _url : lpgclick) {
                        String newUrl = _url.replaceAll("__CLICK_ID__", _gdt.getClickid());
                        lpgclickTemp.add(newUrl);
                    }

                    // The fields are updated as well, so later reports and download records carry
                    // the click id.
                    lpgclick = Utils.replaceClickId(lpgclick, _gdt.getClickid());
                    downsucc = Utils.replaceClickId(downsucc, _gdt.getClickid());
                    installsucc = Utils.replaceClickId(installsucc, _gdt.getClickid());
                    appactive = Utils.replaceClickId(appactive, _gdt.getClickid());
                    if (!TextUtils.isEmpty(_gdt.getDstlink(noxy))) url = _gdt.getDstlink(noxy);
                } else {
                    lpgclickTemp = lpgclick;
                }
                SDKLog.e("clktype", "替换后 ----:" + lpgclickTemp.toString());
                openMethod(lpgclickTemp);
            }
        }

        /**
         * A failed request still completes the click with the original URLs.
         */
        @Override
        public void onError(Object obj) {
            TaskEntity entity = (TaskEntity) obj;
            if (Constants.MSG_REQUES_LPG == entity.taskId) {
                openMethod(lpgclick);
            }
        }
    }

    /**
     * Result of a clktype 1 request started by onTouch, downloadlpg or onDownloadStart. On success
     * it substitutes the click id into the tracking lists; clickType then picks the continuation,
     * with the destination link replacing vlpg for a touch or the download URL for a download.
     */
    @Override
    public void onResult(Object obj) {
        TaskEntity entity = (TaskEntity) obj;
        if (Constants.MSG_REQUES_LPG == entity.taskId) {
            GdtEntity _gdt = (GdtEntity) entity.outObject;
            SDKLog.e("clktype", "替换前 ----:" + lpgclick.toString());
            if (!TextUtils.isEmpty(_gdt.getRet()) && _gdt.getRet().equals("0") && !TextUtils.isEmpty(_gdt.getClickid())) {
                SDKLog.e("clktype", "-----  替换 ----:");
                lpgclick = Utils.replaceClickId(lpgclick, _gdt.getClickid());
                downsucc = Utils.replaceClickId(downsucc, _gdt.getClickid());
                installsucc = Utils.replaceClickId(installsucc, _gdt.getClickid());
                appactive = Utils.replaceClickId(appactive, _gdt.getClickid());
            }
            SDKLog.e("clktype", "替换后 ----:" + lpgclick.toString());
            if (clickType == ON_TOUCH) {
                if (!TextUtils.isEmpty(_gdt.getDstlink(noxy))) vlpg = _gdt.getDstlink(noxy);
                onTouchClick();
            }
            if (clickType == ON_DOWNLOADLISTENER) {
                if (!TextUtils.isEmpty(_gdt.getDstlink(noxy)))
                    onDownloadStart_url = _gdt.getDstlink(noxy);
                onDownloadStartClick(onDownloadStart_url);
            }

        }
    }

    /**
     * A failed request continues on the same path with unchanged URLs.
     */
    @Override
    public void onError(Object obj) {
        TaskEntity entity = (TaskEntity) obj;
        if (Constants.MSG_REQUES_LPG == entity.taskId) {
            if (clickType == ON_TOUCH) {
                onTouchClick();
            }
            if (clickType == ON_DOWNLOADLISTENER) {
                onDownloadStartClick(onDownloadStart_url);
            }
        }
    }

    /**
     * Used only when istouch is 1 and the bridge is off. On release it treats the tap as a click
     * if vlpg is set; it always returns false so the WebView still receives the touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            if (v == adWebView) {
                if (!TextUtils.isEmpty(vlpg)) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            dx = event.getX();
                            dy = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            ux = event.getX();
                            uy = event.getY();

                            clickType = ON_TOUCH;
                            // With clktype 1 the click waits for the vlpg request; the activity's
                            // onResult resumes it through clickType.
                            if (clktype == 1) {
                                HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);

                            } else {
                                onTouchClick();
                            }
                            break;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Completes a touch click on vlpg. It sets isTouch to stop openMethod, lets Utils.replaceXY
     * apply the tap coordinates to vlpg, and reports lpgclick. Then a working deeplink, an http(s)
     * APK download, an http(s) page in AdActivity, or another scheme through an external app;
     * every branch that leaves this screen finishes the activity.
     */
    private void onTouchClick() {
        try {
            isTouch = true;
            SDKLog.e(getClass().getName(), "替换lpg-前" + vlpg);
            vlpg = Utils.replaceXY(vlpg, dx, dy, ux, uy, getClass().getName());
            SDKLog.e(getClass().getName(), getClass().getName() + "--替换lpg-后--:" +vlpg);
            //execute click
            Uri _uri = Uri.parse(vlpg);
            // A vlpg without a scheme throws here and the click is dropped in the catch, though it
            // was already marked handled.
            String scheme = _uri.getScheme().toLowerCase();
            new ReportRule.Builder()
                    .arrayList(lpgclick)
                    .ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition)
                    .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                    .build()
                    .sendReportTrack();
            Constants.click_send = lpgclick;
            Intent i = null;
            if (!TextUtils.isEmpty(ad_deeplink)) {
                i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(ad_deeplink));
            }
            if (i != null && Utils.deviceCanHandleIntent(context, i)) {
                i.setAction("android.intent.action.VIEW");
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                startActivity(i);
                finishActivity();
            } else {
                if (scheme.equals("http") || scheme.equals("https")) {
                    String _path = _uri.getPath().toLowerCase();
                    // The APK test uses the path ending and Utils.isAPK, without the "contains"
                    // check that openMethod uses.
                    if (_path.endsWith(".apk") || Utils.isAPK(vlpg)) {
                        //execute download
                        long _id = insertDownloadRecord(context, vlpg);
                        if (databaseId == 0) {
                            databaseId = _id;
                            SDKLog.e("info", getClass().getName() + "--上报onTouch lpgclick--");
                            if (VideoAd.getInstance().getOnVideoLPGListener() != null)
                                VideoAd.getInstance().getOnVideoLPGListener().onVideoLPGClickListener();
                            startDownLoad(_id);
                        }

                    } else {
                        //http or https url
                        Intent _i = new Intent(context, AdActivity.class);
                        _i.putExtra("url", vlpg);
                        if (!TextUtils.isEmpty(ad_deeplink))
                            _i.putExtra("dplink", ad_deeplink);
                        if (!downsucc.isEmpty())
                            _i.putExtra("downsucc ", downsucc);
                        if (!installsucc.isEmpty())
                            _i.putExtra("installsucc", installsucc);
                        if (!appactive.isEmpty())
                            _i.putExtra("appactive", appactive);
                        if (!Utils.stringIsEmpty(appname))
                            _i.putExtra("appname", appname);
                        if (!Utils.stringIsEmpty(pkg))
                            _i.putExtra("pkg", pkg);
                        _i.putExtra("btnsz", btnsz);
                        _i.putExtra("btnid", btnid);
                        _i.putExtra("dtimes", dtimes);
                        context.startActivity(_i);
                        finishActivity();
                    }
                } else {
                    // 否则自己处理
                    vlpg = Utils.getUrlFromDepLink(vlpg);
                    Intent viewIntent = new Intent();
                    viewIntent.setAction(Intent.ACTION_VIEW);
                    viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    viewIntent.setData(Uri.parse(vlpg));
                    if (Utils.deviceCanHandleIntent(context, viewIntent)) {
                        context.startActivity(viewIntent);
                        finishActivity();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks DownloadService to download record id, with the extras the service reads. If
     * Utils.isServiceExisted reports it not running, gdService gets the same request; the activity
     * then closes.
     */
    private void startDownLoad(long id) {
        Utils.showToast(context, "正在下载中...请稍候!");
        Intent _i = new Intent(context.getApplicationContext(),
                DownloadService.class);
        _i.putExtra("action", "b");
        _i.putExtra("id", id);
        _i.putExtra("isdown", true);
        _i.putExtra("dtimes", dtimes);
        _i.putExtra("hidedtip", hidedtip);
        _i.putExtra("pkg", pkg);
        context.getApplicationContext().startService(_i);
        //DownloadService未运行时改由gdService下载
        try {
            if (!Utils.isServiceExisted(context, DownloadService.class.getName())){
                Intent gdService_i = new Intent(context.getApplicationContext(),
                        gdService.class);
                gdService_i.putExtra("action", "b");
                gdService_i.putExtra("id", id);
                gdService_i.putExtra("isdown", true);
                gdService_i.putExtra("dtimes", dtimes);
                gdService_i.putExtra("hidedtip", hidedtip);
                gdService_i.putExtra("pkg", pkg);
                context.getApplicationContext().startService(gdService_i);
            }
        }catch (Throwable e){
            Log.d(this.getClass().getName(),"start download err.",e);
        }
        finishActivity();
    }

    /**
     * Saves a download Record with the URL and tracking data and returns the id from
     * DatabaseUtils.insertRecord. Install and activation URLs are also saved in preferences keyed
     * by the download URL, when non-empty.
     */
    public long insertDownloadRecord(Context context, String url) {
        final Record record = new Record();
        record.setUrl(url);
        if (!TextUtils.isEmpty(pkg))
            record.setPkgName(pkg);
        record.setCname(Utils.list2String(cname));
        record.setDownsucc(Utils.list2String(downsucc));
        try {
            if (!Utils.stringIsEmpty(Utils.list2String(installsucc))) {
                PreferencesHelper.getInstance(context).savaInstallsucc(
                        record.getUrl(), Utils.list2String(installsucc));
                record.setInstallsucc(Utils.list2String(installsucc));
            }
            if (!Utils.stringIsEmpty(Utils.list2String(appactive))) {
                PreferencesHelper.getInstance(context).savaAppactive(
                        record.getUrl(), Utils.list2String(appactive));
                record.setAppactive(Utils.list2String(appactive));
            }
        } catch (Throwable e) {
        }
        record.setApkmd5(md5);
        record.setSin(sin);
        record.setRpt(rpt);
        record.setAppname(appname);
        record.setAppicon(appicon);
        // New records start with report task flag 0.
        record.setReportTasksFlag(0);
        long _id = DatabaseUtils.insertRecord(context, record);
        SDKLog.e("------------------------", _id + " iddd ");
        return _id;
    }

    /**
     * Download started by the WebView; the URL is kept in a field so a clktype 1 request can swap
     * in the destination link before downloading.
     */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        SDKLog.e("onDownloadStart", url);
        clickType = ON_DOWNLOADLISTENER;
        onDownloadStart_url = url;
        if (clktype == 1) {
            HttpUtil.AddTaskToQueueHead(vlpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        } else {
            onDownloadStartClick(url);
        }
    }

    /**
     * Only http(s) URLs that look like APKs are handled; any other URL is ignored. The click is
     * reported and the download started only while databaseId is 0.
     */
    private void onDownloadStartClick(String url) {
        try {
            Uri _uri = Uri.parse(url);
            String scheme = _uri.getScheme().toLowerCase();
            if (scheme.equals("http") || scheme.equals("https")) {
                String _path = _uri.getPath().toLowerCase();
                if (_path.endsWith(".apk") || Utils.isAPK(url)) {
                    //execute download
                    long _id = insertDownloadRecord(context, url);
                    if (databaseId == 0) {
                        databaseId = _id;
                        SDKLog.e("info", getClass().getName() + "--onDownloadStart lpgclick--");
                        new ReportRule.Builder()
                                .arrayList(lpgclick)
                                .ClickXY(dx, dy, ux, uy)
                                .currentPosition(currentPosition)
                                .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                                .build()
                                .sendReportTrack();
                        Constants.click_send = lpgclick;
                        startDownLoad(_id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Last playback position from onVideoProgress; every report carries it.
     */
    private int currentPosition;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Reports completion, then shows the end page or replays the play-game video, reports the
     * impression and removes the logo. With no lurl, vhtml or lpic it closes; otherwise the
     * finally block queues message 0 for the close button.
     */
    @Override
    public void onVideoComplete(Player player) {
        try {
            if (isPlayGame && isComplete) {
                // The play-game video plays again; its completion and impression were reported once.
                videoPlayerView.start();
                return;
            }
            // The sound control is hidden once playback is over.
            if (mCheckBox != null) {
                mCheckBox.setVisibility(View.GONE);
            }
            isComplete = true;
            SDKLog.e("info", getClass().getName() + "--sendTrack vc上报--");
            new ReportRule.Builder()
                    .arrayList(vc)
                    .ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition)
                    .sendTypeId(MacroReplace.SEND_TYPE_VC)
                    .build()
                    .sendReportTrack();
            // Overlay layout: the player and flying words are hidden, and the WebView is prepared
            // and shown.
            if (!isPlayGame) {
                mNewsFlyView.stop();
                mNewsFlyView.setVisibility(View.GONE);
                videoPlayerView.setVisibility(View.GONE);
                adWebView.requestFocus();
                adWebView.requestLayout();
                // With only vlpg and a preview image, the image covers the WebView if its bitmap
                // is in memory and loads vlpg when tapped; otherwise vlpg loads at once.
                if (!Utils.stringIsEmpty(lpic) && Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && !Utils.stringIsEmpty(vlpg)) {
                    if (iv_lpic != null && AsyncImageLoader.getInstance().getBitmapFromMemory(lpic) != null) {
                        iv_lpic.setBackgroundColor(Color.parseColor("#ffffff"));
                        iv_lpic.setImageBitmap(AsyncImageLoader.getInstance().getBitmapFromMemory(lpic));
                        iv_lpic.setVisibility(View.VISIBLE);
                        iv_lpic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                // With vlpg alone and no preview image, the landing page loads directly;
                // onDownloadStart and openMethod handle what it triggers.
                if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic) && !Utils.stringIsEmpty(vlpg)) {
                    adWebView.loadUrl(vlpg);
                }
                SDKLog.e("info", "onVideoComplete:" + adWebView.getUrl() + "---cangoback:" + adWebView.canGoBack());
                // Any real page already loaded reloads so it starts fresh once visible.
                if (!Utils.stringIsEmpty(adWebView.getUrl()) && !adWebView.getUrl().endsWith("about:blank")) {
                    adWebView.reload();
                }
                webViewLayout.setVisibility(View.VISIBLE);
            } else {
                // In play-game mode the first completion restarts the video; isComplete makes
                // later completions skip the reports.
                videoPlayerView.start();
            }
            SDKLog.e("info", getClass().getName() + "--sendTrack imp上报--");
            new ReportRule.Builder()
                    .arrayList(imp)
                    .ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition)
                    .sendTypeId(MacroReplace.SEND_TYPE_IMP)
                    .build()
                    .sendReportTrack();
            // The logo belongs only to the video phase.
            final ImageView logoView = contentView.findViewWithTag("logoImage");
            if (logoView != null)
                contentView.removeView(logoView);
            // No end-page content means the ad closes right after the impression report.
            if (Utils.stringIsEmpty(lurl) && Utils.stringIsEmpty(vhtml) && Utils.stringIsEmpty(lpic))
                finishActivity();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Queued even when the steps above throw; a delay of 0 still runs it on a later
            // message-loop pass.
            mHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    @Override
    public void onVideoClick(Player player) {

    }

    /**
     * Reports failure to whichever listener uniplayAppid selects, clears the cached files under
     * DL_PATH, and closes.
     */
    @Override
    public void onVideoError(Player player) {
        if (Utils.stringIsEmpty(uniplayAppid)) {
            if (VideoAd.getInstance().getVideoAdListener() != null)
                VideoAd.getInstance().getVideoAdListener().onVideoAdFailed("播放失败");
        } else {
            if (VideoAd.getInstance().getOnVideoAdStateListener() != null)
                VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdFailed(uniplayAppid, "播放失败");
        }
        try {
            Utils.deleteDirWihtFile(new File(DownloadService.DL_PATH), false);
        } catch (Throwable e) {
            SDKLog.d("on video erro,delete video cache erro.");
        }
        finishActivity();
    }

    @Override
    public void onVideoPause(Player player) {

    }

    /**
     * Only the first play event notifies the listener and reports vs; resumes after a pause send
     * nothing.
     */
    @Override
    public void onVideoPlay(Player player) {
        if (!isStart) {
            if (Utils.stringIsEmpty(uniplayAppid)) {
                if (VideoAd.getInstance().getVideoAdListener() != null)
                    VideoAd.getInstance().getVideoAdListener().onVideoAdStart();
            } else {
                if (VideoAd.getInstance().getOnVideoAdStateListener() != null)
                    VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdStart(uniplayAppid);
            }
            SDKLog.e("info", getClass().getName() + "--开始播放上报 vs--");
            new ReportRule.Builder()
                    .arrayList(vs)
                    .ClickXY(dx, dy, ux, uy)
                    .currentPosition(currentPosition)
                    .sendTypeId(MacroReplace.SEND_TYPE_VS)
                    .build()
                    .sendReportTrack();
            isStart = true;
        }
    }

    @Override
    public void onVideoProgress(Player player, int current, int total) {
        // Stored before any report so the progress report carries the current position.
        currentPosition = current;
        if (Utils.stringIsEmpty(uniplayAppid)) {
            if (VideoAd.getInstance().getVideoAdListener() != null)
                VideoAd.getInstance().getVideoAdListener().onVideoAdProgress(current, total);
        } else {
            if (VideoAd.getInstance().getOnVideoAdStateListener() != null)
                VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdProgress(current, total, uniplayAppid);
        }

        try {
            // Tracking fires only when current equals a key exactly; for example, key 5 reports
            // each time progress reaches exactly 5, and skipped values never fire.
            if (pt.containsKey(current)) {
                ArrayList<String> urls = pt.get(current);
                SDKLog.e("info", getClass().getName() + "--进度上报--");
                new ReportRule.Builder()
                        .arrayList(urls)
                        .ClickXY(dx, dy, ux, uy)
                        .currentPosition(currentPosition)
                        .sendTypeId(MacroReplace.SEND_TYPE_PT)
                        .build()
                        .sendReportTrack();
            }
            if (keep == 0) {
                int _time = total / 3;

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onVideoResume(Player player) {

    }

    @Override
    public void onVideoVolumeChanged(Player player, int volume) {

    }

    /**
     * Recomputes cutout margins each time focus changes, before the base handling.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        notch(hasFocus);
        try {
            super.onWindowFocusChanged(hasFocus);
        } catch (Throwable e) {
        }
    }

    /**
     * Only in video mode, when the ishn extra is present and false. The notch helper's callback
     * moves the player's countdown text, the logo and the close button inward by the cutout's top
     * margin, or by 15 px when it reports 0. The window layout is refreshed in every case.
     */
    private void notch(boolean hasFocus) {
        try {
            if (hasFocus && getIntent().hasExtra("vurl") && getIntent().hasExtra(ParserTags.ishn)
                    && !getIntent().getBooleanExtra(ParserTags.ishn, false)) {
                NotchTools.getFullScreenTools().notch(this, new OnNotchCallBack() {
                    @Override
                    public void onNotchPropertyCallback(NotchProperty notchProperty) {
                        try {
                            Log.d("notchtools-videoAD", "notchProperty:" + notchProperty.getMarginTop());
                            if (videoPlayerView != null) {
                                // The countdown text is looked up by tag inside the player view
                                // and moved to the bottom left.
                                final TextView _tv = videoPlayerView.findViewWithTag("countdowntextview");
                                if (_tv != null) {
                                    try {
                                        if (_tv.getParent() != null) {
                                            videoPlayerView.removeView(_tv);
                                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                                    FrameLayout.LayoutParams.WRAP_CONTENT,
                                                    Gravity.BOTTOM | Gravity.LEFT);
                                            _tv.setTextColor(Color.WHITE);
                                            _tv.setBackgroundColor(Color.parseColor("#79000000"));
                                            _tv.setPadding(10, 2, 10, 2);
                                            int _logMargin = 15;
                                            if (notchProperty.getMarginTop() != 0) {
                                                _logMargin = notchProperty.getMarginTop();
                                            }
                                            params.setMargins(_logMargin, 0, 0, _logMargin);
                                            videoPlayerView.addView(_tv, params);
                                        }
                                    } catch (Throwable throwable) {
                                        throwable.printStackTrace();
                                    }
                                }
                            }
                            if (contentView == null) return;
                            int _logo_margin = (int) (getResources().getDisplayMetrics().density * 0.0);
                            final ImageView logoView = contentView.findViewWithTag("logoImage");
                            if (logoView != null) {
                                contentView.removeView(logoView);
                                int _logMargin = 15;
                                if (notchProperty.getMarginTop() != 0) {
                                    _logMargin = notchProperty.getMarginTop();
                                }
                                FrameLayout.LayoutParams _param = new FrameLayout.LayoutParams(200, 80, Gravity.LEFT | Gravity.TOP);
                                // The logo sits 10 px left of the margin; a cutout of 80 gives
                                // left 70 and top 80, and no cutout gives left 5 and top 15.
                                _param.setMargins(_logMargin - 10, _logMargin
                                        , _logo_margin, _logo_margin);
                                logoView.setTag("logoImage");
                                contentView.addView(logoView, _param);
                            }
                            View _closeBtnView = contentView.findViewWithTag("closebutton");
                            // Before completion there is no tagged close button, so only the
                            // countdown and logo move.
                            if (_closeBtnView == null) return;
                            contentView.removeView(_closeBtnView);

                            int _margin = 15;
                            if (notchProperty.getMarginTop() != 0) {
                                _margin = notchProperty.getMarginTop();
                            }
                            float _density = getResources().getDisplayMetrics().density;
                            int _btnsz = Utils.getBtnsz((int) (_density * 23.0), btnsz, _density);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                                    _btnsz, _btnsz,
                                    Gravity.TOP | Gravity.RIGHT);
                            // Top and right insets both equal the cutout margin.
                            params.setMargins(_logo_margin, _margin, _margin, _logo_margin);
                            try {
                                if (null == PicUtils.loadImageFromAsserts(VideoAdActivity.this, btnid)) {
                                    contentView.removeView(_closeBtnView);
                                    _closeBtnView = Utils.getDrawCloseView(VideoAdActivity.this, btnsz);
                                    _closeBtnView.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finishActivity();
                                        }
                                    });
                                }
                            } catch (Throwable e) {
                            }
                            _closeBtnView.setTag("closebutton");
                            contentView.addView(_closeBtnView, params);
                        } catch (Throwable e) {
                        }
                    }
                }, contentView);
            }
            getWindowManager().updateViewLayout(getWindow().getDecorView(), getWindow().getDecorView().getLayoutParams());
        } catch (Throwable e) {
        }
    }

    /**
     * Playback resumes only while the video is unfinished; the end page does not need it.
     */
    @Override
    protected void onResume() {
        try {
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.resume();
            }
            if (null != mNewsFlyView) {
                mNewsFlyView.setPause(false);
            }
        } catch (Throwable e) {
        }
        super.onResume();
    }

    /**
     * The player pauses only before completion, and the flying words stop moving.
     */
    @Override
    protected void onPause() {
        try {
            if (videoPlayerView != null && !isComplete) {
                videoPlayerView.pause();
            }
            if (null != mNewsFlyView) {
                mNewsFlyView.setPause(true);
            }
        } catch (Throwable e) {
        }
        super.onPause();
    }

    /**
     * Preview shown on completion over the WebView; created only for the vlpg plus lpic end page.
     */
    private ImageView iv_lpic;

    /**
     * Sends the closing reports (lpgclose plus the complete callback after completion, vi before
     * it), stops the player and calls the close callback. Nulling videoPlayerView makes onDestroy
     * skip the same block, so these fire once per instance.
     */
    private void finishActivity() {
        try {
            if (videoPlayerView != null) {
                if (isComplete) {
                    new ReportRule.Builder()
                            .arrayList(lpgclose)
                            .ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition)
                            .sendTypeId(MacroReplace.SEND_TYPE_ENDCARD_VC)
                            .build()
                            .sendReportTrack();
                    if (Utils.stringIsEmpty(uniplayAppid)) {
                        if (VideoAd.getInstance().getVideoAdListener() != null)
                            VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
                    } else {
                        if (VideoAd.getInstance().getOnVideoAdStateListener() != null)
                            VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdComplete(uniplayAppid);
                    }
                } else {
                    new ReportRule.Builder()
                            .arrayList(vi)
                            .ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition)
                            .sendTypeId(MacroReplace.SEND_TYPE_VI)
                            .build()
                            .sendReportTrack();
                }

                videoPlayerView.stopAd();
                videoPlayerView = null;
                if (Utils.stringIsEmpty(uniplayAppid)) {
                    if (VideoAd.getInstance().getVideoAdListener() != null)
                        VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
                } else {
                    if (VideoAd.getInstance().getOnVideoAdStateListener() != null)
                        VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdClose(uniplayAppid);
                }
            }
            if (null != mNewsFlyView) {
                mNewsFlyView.stop();
            }
            System.gc();
            // Avoids a second finish when close is triggered twice, for example by the button and
            // the broadcast.
            if (!this.isFinishing()) {
                this.finish();
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Sends the same closing reports as finishActivity when the activity is destroyed without it,
     * then unregisters the close receiver.
     */
    @Override
    protected void onDestroy() {
        try {
            if (videoPlayerView != null) {
                if (isComplete) {
                    new ReportRule.Builder()
                            .arrayList(lpgclose)
                            .ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition)
                            .sendTypeId(MacroReplace.SEND_TYPE_ENDCARD_VC)
                            .build()
                            .sendReportTrack();
                    if (Utils.stringIsEmpty(uniplayAppid)) {
                        if (VideoAd.getInstance().getVideoAdListener() != null)
                            VideoAd.getInstance().getVideoAdListener().onVideoAdComplete();
                    } else {
                        if (VideoAd.getInstance().getOnVideoAdStateListener() != null)
                            VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdComplete(uniplayAppid);
                    }
                } else {
                    new ReportRule.Builder()
                            .arrayList(vi)
                            .ClickXY(dx, dy, ux, uy)
                            .currentPosition(currentPosition)
                            .sendTypeId(MacroReplace.SEND_TYPE_VI)
                            .build()
                            .sendReportTrack();
                }

                videoPlayerView.stopAd();
                videoPlayerView = null;
                if (Utils.stringIsEmpty(uniplayAppid)) {
                    if (VideoAd.getInstance().getVideoAdListener() != null)
                        VideoAd.getInstance().getVideoAdListener().onVideoAdClose();
                } else {
                    if (VideoAd.getInstance().getOnVideoAdStateListener() != null)
                        VideoAd.getInstance().getOnVideoAdStateListener().onVideoAdClose(uniplayAppid);
                }
            }
            if (null != mNewsFlyView) {
                mNewsFlyView.stop();
            }
            System.gc();
        } catch (Throwable e) {
        }
        // The receiver was registered in onCreate; unregistering an unknown receiver throws
        // IllegalArgumentException, which the catch absorbs.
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
     * Lets other SDK components close this ad by broadcasting the close action registered in
     * onCreate.
     */
    class CloseInterstitialAdActivityReceiver extends
            BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                finishActivity();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
