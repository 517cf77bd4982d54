/*
 * Adapts the Mimo SDK's NewsFeedAd to the BaseADAgent slots for interstitial, banner and msg ads;
 * the splash, video and offer-wall methods do nothing. For interstitials, loadAdSource starts the
 * SDK and then loads the last requested param. loadIntersitial polls SDK readiness once a second
 * through run(), keeps each ad by id in plaqueWorker and its rendered view in plaqueMap, and
 * openIntersitial shows that view in a dialog. For banners, loadBanner only adds an overlay
 * container, and openBanner loads a single reused NewsFeedAd and lays it out from the param's x,
 * y, width and height values. The banner and msg paths share the canAddBanner flag, so closing
 * either blocks both until the next openBanner.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norneVio.ADAgents.MiView.NativeExpressDialog;
import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.ad.NewsFeedAd;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

import java.util.HashMap;

/**
 * Implements Runnable so that the agent itself can be posted on mHandler as the one-second retry
 * for an interstitial load made before the SDK is ready.
 */
public class MiNativeAgent extends BaseADAgent implements Runnable {
    public static final String AGENTNAME = "MiNative";
    private static final String TAG = "MiNativeAgent";
    /**
     * A new dialog is created on every openIntersitial; the close button and onAdDismissed act on
     * whichever dialog was created last.
     */
    private NativeExpressDialog nativeExpressDialog;
    /**
     * Replaced on every loadIntersitial, so openIntersitial fills the container from the most
     * recent load, even when it opens a different id.
     */
    private FrameLayout mInterstitialAdContainer;
    /**
     * Created by the first openBanner and reused afterwards; each openBanner recycles it and
     * starts a new load.
     */
    NewsFeedAd mBannerAd;
    /**
     * Param parked until the SDK is ready. A non-null value means a retry is already posted, so a
     * second not-ready load does not post another one.
     */
    private ADParam mReloadParam;
    private NewsFeedAd msgAd;
    /**
     * Created lazily by loadMsg and added over the activity's content.
     */
    private FrameLayout msgContainer;
    private boolean initsdk = true;
    /**
     * new Handler() binds to the looper of the thread that constructs the agent, so run() executes
     * on that thread.
     */
    private Handler mHandler = new Handler();

    @Override
    public String getAgentName() {
        return AGENTNAME;
    }

    @Override
    public boolean init(Activity activity) {
        super.init(activity);

        onInitFinish();
        return true;
    }

    @Override
    public void loadAdSource(final ADSourceParam adSourceParam) {
        MiInitUtil.initMiSdk(adSourceParam, mActivity, new MiInitListener() {
            @Override
            public void initSuccess() {
                initsdk = false;
                Log.d(TAG, "init success");
                if (plaqueParam != null) {
                    loadIntersitial(plaqueParam);
                } else {
                    Log.d(TAG, "plaqueParam=null");
                }
            }

            @Override
            public void initFail(String msg) {
                Log.e(TAG, msg);
                // Only failure text containing "initing", such as MiInitUtil's pending-start
                // report, leads to another attempt. Because that report arrives one second later,
                // this repeats about once a second until the running start settles; other failures
                // are only logged.
                if (msg.contains("initing")) {
                    loadAdSource(adSourceParam);
                }
            }
        });
    }

    @Override
    public void loadSplash(ADParam adParam) {
        Log.d(TAG, "loadSplash adParam.getId:" + adParam.getId());
    }

    @Override
    public void openSplash(ADParam adParam) {

    }

    @Override
    public void run() {
        // Cleared first, so a load that finds the SDK still not ready schedules the next retry.
        ADParam reloadParam = mReloadParam;
        mReloadParam = null;
        loadIntersitial(reloadParam);
    }

