/*
 * Shows rotating banner or poster ads in a FrameLayout that holds a ViewSwitcher with two
 * WZAdWebView pages. Attaching to a window marks the view as on screen and starts a Handler loop.
 * Each WHAT_AD_REQUEST_GET message sends a JSON request through HttpUtil, and onResult or onError
 * turn the reply into a WHAT_AD_FOUND message or into an error callback plus a restarted timer.
 * The handler loads the ad HTML into the front page the first time and into the back page after
 * that. When a page finishes loading, the AdWebClient callback adds or flips the switcher child,
 * and the end of the out-animation swaps the two page fields. Detaching sets the interval to -1,
 * which stops the loop.
 */
package com.prilador.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ViewSwitcher;

import com.prilador.sdk.animation.SwitchAnime;
import com.prilador.sdk.animation.SwitchAnimeFactory;
import com.prilador.sdk.api.ErrorCode;
import com.prilador.sdk.api.UniplayAdAPI;
import com.prilador.sdk.basic.RuleManage;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.text.DecimalFormat;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Registers itself with HttpUtil as the result listener, so replies to its own ad request come
 * back through onResult and onError.
 */
public class AdView extends FrameLayout implements TaskEntity.OnResultListener
{
    /**
     * Handler message code that carries a parsed AdEntity from onResult to mHandler.
     */
    private static final int WHAT_AD_FOUND = 257;
    /**
     * Serves both as the HttpUtil task id of the ad request and as the handler message that
     * triggers the next request, which is why onResult and onError compare the task id against it.
     */
    private static final int WHAT_AD_REQUEST_GET = 259;
    /**
     * Send type id given to ReportRule when the impression trackers of a shown ad are reported.
     */
    private static final int SEND_SHOW_CALLBACK = 523;