    @Override
    public void loadIntersitial(ADParam adParam) {
        plaqueParam = adParam;
        Log.d(TAG, "loadIntersitial");
        // Example: the SDK is not ready and param A arrives, so A is marked failed, parked, and a
        // retry is due in 1000 ms. If B arrives before then, B is only marked failed and becomes
        // plaqueParam, while the retry still reloads A.
        if (!MimoSdk.isSdkReady()) {
            adParam.setStatusLoadFail();
            if (mReloadParam == null) {
                mReloadParam = adParam;
                mHandler.postDelayed(this, 1000);
            }
            return;
        }
        try {
            // Cancels a ten-second reload queued by an earlier onAdFailed, so this fresh load is
            // not followed by another one.
            handler.removeCallbacks(plaqueRunnable);
            mInterstitialAdContainer = new FrameLayout(mActivity);
            mInterstitialAdContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The listener captures this call's adParam, so its callbacks update the request that
            // started this load even if plaqueParam has changed since.
            final NewsFeedAd newsFeedAd = new NewsFeedAd(new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.i(TAG, "native plaque onAdPresent");
                     adParam.setStatusOpened();
                     ADManager.getInstance().onADTJ(adParam, 1, 1);
                }

                @Override
                public void onAdClick() {
                    Log.i(TAG, "native plaque click");
                    adParam.onClicked();
                    ADManager.getInstance().onADTJ(adParam, 2, 1);
                }

                @Override
                public void onAdDismissed() {
                    Log.i(TAG, "native plaque closed");
                    adParam.openSuccess();
                    adParam.setStatusClosed();
                    if (nativeExpressDialog !=null){
                        nativeExpressDialog.dismiss();
                        nativeExpressDialog.cancel();
                    }
                    // Dropping the ad makes openIntersitial for this id log and return until a new
                    // load registers another ad.
                    NewsFeedAd cachedAd = plaqueWorker.get(adParam.getId());
                    if (cachedAd != null){
                        plaqueWorker.remove(adParam.getId());
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "native plaque onAdFailed : " + s);
                    // The reload runs plaqueRunnable ten seconds later, and it loads whatever
                    // plaqueParam holds at that time, which is not necessarily this adParam.
                    handler.postDelayed(plaqueRunnable, 10 * 1000);
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }

                @Override
                public void onAdLoaded(int i) {
                    try {
                        ADManager.getInstance().onADTJ(adParam, 0, 1);
                        FrameLayout frameLayout = new FrameLayout(mActivity);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        frameLayout.setLayoutParams(layoutParams);
                        View adView = null;
                        try {
                            // The ad is looked up by id rather than through the local newsFeedAd,
                            // so the put after load() must already have happened. If the lookup
                            // gives null, the exception is caught and the method returns with the
                            // status unchanged.
                            adView = plaqueWorker.get(adParam.getId()).updateAdView(null, 0);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (adView != null) {
                            Log.i(TAG, "native plaque load success");
                            // The view is kept by id for openIntersitial, and a later load of the
                            // same id overwrites it.
                            plaqueMap.put(adParam.getId(), adView);
                            adParam.setStatusLoadSuccess();
                        } else {
                            Log.e(TAG, "adView is null");
                            Log.i(TAG, "native plaque load failed");
                            adParam.setStatusLoadFail();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                    Log.i(TAG, "native plaque onStimulateSuccess");
                }
            });
            newsFeedAd.recycle();
            newsFeedAd.load(adParam.getCode(), 1);
            // Registered under the param's id; a later load with the same id replaces the entry.
            plaqueWorker.put(adParam.getId(), newsFeedAd);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure while building or starting the load marks the param failed, and no reload
            // is scheduled from this path.
            adParam.setStatusLoadFail();
        }
    }

    /**
     * Maps an ad id to the NewsFeedAd of the latest interstitial load. openIntersitial requires an
     * entry, and both dismissal and the close button remove it.
     */
    private HashMap<Integer, NewsFeedAd> plaqueWorker = new HashMap<>();
    /**
     * Maps an ad id to the view rendered in onAdLoaded; the dialog gets content only when an entry
     * exists.
     */
    private HashMap<Integer, View> plaqueMap = new HashMap<>();
    /**
     * Kept apart from mHandler and used only for plaqueRunnable, so
     * removeCallbacks(plaqueRunnable) leaves the readiness retry alone.
     */
    private Handler handler = new Handler();
    /**
     * Reloads the current plaqueParam; it is posted ten seconds after an interstitial load fails.
     */
    private Runnable plaqueRunnable = new Runnable() {
        @Override
        public void run() {
            if (plaqueParam != null) {
                loadIntersitial(plaqueParam);
            }
        }
    };
    private ADParam plaqueParam = null;

    @Override
    public void openIntersitial(final ADParam adParam) {
        Log.d(TAG, "open native intersitial adParam.getId:" + adParam.getId());
        try {
            NewsFeedAd newsFeedAd = plaqueWorker.get(adParam.getId());
            View adView = plaqueMap.get(adParam.getId());
            if (newsFeedAd == null) {
                Log.d(TAG, "native interstitialAd == null");
            } else {
                createDialog();
                if (adView != null) {
                    mInterstitialAdContainer.setBackgroundResource(R.drawable.native_border);
                    // Clears the view and close button left by an earlier open of the same
                    // container before adding the new ones.
                    mInterstitialAdContainer.removeAllViews();
                    mInterstitialAdContainer.addView(adView);
                    //添加关闭按钮
                    ImageView imageViewPos = new ImageView(mActivity.getApplicationContext());
                    imageViewPos.setImageResource(R.drawable.mi_close);
                    FrameLayout.LayoutParams layoutParamsPos = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParamsPos.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    // dpToPx uses the system density. Example: at density 3.0 the button sits 102
                    // px above the bottom edge and 252 px from the right edge.
                    layoutParamsPos.bottomMargin = dpToPx(34);
                    layoutParamsPos.rightMargin = dpToPx(84);
                    mInterstitialAdContainer.addView(imageViewPos, layoutParamsPos);
                    imageViewPos.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "close is clicked");
                            // Marks the param closed, cancels the dialog, and recycles and drops
                            // the ad, so showing again needs a new loadIntersitial.
                            adParam.setStatusClosed();
                            if (nativeExpressDialog != null){
                                nativeExpressDialog.cancel();
                            }
                            try {
                                NewsFeedAd cachedAd = plaqueWorker.get(adParam.getId());
                                if (cachedAd != null){
                                    cachedAd.recycle();
                                    plaqueWorker.remove(adParam.getId());
                                }
                            }catch (Exception e){
                                Log.d(TAG,"close plaque error="+e.getMessage());
                            }
                        }
                    });
                    nativeExpressDialog.setContentView(mInterstitialAdContainer);
                }

                nativeExpressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closeIntersitial(ADParam adParam) {

    }

    private void createDialog() {
        Log.d(TAG, "loadIntersitial2");
        Resources res = mActivity.getResources();
        // The style is looked up by name at run time; getIdentifier returns 0 when the package has
        // no style of that name.
        int style_id = res.getIdentifier("Mi_NativeExpressDialog", "style", mActivity.getPackageName());
        nativeExpressDialog = new NativeExpressDialog(mActivity, style_id);
        // With cancelable off, the back key does not close the dialog, so only the close button or
        // onAdDismissed removes it.
        nativeExpressDialog.setCancelable(false);

    }

    /**
     * Full-screen overlay added once to the activity's content by loadBanner. openBanner
     * dereferences it, so before loadBanner runs, openBanner ends in its catch block.
     */
    private FrameLayout mBannerAdContainer = null;
    /**
     * Set by each openBanner and read by the shared banner listener, so callbacks are credited to
     * the newest param.
     */
    private ADParam bannerParam;

    @Override
    public void loadBanner(final ADParam adParam) {
        Log.d(TAG, "loadBanner adParam.getId:" + adParam.getId());
        //add banner to contentview
        if (mBannerAdContainer == null) {
            mBannerAdContainer = new FrameLayout(mActivity);
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(mBannerAdContainer, fl);
        }
        adParam.setStatusLoadSuccess();
    }

    /**
     * Shared gate for banner and msg display. openBanner sets it, while the banner close button
     * and closeBanner clear it, and openMsg checks it as well.
     */
    private boolean canAddBanner = true;