    /**
     * Reads adSize and uniplayAppid from the app's own resource namespace; a missing adSize stays
     * -1 and is replaced in initAdView, while uniplayAppid must be present because initAdView
     * calls replace on it.
     */
    public AdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        adSize = -1;
        String namespace = "http://schemas.android.com/apk/res/" + context.getPackageName();
        this.adSize = attrs.getAttributeIntValue(namespace, "adSize", -1);
        uniplayAppid = attrs.getAttributeValue("http://schemas.android.com/apk/res/" + context.getPackageName(), "uniplayAppid");
        adView = this;
        initAdView(context);
    }

    /**
     * An adSize of -1 makes initAdView pick AdSize.getFixAdBanner().
     */
    public AdView(Context context, String appId)
    {
        super(context);
        this.context = context;
        uniplayAppid = appId;
        adSize = -1;
        adView = this;
        initAdView(context);
    }

    public AdView(Context context, int adSize, String appId)
    {
        super(context);
        this.context = context;
        uniplayAppid = appId;
        this.adSize = adSize;
        adView = this;
        initAdView(context);
    }

    private String uniplayAppid; //应用ID

    public void setAdListener(AdBannerListener adListener)
    {
        this.adListener = adListener;
    }

    private PreferencesHelper ph;

    /**
     * The order of steps matters: the app id is normalized before AdManager and UniplayAdAPI see
     * it, and the switcher is sized only after adSize has been resolved.
     */
    private void initAdView(Context context)
    {
        // 初始化本地配置参数
        try {
            // If the config entry is missing or is not an Integer, the exception is ignored and
            // requestInterval keeps its initial 0, which setRefreshInterval treats as refresh off.
            this.requestInterval = (Integer) ConfigureModule.getConfigureData("banner", "intervaltime");
        }
        catch (Exception ignored)
        {

        }
        ph = PreferencesHelper.getInstance(context);
        Utils.DeleteDownLoadContentFileByTimeInterval(context);
        setAnimationCacheEnabled(true);
        isOnScreen = false;
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClickable(true);
        animeType = 1;
        lastAnimeType = 1;
        // Strips spaces and lower-cases the id, for example " AbC 12" becomes "abc12"; a null id
        // throws here.
        uniplayAppid = uniplayAppid.replace(" ", "").toLowerCase();
        AdManager.getInstance().initAdManager(context, this.uniplayAppid);
        // uniplaySlotid already holds "banner" here, because field initializers run before the
        // constructor body.
        UniplayAdAPI.getInstance().signIn(context, this.uniplayAppid, this.uniplaySlotid);
        webClient = new AdWebClient(context);
        // Links page events of both web views to this view: a finished load switches pages and a
        // page start schedules a new request.
        webClient.callback = new AdViewCallback();

        if (adSize == -1)
        {
            adSize = AdSize.getFixAdBanner();
        }
        viewSwitcher = new ViewSwitcher(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(AdSize.getAdWidth(adSize), AdSize.getAdHeight(adSize),
                Gravity.CENTER | Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL);
        viewSwitcher.setLayoutParams(params);
        this.addView(viewSwitcher);
    }

    /**
     * Side margin in dp, converted to pixels in onResult; it only takes effect when greater than
     * 0.
     */
    private int sideMarginSize;

    public void setCloseTiem(int t)
    {
        // Written into the ad HTML by RuleManage.changeCloseTiem for every later ad; -1 is the
        // default.
        closeTime = t;
    }

    public void setAdLogo(String logo)
    {
        adLogo = logo;
    }

    public void setCLoseBtnBig()
    {
        // Writes a static field on Constants, so the change reaches every view that reads it, not
        // just this one.
        Constants.CLOSE_BUTTON = 38;
    }

    public void sideMargin(int size)
    {
        sideMarginSize = size;
    }

    /**
     * Sends a request only while the view is attached and VISIBLE; otherwise the listener gets an
     * error string and nothing is sent.
     */
    protected void sendADRequest()
    {
        if (isOnScreen && getVisibility() == View.VISIBLE)
        {
            try
            {
                // A false "adswitch" config value ends the request silently, with no listener
                // callback.
                if (!(Boolean) ConfigureModule.getConfigureData("banner", "adswitch"))
                {
                    return;
                }

                //如果请求数达到上限
                boolean isSend = ph == null ? true : RuleManage.getInstance().isSend(context, "banner");
                // Without preferences the limit check is skipped and the request goes out.
                if (isSend == false)
                {
                    if (adListener != null)
                    {
                        adListener.onAdError(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                    }
                    return;
                }
                SDKLog.e("mHandler", "请求广告");
                JSONObject json = new JSONObject();
                json.put("appid", uniplayAppid);
                json.put("slotid", uniplaySlotid);
                json.put("vsdk", Constants.V_SDK);
                // The four listed sizes are sent as poster ads and every other size as a banner.
                if (adSize == AdSize.Size_300X250 || adSize == AdSize.Size_300X300 || adSize == AdSize.Size_600X500 || adSize == AdSize.Size_600X600)
                {
                    json.put("adt", Constants.AD_TYPE_POSTER);
                }
                else
                {
                    json.put("adt", Constants.AD_TYPE_BANNER);
                }
                json.put("adw", AdSize.getAdWidth(adSize));
                json.put("adh", AdSize.getAdHeight(adSize));
                json.put("chn", ConfigureModule.getConfigureData("", "c").toString());

                // dso is 1 in landscape and 2 for any other orientation.
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                {
                    json.put("dso", 1);
                }
                else
                {
                    json.put("dso", 2);
                }
                json.put("device", DeviceInfo.device);
                json.put("app", AppInfo.app);
                json.put("geo", GeoInfo.loc);

                SDKLog.e("Request", json.toString());

                // The reply arrives later in onResult or onError with task id WHAT_AD_REQUEST_GET,
                // parsed by the given AdParser.
                HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php"
                        , new StringEntity(json.toString(), "utf-8")
                        , WHAT_AD_REQUEST_GET
                        , new AdParser()
                        , this);
                // Counted as soon as the task is queued, whether or not the request succeeds.
                AdManager.trackRequestAd();
            }
            catch (Exception e)
            {
                // Any failure while building or queueing the request is only printed, and no
                // listener callback follows.
                e.printStackTrace();
            }
        }
        else
        {
            if (this.adListener != null)
            {
                adListener.onAdError("This AdView is invisible");
            }
        }
    }
    // ============ 点击监听 =================
    class AdViewCallback implements WZAdWebViewCallback
    {
        /**
         * Clicks are handled in AdWebClient.onPageStarted, so nothing is done here.
         */
        @Override
        public void onWebViewClick(WebView view , boolean isClick)
        {
        }
        @SuppressWarnings("deprecation")
        @Override
        public void onWebViewLoadFinish(WebView view)
        {
            // Forwards a finished page load to onLoadAdFinish, where the switcher is updated.
            adView.onLoadAdFinish();
        }
        @Override
        public void onPageStarted()
        {
            // A navigation started from the ad queues an immediate new request through the handler
            // loop.
            mHandler.sendEmptyMessage(WHAT_AD_REQUEST_GET); //不考虑展示的广告是 网页跳转 还是 直接下载
        }
    }

    /**
     * Set only on the out-animation, so the page fields are swapped after the old page has left
     * the screen.
     */
    class SwitchAnimeListener implements Animation.AnimationListener
    {

        @Override
        public void onAnimationEnd(Animation animation)
        {
            switchAdView();
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {

        }

        @Override
        public void onAnimationStart(Animation animation)
        {

        }

    }

    // ============ 广告动态切界面 =============
    private void generateSwitchAnime()
    {
        // When the random type equals the previous one, the animations already on the switcher
        // stay; because lastAnimeType starts at 1, a first draw of 1 sets none.
        int type = SwitchAnimeFactory.randomAnimeType();
        if (lastAnimeType == type)
        {
            return;
        }
        lastAnimeType = type;
        SwitchAnime switchAnime = SwitchAnimeFactory.getSwitchAnimation(type);
        viewSwitcher.setInAnimation(switchAnime.getSwichInAnime(adSize));
        Animation outAnime = switchAnime.getSwitchOutAnime(adSize);
        outAnime.setAnimationListener(new SwitchAnimeListener());
        viewSwitcher.setOutAnimation(outAnime);
    }

    // 当前页面加载完毕,打开动画并显示到页面
    private void onLoadAdFinish()
    {
        // Child count drives the step: 0 adds the first page, 1 adds the back page and shows it,
        // and 2 shows the back page again, which switchAdView has swapped in after the previous
        // transition.
        generateSwitchAnime();
        SDKLog.e("doll", "viewSwitcher.getChildCount() " + viewSwitcher.getChildCount());
        try
        {
            switch (viewSwitcher.getChildCount())
            {
                case 0:
                    viewSwitcher.addView(frontWebView);
                    break;
                case 1:
                    // Detaching the shared client from the old page keeps its later events from
                    // reaching AdViewCallback and AdWebClient's click handling.
                    frontWebView.setWebViewClient(null);
                    viewSwitcher.addView(backWebView);
                    viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(backWebView));
                    break;

                default:
                    frontWebView.setWebViewClient(null);
                    viewSwitcher.setDisplayedChild(viewSwitcher.indexOfChild(backWebView));
                    break;
            }
            // Counted only after the switcher has been updated; exceptions here are dropped and no
            // show is counted.
            AdManager.trackShowAd();

        }
        catch (Exception e)
        {

        }

    }

    // 设置动画入场完毕广告条变化
    private void switchAdView()
    {
        // After the swap the page on screen is frontWebView, and the hidden one is cleared so the
        // next ad can be loaded into it.
        if (backWebView != null)
        {
            WZAdWebView temp = frontWebView;
            frontWebView = backWebView;
            backWebView = temp;
            backWebView.clearCache(true);
            backWebView.destroyDrawingCache();
            backWebView.clearView();
        }
    }

    // ++++++++++++ Method ++++++++++++
    public void setRefreshInterval(int interval)
    {
        SDKLog.e("setRefreshInterval", interval + " setRefreshInterval");
        if (interval == -1 || interval == 0)
        {
            requestInterval = -1;
            mHandler.removeMessages(WHAT_AD_REQUEST_GET);
            return;
        }
        requestInterval = interval;
        mHandler.removeMessages(WHAT_AD_REQUEST_GET);
        mHandler.sendEmptyMessageDelayed(WHAT_AD_REQUEST_GET, requestInterval * 1000);
    }

    /**
     * Created with the default constructor, so it is bound to the looper of the thread that builds
     * the view, which must therefore have one.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case WHAT_AD_FOUND:
                    AdEntity adData = (AdEntity) msg.obj;
                    String htmlData = adData.html;
                    // closeTime and adLogo are written into the HTML before it is loaded.
                    htmlData = RuleManage.getInstance().changeCloseTiem(AdView.this.closeTime, htmlData);
                    htmlData = RuleManage.getInstance().changeAdLogo(adLogo, htmlData);
                    // The first ad goes into a white front page; every later ad is loaded into the
                    // transparent back page, which is reused once created.
                    if (frontWebView == null)
                    {
                        frontWebView = new WZAdWebView(context);
                        frontWebView.setAd(adData);
                        frontWebView.getSettings().setSupportZoom(false);
                        frontWebView.setBackgroundColor(Color.WHITE);
                        frontWebView.setWebViewClient(webClient);
                        webClient.setAdEntity(adData);
                        frontWebView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
                        if (AdView.this.adListener != null)
                        {
                            frontWebView.setBannerListener(adListener);
                            // onAdShow fires when loading starts, before the page has finished
                            // rendering.
                            adListener.onAdShow(AdView.this);
                        }
                    }
                    else
                    {
                        if (backWebView == null)
                        {
                            backWebView = new WZAdWebView(context);
                            backWebView.setBackgroundColor(Color.TRANSPARENT);
                            backWebView.getSettings().setSupportZoom(false);
                        }
                        backWebView.setWebViewClient(webClient);
                        // The client is shared by both pages, so its entity is replaced before
                        // each load to make clicks report the ad that is now loading.
                        webClient.setAdEntity(adData);
                        backWebView.setAd(adData);
                        backWebView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", "");
                        if (AdView.this.adListener != null)
                        {
                            backWebView.setBannerListener(adListener);
                            adListener.onAdShow(AdView.this);
                        }
                    }
                    ReportRule.Builder builder = new ReportRule.Builder();
                    // Reports the ad's impression trackers as soon as its load has been started.
                    builder.arrayList(adData.imp).sendTypeId(SEND_SHOW_CALLBACK).build().sendReportTrack();
                    break;
                case WHAT_AD_REQUEST_GET: // 请求广告
                    // -1 ends the loop here without rescheduling.
                    if (requestInterval == -1)
                    {
                        return;
                    }
                    // Without window focus no request is sent, but the loop keeps running.
                    if (AdView.this.adView.hasWindowFocus())
                    {
                        sendADRequest();
                    }
                    // onResult and onError also reschedule through setRefreshInterval, so pending
                    // copies are removed first to keep a single timer.
                    mHandler.removeMessages(WHAT_AD_REQUEST_GET);
                    mHandler.sendEmptyMessageDelayed(WHAT_AD_REQUEST_GET, requestInterval * 1000);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressWarnings("deprecation")
    @SuppressLint("WrongConstant")
    @Override
    protected void onAttachedToWindow()
    {
        SDKLog.e("onAttachedToWindow", "onAttachedToWindow " + getVisibility());
        // Set before sendADRequest, which checks it.
        isOnScreen = true;
        // Restarts the timer and then sends one request at once, unless refresh is off.
        setRefreshInterval(requestInterval);
        if (requestInterval != -1)
        {
            sendADRequest();
        }
        super.onAttachedToWindow();
    }

    @Override
    public int getVisibility()
    {
        return super.getVisibility();
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onDetachedFromWindow()
    {
        SDKLog.e("onDetachedFromWindow", "onDetachedFromWindow" + getVisibility());
        // Marking the view off screen makes any later sendADRequest fail, and -1 removes the
        // pending timer.
        isOnScreen = false;
        setRefreshInterval(-1);
        super.onDetachedFromWindow();
    }

    @Override
    public void onResult(Object result)
    {
        TaskEntity taskEntity = (TaskEntity) result;
        int taskId = taskEntity.taskId;
        if (taskId == WHAT_AD_REQUEST_GET)
        {
            AdEntity data = (AdEntity) taskEntity.outObject;
            // res 0 means an ad was returned, and it is shown only if RuleManage accepts its
            // package rules.
            if (data.res == 0)
            {
                boolean isPkgValid = RuleManage.getInstance().isValid(
                        context,
                        data.denypkg,
                        data.havepkg,
                        data.ruleurl);
                if (isPkgValid)
                {
                    if (ph != null)
                    {
                        // A shown ad resets the stored failure count and time and stores noadnum
                        // and noadwait under the slot id.
                        ph.saveBcont(0);
                        ph.saveBtime("");
                        ph.savaNoadnum(this.uniplaySlotid, data.noadnum);
                        ph.savaNoadwait(this.uniplaySlotid, data.noadwait);
                    }
                    try
                    {
                        // Fits wide ads to the view width: adw 640 and adh 100 give ratio 6.4;
                        // with width 1080 and a margin of 10 dp at density 3, marginSpace is 30,
                        // contentW 1020, h = 159 and w = (int)(159 * 6.4) = 1017.
                        if (adSize == -1 && data.adw > 0 && data.adh > 0 && data.adw > data.adh)
                        {
                            DecimalFormat df = new DecimalFormat("0.00");
                            double ratio = data.adw * 1.0 / data.adh;
                            SDKLog.e(getClass().getName(), "宽高比:" + ratio);

                            int marginSpace =  (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.sideMarginSize, context.getResources().getDisplayMetrics());
                            int contentW = getWidth() - marginSpace*2;
                            SDKLog.e(getClass().getName(), "-----宽:" + getWidth());
                            int h = (int) (contentW / ratio);
                            int w = (int) (h * ratio);

                            SDKLog.e(getClass().getName(), "实际展示的高:" + h + "宽:" + w);
                            // The switcher's layout is only replaced when a side margin was set.
                            if(sideMarginSize > 0)
                            {
                                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, h, Gravity.CENTER | Gravity.CLIP_HORIZONTAL | Gravity.CLIP_VERTICAL);
                                params.setMargins(marginSpace, 0, marginSpace, 0);
                                viewSwitcher.setLayoutParams(params);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    // The handler's WHAT_AD_FOUND branch reads the entity back from msg.obj and
                    // loads it.
                    mHandler.sendMessage(ActionMessage.obtain(WHAT_AD_FOUND,
                            data));
                    AdManager.trackFetchedAd();
                }
                else
                {
                    // 自己规则限制
                    if (adListener != null)
                    {
                        // A rejected package counts as a failure: the listener is told, and the
                        // failure count and time are updated.
                        adListener.onAdError(ErrorCode.PKG_RULE_LIMIT.getCode());
                    }
                    if (ph != null)
                    {
                        ph.saveBcont(ph.getBcont() + 1);
                        ph.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    // Restarts the timer so the next attempt waits a full interval.
                    setRefreshInterval(requestInterval);
                }
            }
            else
            {
                // 请求广告结果为没有广告
                if (adListener != null)
                {
                    // The server's message is passed on when present, otherwise the generic
                    // FOUND_AD_ERR code.
                    if(!(data.msg == null) && !data.msg.isEmpty())
                    {
                        adListener.onAdError(data.msg);
                    }
                    else
                    {
                        adListener.onAdError(ErrorCode.FOUND_AD_ERR.getCode());
                    }

                }
                if (ph != null)
                {
                    ph.saveBcont(ph.getBcont() + 1);
                    ph.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
                setRefreshInterval(requestInterval);
            }
        }
    }

    @Override
    public void onError(Object error)
    {
        // 获取广告失败　not found
        try
        {
            // Catching Throwable also covers a wrong result type or a missing errorMsg; any
            // network failure is reported, the timer restarts and the failure count goes up by 1.
            TaskEntity taskEntity = (TaskEntity) error;
            int taskId = taskEntity.taskId;
            if (taskId == WHAT_AD_REQUEST_GET)
            {
                if (adListener != null)
                {
                    adListener.onAdError(taskEntity.errorMsg.errorMessage);
                }
                setRefreshInterval(requestInterval);

                //  网络请求失败次数＋1,保持当前时间
                if (ph != null)
                {
                    ph.saveBcont(ph.getBcont() + 1);
                    ph.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    // 判断当前广告是否未完整显示
    protected boolean isCover()
    {

        // Returns true unless the on-screen rectangle covers the full measured size; a 320x50 view
        // with a visible rect of 320x30 returns true.
        Rect r = new Rect();
        boolean visible = getGlobalVisibleRect(r);
        if (visible && r.width() >= getMeasuredWidth()
                && r.height() >= getMeasuredHeight())
        {
            return !visible;
        }
        return true;
    }

    // ++++++++++++ 域 +++++++++++++

    private int requestInterval = 0;
    /**
     * Written into each ad's HTML by RuleManage.changeAdLogo.
     */
    private String adLogo;
    private AdWebClient webClient;
    protected Context context;
    private int closeTime = -1;


    /**
     * Sent as slotid, used at sign-in and as the key for the stored noadnum and noadwait values.
     */
    private String uniplaySlotid = "banner";

    /**
     * Set in onAttachedToWindow and onDetachedFromWindow and read by sendADRequest.
     */
    private volatile boolean isOnScreen;
    private int animeType; // 假如配置显示的动画
    /**
     * Self reference set by every constructor and used by the callback and the handler.
     */
    private AdView adView;
    private int lastAnimeType;

    /**
     * Page currently shown; backWebView receives the next ad and the two swap after each
     * transition.
     */
    protected WZAdWebView frontWebView;
    protected WZAdWebView backWebView;
    protected ViewSwitcher viewSwitcher;
    protected int adSize;
    protected AdBannerListener adListener;

    public int getAnimeType()
    {
        return animeType;
    }

    public void setAnimeType(int animeType)
    {
        this.animeType = animeType;
    }
}