    @Override
    public void openBanner(final ADParam adParam) {
        Log.d(TAG, "Open Banner adParam.getId:" + adParam.getId());
        bannerParam = adParam;
        // Reset so that the load started below may attach its view.
        canAddBanner = true;
        try {
            mBannerAdContainer.removeAllViews();
            if (mBannerAd == null) {
                mBannerAd = new NewsFeedAd(new MimoAdListener() {
                    @Override
                    public void onAdPresent() {
                        Log.d(TAG, "native banner: showed!");
                        bannerParam.openSuccess();
                        ADManager.getInstance().onADTJ(bannerParam, 1, 1);
                        try {
                            // If the banner was closed between loading and presenting, the
                            // presented ad is recycled.
                            if (!canAddBanner) {
                                mBannerAd.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(TAG, "native banner: clicked!");
                        bannerParam.onClicked();
                        ADManager.getInstance().onADTJ(bannerParam, 2, 1);
                    }

                    @Override
                    public void onAdDismissed() {
                        Log.d(TAG, "native banner: onAdDismissed!");
                    }

                    @Override
                    public void onAdFailed(String s) {
                        Log.e(TAG, "native banner onAdFailed ");
                        if (s != null) {
                            Log.e(TAG, "native banner onAdFailed " + s);
                        }
                        ADManager.getInstance().onADTJ(bannerParam, 0, 0);
                    }

                    @Override
                    public void onAdLoaded(int i) {
                        Log.d(TAG, "native banner onAdLoaded size = " + i);
                        ADManager.getInstance().onADTJ(bannerParam, 0, 1);
                        try {
                            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            // Integer.valueOf throws on a missing or non-numeric value; the catch
                            // below then logs it and nothing is shown. Example: x = -1 and y = -1
                            // give margins of -1 and bottom-centre gravity, plus the close button.
                            int x = Integer.valueOf(bannerParam.getValue("x"));
                            int y = Integer.valueOf(bannerParam.getValue("y"));

                            layoutParams.setMargins(x, y, -1, -1);
                            if (x == -1 && y == -1) {
                                layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                            }
                            int width = Integer.valueOf(bannerParam.getValue("width"));
                            int height = Integer.valueOf(bannerParam.getValue("height"));
                            layoutParams.width = width;
                            layoutParams.height = height;
                            // -1 is MATCH_PARENT, so with both at -1 the banner spans the full
                            // width and gets a 50 dp height, for example 100 px at density 2.0.
                            if (layoutParams.width == -1 && layoutParams.height == -1) {
                                layoutParams.height = dpToPx(50);
                            }
                            Log.i(TAG, "x=" + x + " y=" + y + " width=" + width + " height" + height);

                            // closeBanner may have cleared the flag while the load was pending; in
                            // that case the view is not added.
                            if (canAddBanner) {
                                if (mBannerAdContainer != null) {
                                    //广告展示
                                    mBannerAdContainer.removeAllViews();
                                    View adView = mBannerAd.updateAdView(null, 0);
                                    mBannerAdContainer.addView(adView, layoutParams);
                                    // The close button appears only in the default bottom-centre
                                    // layout: a 20 × 20 dp icon at bottom-left, 25 dp above the
                                    // edge.
                                    if (x == -1 && y == -1) {
                                        ImageView imageViewPos = new ImageView(mActivity);
                                        imageViewPos.setImageResource(R.drawable.mi_banner_close);
                                        FrameLayout.LayoutParams layoutParamsPos = new FrameLayout.LayoutParams(dpToPx(20), dpToPx(20));
                                        layoutParamsPos.gravity = Gravity.LEFT | Gravity.BOTTOM;
                                        layoutParamsPos.setMargins(0, 0, 0, dip2px(25));
                                        mBannerAdContainer.addView(imageViewPos, layoutParamsPos);
                                        imageViewPos.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Clears the overlay and blocks later banner and msg
                                                // views until the next openBanner.
                                                mBannerAdContainer.removeAllViews();
                                                canAddBanner = false;

                                            }
                                        });
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.d(TAG, "banner error=" + e.getMessage());
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onStimulateSuccess() {
                    }
                });
            }
            if (mBannerAd != null) {
                // Recycled and reloaded on every open; the view is placed only when onAdLoaded
                // fires.
                mBannerAd.recycle();
                mBannerAd.load(adParam.getCode());
            } else {
                Log.e(TAG, "mBannerAd is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void closeBanner(ADParam adParam) {
        if (mBannerAdContainer != null) {
            mBannerAdContainer.removeAllViews();
        }
        canAddBanner = false;
    }


    @Override
    public void loadVideo(ADParam adParam) {

    }

    @Override
    public void openVideo(ADParam adParam) {

    }

    @Override
    public void closeVideo(ADParam adParam) {

    }

    /**
     * Maps an ad id to the view rendered by the latest msg load for that id; openMsg reads it, and
     * nothing here removes entries.
     */
    private HashMap<Integer, View> msgViewMap = new HashMap<>();

    @Override
    public void loadMsg(final ADParam adParam) {
        if (msgContainer == null) {
            msgContainer = new FrameLayout(mActivity);
            ViewGroup.LayoutParams fl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mActivity.addContentView(msgContainer, fl);
        }
        try {
            // Clears the msg view of an earlier load.
            msgContainer.removeAllViews();
            // Each call replaces msgAd; onAdLoaded reads its own load's instance.
            final NewsFeedAd[] thisAd = new NewsFeedAd[1];
            msgAd = thisAd[0] = new NewsFeedAd(new MimoAdListener() {
                @Override
                public void onAdPresent() {
                    Log.d(TAG, "native banner: showed!");
                    adParam.openSuccess();
                    ADManager.getInstance().onADTJ(adParam, 1, 1);
                }

                @Override
                public void onAdClick() {
                    Log.d(TAG, "native banner: clicked!");
                    adParam.onClicked();
                    ADManager.getInstance().onADTJ(adParam, 2, 1);
                }

                @Override
                public void onAdDismissed() {
                    Log.d(TAG, "native banner: onAdDismissed!");
                    adParam.setStatusClosed();
                }

                @Override
                public void onAdFailed(String s) {
                    Log.e(TAG, "native banner onAdFailed ");
                    if (s != null) {
                        Log.e(TAG, "native banner onAdFailed " + s);
                    }
                    adParam.setStatusLoadFail();
                    ADManager.getInstance().onADTJ(adParam, 0, 0);
                }

                @Override
                public void onAdLoaded(int i) {
                    Log.d(TAG, "native banner onAdLoaded size = " + i);
                    FrameLayout frameLayout = new FrameLayout(mActivity);
                    try {
                        // thisAd holds the instance this listener belongs to, so a newer loadMsg
                        // that reassigns msgAd does not change which ad is rendered here.
                        View adView = thisAd[0].updateAdView(frameLayout, 0);
                        msgViewMap.put(adParam.getId(), adView);
                    } catch (Exception e) {
                        e.printStackTrace();
                        adParam.setStatusLoadFail();
                    }
                }

                @Override
                public void onStimulateSuccess() {
                }
            });
            msgAd.recycle();
            msgAd.load(adParam.getCode());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openMsg(ADParam adParam) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int x = Integer.valueOf(adParam.getValue("x"));
        int y = Integer.valueOf(adParam.getValue("y"));

        layoutParams.setMargins(x, y, -1, -1);
        if (x == -1 && y == -1) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        }
        int width = Integer.valueOf(adParam.getValue("width"));
        int height = Integer.valueOf(adParam.getValue("height"));
        layoutParams.width = width;
        layoutParams.height = height;
        Log.i(TAG, "x=" + x + " y=" + y + " width=" + width + " height" + height);
        final FrameLayout frameLayout = new FrameLayout(mActivity);
        frameLayout.setLayoutParams(layoutParams);
        View adView = msgViewMap.get(adParam.getId());

        // The view goes into msgContainer, which closeMsg clears, and only while a banner is allowed.
        if (canAddBanner) {
            if (msgContainer != null) {
                //广告展示
                if (adView != null) {
                    msgContainer.addView(adView, layoutParams);
                }
            }
        }
    }

    @Override
    public void closeMsg(ADParam adParam) {
        msgContainer.removeAllViews();
    }

    @Override
    public void loadOfferWall(ADParam adParam) {

    }

    @Override
    public void openOfferWall(ADParam adParam) {

    }

    /**
     * Uses the activity's density and adds 0.5 before truncating, which rounds positive values to
     * the nearest pixel. Example: 25 dp at density 2.75 gives 68.75 + 0.5 = 69.25, so 69 px.
     */
    private int dip2px(float dpValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void hiddenNavigationBar(final Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(null);
        window.setDimAmount(0);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN  // hide status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {

            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE);
            }
        });

    }

    /**
     * Uses the system density rather than the activity's, rounding with Math.round. Example: 34 dp
     * at density 2.625 gives 89.25, so 89 px.
     */
    private static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
