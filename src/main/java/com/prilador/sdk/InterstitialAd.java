/*
 * Requests, prepares and shows interstitial ads rendered as HTML in a WZAdWebView.
 * loadInterstitialAd runs a chain of gates and posts a JSON request, and the HTTP layer answers
 * through onResult or onError. An accepted result builds the web view, and
 * AdViewCallback.onWebViewLoadFinish then marks the ad ready and clears the in-flight state.
 * showInterstitialAd wraps that view in an AdActivityContentWrapper, sizes it for the current
 * orientation, starts InterstitialAdActivity and sends impression reports. adViewState, isLoaded,
 * adEntity and frontWebView are per-instance state shared by these steps, while the request
 * timestamp in AdManager and the close listener are static; the overloads taking an AdEntity show
 * a supplied ad without any request.
 */
package com.prilador.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.joomob.JMobEnum.JMobTypeMode;
import com.prilador.sdk.api.ErrorCode;
import com.prilador.sdk.api.UniplayAdAPI;
import com.prilador.sdk.basic.RuleManage;
import com.prilador.sdk.interf.ChangeHtml;
import com.prilador.sdk.interf.MacroReplace;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.NetworkUtil;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.ScreenUtil;
import com.prilador.sdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 *插屏式广告
 */

public class InterstitialAd implements ChangeHtml, TaskEntity.OnResultListener{
    /**
     * Values for adViewState: Request_State is set when a request goes out and blocks both further
     * loads and showInterstitialAd(Activity). Default_State is restored on page load finish,
     * package rejection, server miss, transport error or a thrown exception.
     */
    final static int Default_State = 0 ;
    final static int Request_State = 1 ;
    /**
     * Static, so one value is shared by every instance; isInterstitialAdReady reports true
     * whenever this is set, whatever this instance's own isLoaded says.
     */
    private static boolean isMiAdLoaded;
    private Context context ;
    /**
     * Slot id used for the ad switch lookup, the RuleManage send check, the per-slot preferences,
     * sign-in and the request body.
     */
    private String uniplaySlotid = "interst";
    private String uniplayAppid;
    private  AdEntity adEntity ;
    protected  WZAdWebView frontWebView ;
    private boolean isLoaded ;
    private InterstitialAdListener interstitialAdListener;
    private  AdWebClient adWebClient;
    private AdActivityContentWrapper wrapper;
    /**
     * -1 marks an unset size; the three constructors that take a context replace it with
     * AdSize.getFixInterstitial(), and the value is then fed to AdSize.getAdWidth and getAdHeight
     * for both the request and the layout.
     */
    private int adSize = -1;
    /**
     * In-flight guard that stays Request_State from sending a request until the page finishes
     * loading or the request fails, so an accepted ad whose page never finishes keeps later loads
     * rejected with REQUEST_STATE_LIMIT.
     */
    protected int adViewState = Default_State;
    /**
     * Only set by the constructors that take an appid; when it is null, the failure counter and
     * slot values written in onResult and onError are skipped.
     */
    private PreferencesHelper ph ;
    /**
     * Drawable resource id for the corner logo; 0 means none, and any other value is decoded and
     * passed to the ad activity as bytes under video_topleft_logo.
     */
    int drawable_vide_topleft_logo=0;
    /**
     * Static, so there is one value for all instances: AdViewCallback.onPageStarted overwrites it
     * with the listener of whichever instance last started loading a page.
     */
    protected static InterstitialAdListener interstitialAdCloseListener ;
    private String adLogo;
    /**
     * -1 means unset; only positive values are written into the {_CLOSE-TIME_} placeholder by
     * changeCloseTiem.
     */
    private int closeTime=-1;
    /**
     * Used in place of interstitialAdListener by the appid constructor and by the
     * showInterstitialAd overload that takes an appid, whose callbacks hand that appid back.
     */
    private InterstitialAdStateListener interstitialAdStateListener ;


    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        this.interstitialAdListener = interstitialAdListener;
    }



    public void setCLoseBtnBig(){

        // Writes a static Constants field, so the larger close button applies to every ad shown
        // afterwards, not only to ads from this instance.
        Constants.CLOSE_BUTTON = 38;
    }

    /**
     *@param drawable_vide_topleft_logo 设置视频插屏角标
     */
    public void setTopLeftLogo(int drawable_vide_topleft_logo){

        // Read at show time rather than at load time, so setting it after an ad has loaded still
        // affects the next show.
        this.drawable_vide_topleft_logo =  drawable_vide_topleft_logo;
    }

    /**
     * Leaves every field at its declared default: no context, web client or resolved ad size is
     * set.
     */
    public InterstitialAd(){
    }

    /**
     * Fires the listener with Network Error when offline, but the instance is still returned.
     * Unlike the appid constructors, it sets neither ph nor uniplayAppid and does no AdManager
     * setup.
     */
    public InterstitialAd(Context context,InterstitialAdListener interstitialAdListener){

        this.context = context ;
        this.interstitialAdListener = interstitialAdListener ;
        this.context = context;
        // A fresh instance always holds -1 here, so this always takes the fixed interstitial size.
        if(adSize==-1){
            adSize=AdSize.getFixInterstitial();
        }
        // The web client's callback is this instance's AdViewCallback, which each web view built
        // by onResult and the showInterstitialAd overloads receives through setWebClick.
        adWebClient = new AdWebClient(context);
        adWebClient.callback = new AdViewCallback();
        // The early return only skips what follows; in this constructor nothing follows, so
        // offline and online construction differ only by the failure callback.
        if(NetworkUtil.getInstance(context).isConnected()==false) {
            if(interstitialAdListener!=null){
                interstitialAdListener.onInterstitialAdFailed("Network Error");
            }
            return;
        }

    }

    /**
     * Reports an offline failure through the state listener with the raw appid, and when offline
     * it skips AdManager initialisation.
     */
    public InterstitialAd(Context context, String appid,InterstitialAdStateListener interstitialAdStateListener){
        this.context = context ;
        this.interstitialAdStateListener = interstitialAdStateListener ;
        this.context = context;
        ph = PreferencesHelper.getInstance(context);
        if(adSize==-1){
            adSize=AdSize.getFixInterstitial();
        }
        // Strips every space and lowercases, so " My App " becomes "myapp". This normalised form
        // goes into the request body, while AdManager receives the raw appid. A null appid throws
        // here.
        this.uniplayAppid=appid.replace(" ","").toLowerCase();
        adWebClient = new AdWebClient(context);
        adWebClient.callback = new AdViewCallback();
        if(NetworkUtil.getInstance(context).isConnected()==false) {
            if(interstitialAdStateListener!=null){
                interstitialAdStateListener.onInterstitialAdFailed("Network Error",appid);
            }
            return;
        }
        // Runs only when online; unlike init, this constructor neither cleans cached files nor
        // signs in.
        AdManager.getInstance().initAdManager(context, appid);
    }

    /**
     * Delegates to init before any listener can be set, so the offline branch in init has no one
     * to notify from this path.
     */
    public InterstitialAd(Context context, String appid){
        init( context,  appid);
    }



    /**
     * Shared setup for the appid-only constructor. When offline it returns before AdManager setup,
     * cache cleanup and sign-in, so none of these run for an instance created without network.
     */
    private void init( Context context, String appid){
        SDKLog.e(this.getClass().getName(),"-init-");
        this.context = context ;
        ph = PreferencesHelper.getInstance(context);
        if(adSize==-1){
            adSize=AdSize.getFixInterstitial();
        }
        this.uniplayAppid=appid.replace(" ","").toLowerCase();
        adWebClient = new AdWebClient(context);
        adWebClient.callback = new AdViewCallback();
        // From the two-argument constructor the listener is still null here, so being offline only
        // stops the setup below.
        if(NetworkUtil.getInstance(context).isConnected()==false) {
            if(this.interstitialAdListener!=null){
                interstitialAdListener.onInterstitialAdFailed("Network Error");
            }
            return;
        }

        /** 初始化广告信息，设备信息，地理信息*/
        AdManager.getInstance().initAdManager(context, appid);
        /**清除过期的缓存资源文件*/
        Utils.DeleteDownLoadContentFileByTimeInterval(context);
        // Signs in with the raw appid and this class's slot id, after AdManager has been set up.
        UniplayAdAPI.getInstance().signIn(context, appid,uniplaySlotid);

    }

    /**判断插屏广告是否已加载完成
     * @return true 已加载 false 未加载
     */
    public boolean isInterstitialAdReady(){ return isMiAdLoaded ? isMiAdLoaded : isLoaded; }

    /**
     * 加载插屏广告
     */

    public void loadInterstitialAd() {
        //没有网络，回调加载失败接口
        try {

            // The gates run in a fixed order and each returns early with its own failure: network,
            // ad switch, the 6-second throttle, in-flight request, then RuleManage. None of these
            // early returns changes adViewState or the throttle timestamp.
            if(!NetworkUtil.getInstance(context).isConnected()) {
                if(interstitialAdListener!=null){
                    interstitialAdListener.onInterstitialAdFailed("Network Error");
                }
                SDKLog.e(this.getClass().getName(), "isConnected:");
                return;
            }

            // The config value is cast straight to boolean; a null value makes the unboxing throw,
            // and the catch below then reports PARAMETER_ERR_LIMIT.
            boolean adswitch = (boolean) ConfigureModule.getConfigureData(uniplaySlotid,"adswitch"); //获取广告开关
            if (!adswitch) {
                if(interstitialAdListener!=null){
                    interstitialAdListener.onInterstitialAdFailed("Adswitch Disable");
                }
                SDKLog.e(this.getClass().getName(), "getConfigureData:");
                return;
            }

            // AdManager.interstLastUpdate is static, so the 6000 ms window is shared by all
            // instances: a load 4 s after any instance's request fails with APP_FREQUENCY_LIMIT.
            // Math.abs also blocks when the stored time lies up to 6 s in the future.
            if(Math.abs(AdManager.interstLastUpdate - System.currentTimeMillis()) < 6000L){
                if(interstitialAdListener!=null){
                    interstitialAdListener.onInterstitialAdFailed(ErrorCode.APP_FREQUENCY_LIMIT.getCode());
                }
                SDKLog.e(this.getClass().getName(), "请求太频繁:");
                return;
            }


            // Checked after the throttle, so a second call within 6 s of a request reports the
            // frequency limit rather than this one.
            if(adViewState == Request_State) {
                if(interstitialAdListener!=null){
                    interstitialAdListener.onInterstitialAdFailed(ErrorCode.REQUEST_STATE_LIMIT.getCode());
                }
                SDKLog.e(this.getClass().getName(), "adViewState:"+adViewState);
                return;
            }


            // Per-slot permission from RuleManage is the last gate; only after it passes does any
            // state change.
            if(!RuleManage.getInstance().isSend(context,uniplaySlotid)) {
                if (this.interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());
                }
                return;
            }


            // From here on the request counts as sent. The timestamp opens the throttle window,
            // isLoaded is cleared so this instance's own readiness reflects only the new ad, and
            // Request_State blocks loads and shows until a result, error or load finish resets it.
            AdManager.interstLastUpdate = System.currentTimeMillis();
            isLoaded = false;
            adViewState = Request_State;
            /**加载插屏广告信息 http 请求*/
            JSONObject jObject = new JSONObject();
            // Holds the normalised appid; for an instance built with the (Context, listener)
            // constructor it is null, and JSONObject.put with a null value leaves the key out.
            jObject.put("appid", this.uniplayAppid);
            jObject.put("slotid", uniplaySlotid);
            jObject.put("vsdk", 60002);
            jObject.put("adt", 1); //插屏广告类型
            jObject.put("adw", AdSize.getAdWidth(adSize));
            jObject.put("adh", AdSize.getAdHeight(adSize));
            // Read from config under an empty slot id; toString() throws if the value is missing,
            // which ends in the catch below.
            jObject.put("chn", ConfigureModule.getConfigureData("", "c").toString());

            /**转屏处理*/
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                jObject.put("dso",1);//横屏
            } else {
                // Every orientation other than landscape, including undefined, is sent as 2.
                jObject.put("dso",2);//竖屏
            }


            jObject.put("device", DeviceInfo.device);
            jObject.put("app",AppInfo.app);
            jObject.put("geo",GeoInfo.loc);
            SDKLog.e("InterstitialAd","loadInterstitialAd "+jObject.toString());
            // The answer arrives in this object's onResult or onError with taskId MSG_REQUES_AD,
            // and onResult expects its outObject to be the AdEntity produced by AdParser.
            HttpUtil.AddTaskToQueueHead("https://api.adservice.example/phone/get.php", new StringEntity(jObject.toString(),"utf-8"), Constants.MSG_REQUES_AD, new AdParser(), this);
            AdManager.trackRequestAd();

        }catch (Throwable e){
            // Any throw, even one before Request_State was set, ends in Default_State and a
            // PARAMETER_ERR_LIMIT failure; a throw after the timestamp was stored still leaves the
            // 6 s throttle running.
            e.printStackTrace();
            adViewState = Default_State;
            if(interstitialAdListener!=null){
                interstitialAdListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
        }

    }

    /**
     * 展示插播式广告
     */
    public  void showInterstitialAd(Activity activity){

        // Returns silently while a request or page load is pending, since only load finish or a
        // failure clears Request_State, or before any ad has been accepted into adEntity.
        if(adViewState == Request_State || adEntity == null) return;

        // The wrapper is what InterstitialAdActivity receives: it supplies frontWebView as
        // content, decides its size and reports the close.
        wrapper = new AdActivityContentWrapper(){
            @Override
            public View getContentView(Activity activity) {
                // Returns the field at the time the activity asks, so the view shown is whichever
                // one was built most recently.
                return frontWebView;
            }


            @Override
            public ViewGroup.LayoutParams getContentLayoutParams(){
                try {

                    // Landscape and portrait are sized differently. Any other orientation, or any
                    // exception, falls back to super.getContentLayoutParams().
                    int orientation = context.getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            float scale = context.getResources().getDisplayMetrics().density;

                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;
                            int widthPixels = metrics.widthPixels;
                            int heightPixels = metrics.heightPixels;


                            // The shorter screen side minus 55 px becomes the width, and the
                            // height is scaled to the ad's aspect. Example: on 1920x1080 with an
                            // ad size of 600x500, the side is 1025 and f = 1025/600 ≈ 1.708,
                            // giving 1025x854.
                            if(widthPixels>=heightPixels){

                                heightPixels = heightPixels -55;
                                widthPixels = heightPixels;

                                float f = Float.valueOf(widthPixels)/Float.valueOf(AdSize.getAdWidth(adSize));

                                widthPixels = heightPixels ;
                                heightPixels = (int)(AdSize.getAdHeight(adSize)*f);


                            }else{

                                // Covers a landscape configuration on a taller display, where the
                                // width minus 55 px becomes the side.
                                widthPixels = widthPixels-55;
                                heightPixels = widthPixels;

                                float f = Float.valueOf(widthPixels) / Float.valueOf(AdSize.getAdWidth(adSize));

                                widthPixels = heightPixels;
                                heightPixels = (int) (AdSize.getAdHeight(adSize) * f);
                            }


                            SDKLog.e("AdActivityContentWrapper", " " + widthPixels + " " + heightPixels + " width " + metrics.widthPixels + " " + metrics.heightPixels + " ");

                            return new FrameLayout.LayoutParams(widthPixels, heightPixels, Gravity.CENTER);

                        } else if(orientation == Configuration.ORIENTATION_PORTRAIT){

                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            float scale = context.getResources().getDisplayMetrics().density;

                            // In portrait the ad size is multiplied by the display density.
                            // Example: 600x500 at density 3 is 1800x1500, which overflows a 1080
                            // px screen, so the width becomes 1070 and the height 500*1070/600 =
                            // 891.
                            int width = (int) (AdSize.getAdWidth(adSize) * scale);
                            int height = (int) (AdSize.getAdHeight(adSize) * scale);
                            // Only shrinks; a box narrower than the screen keeps its scaled size
                            // even if its height exceeds the screen.
                            if(width > metrics.widthPixels){

                                float f = Float.valueOf(metrics.widthPixels - 10)/Float.valueOf(AdSize.getAdWidth(adSize));
                                width = metrics.widthPixels-10;
                                height = (int) (AdSize.getAdHeight(adSize)*f);
                            }

                            SDKLog.e("AdActivityContentWrapper",  " " + width + " " +height);
                            return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                        }

                }catch (Exception e){
                    e.printStackTrace();
                    SDKLog.e("AdActivityContentWrapper",  e.getMessage());
                }

                // Fallback for exceptions and for orientations that are neither landscape nor
                // portrait.
                return super.getContentLayoutParams();
            }

            // Close is reported only to interstitialAdListener; the state listener is not notified
            // from this variant.
            @Override
            public void stopContent() {
                super.stopContent();
                if(interstitialAdListener!=null){
                    interstitialAdListener.onInterstitialAdClose();
                }

            }

            @Override
            public void done() {
            }
        };

        // A fresh bundle for each show; on this path only the logo is passed, with no ad
        // dimensions or full-screen flag.
        Bundle bundle = new Bundle();
        // The logo is decoded from the resource with this instance's context at show time and
        // handed over as bytes.
        if(drawable_vide_topleft_logo!=0) {
            bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
        }

        // Impression reporting, the show counter, clearing the ready flag and onInterstitialAdShow
        // all follow the start call immediately, without waiting for the activity to appear.
        InterstitialAdActivity.startActivity(activity, wrapper, bundle);
        // Impression URLs come from adEntity.imp and are sent through ReportRule with the
        // impression send type.
        new ReportRule.Builder().arrayList(adEntity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
        AdManager.trackShowAd();
        // Cleared so isInterstitialAdReady turns false after a show, unless the static flag is
        // set; adEntity and frontWebView keep their values.
        isLoaded = false;
        if(interstitialAdListener!=null){
            interstitialAdListener.onInterstitialAdShow();
        }
    }

    /** 展示插播式广告
     *@param activity 宿主 Activity
     *@param entity 广告数据
     */
    protected void showInterstitialAd(Activity activity, AdEntity entity){

        // Shows a caller-supplied ad without any request or adViewState check. The view is built
        // and filled and the activity is started in this one call, without waiting for the page to
        // finish loading.
        String html = entity.html;
        frontWebView = new WZAdWebView(context);
        frontWebView.setAd(entity);
        frontWebView.getSettings().setSupportZoom(false);
        frontWebView.setBackgroundColor(Color.TRANSPARENT);
        frontWebView.setWebViewClient(adWebClient);
        frontWebView.setInterstitialAdListener(interstitialAdListener);
        frontWebView.setWebClick(adWebClient.callback);
        adWebClient.setAdEntity(entity);
        // Both substitutions happen before loading, so closeTime or adLogo set after this call do
        // not affect this ad.
        html=changeCloseTiem(closeTime,html);
        html=changeAdLogo(adLogo, html);
        frontWebView.loadDataWithBaseURL("",html,"text/html", "UTF-8", "");
        // Stored as the current ad, which is what the guard in showInterstitialAd(Activity)
        // checks.
        adEntity = entity;
        AdManager.trackFetchedAd();

        wrapper = new AdActivityContentWrapper(){
            @Override
            public View getContentView(Activity activity) {
                return frontWebView;
            }


            @Override
            public ViewGroup.LayoutParams getContentLayoutParams(){
                try {

                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;

                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        int widthPixels = metrics.widthPixels;
                        int heightPixels = metrics.heightPixels;


                        if(widthPixels>=heightPixels){

                            heightPixels = heightPixels -55;
                            widthPixels = heightPixels;

                            float f = Float.valueOf(widthPixels)/Float.valueOf(AdSize.getAdWidth(adSize));

                            widthPixels = heightPixels ;
                            heightPixels = (int)(AdSize.getAdHeight(adSize)*f);


                        }else{

                            widthPixels = widthPixels-55;
                            heightPixels = widthPixels;

                            float f = Float.valueOf(widthPixels) / Float.valueOf(AdSize.getAdWidth(adSize));

                            widthPixels = heightPixels;
                            heightPixels = (int) (AdSize.getAdHeight(adSize) * f);
                        }

                        //使用广告返回的尺寸
                        if(entity.adw>0&&entity.adh>0){
                            // Positive sizes from the ad replace the computed box as raw pixel
                            // values; if either is 0 or negative, the computed box is kept.
                            widthPixels=entity.adw;
                            heightPixels=entity.adh;

                        }

                           // Checked last, so when Constants.video_interstitia_full is 0 the full
                           // screen size overrides both the computed size and the ad-supplied
                           // size. The portrait branch ignores this flag.
                           if (Constants.video_interstitia_full==0){
                               widthPixels= ScreenUtil.getScreenWidth(context);
                               heightPixels= ScreenUtil.getScreenHeight(context);

                           }

                        SDKLog.e("AdActivityContentWrapper", " " + widthPixels + " " + heightPixels + " width " + metrics.widthPixels + " " + metrics.heightPixels + " ");
                        return new FrameLayout.LayoutParams(widthPixels, heightPixels, Gravity.CENTER);

                    } else if(orientation == Configuration.ORIENTATION_PORTRAIT){

                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;

                        int width = (int) (AdSize.getAdWidth(adSize) * scale);
                        int height = (int) (AdSize.getAdHeight(adSize) * scale);
                        if(width > metrics.widthPixels){

                            float f = Float.valueOf(metrics.widthPixels - 10)/Float.valueOf(AdSize.getAdWidth(adSize));
                            width = metrics.widthPixels-10;
                            height = (int) (AdSize.getAdHeight(adSize)*f);
                        }

                        // In portrait the ad-supplied size also overrides the density-scaled box,
                        // with no full-screen override.
                        if(entity.adw>0&&entity.adh>0){
                            width=entity.adw;
                            height=entity.adh;

                        }

                        SDKLog.e("AdActivityContentWrapper",  " " + width + " " +height);
                        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    SDKLog.e("AdActivityContentWrapper",  e.getMessage());
                }

                return super.getContentLayoutParams();
            }

            @Override
            public void stopContent() {
                super.stopContent();
                if(interstitialAdListener!=null){
                    interstitialAdListener.onInterstitialAdClose();
                }

            }

            @Override
            public void done() {
            }
        };

        Bundle bundle = new Bundle();
        if(drawable_vide_topleft_logo!=0) {
            bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
        }

        // The ad's raw dimensions, wait value and noxy value are passed to the activity unchanged.
        bundle.putInt("adw", entity.adw);
        bundle.putInt("adh", entity.adh);

        bundle.putInt("waitsec", entity.waitsec);

        bundle.putInt("noxy", entity.noxy);
        //横屏且全屏设置时扩大为全屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE&&Constants.video_interstitia_full==0) {
            // Set only in landscape with the flag at 0, which matches the full-screen override in
            // the landscape layout branch.
            bundle.putBoolean("video_interstitia_full",true);
        }

        InterstitialAdActivity.startActivity(activity, wrapper, bundle);
        new ReportRule.Builder().arrayList(entity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
        AdManager.trackShowAd();
        isLoaded = false;
        if(interstitialAdListener!=null){
            interstitialAdListener.onInterstitialAdShow();
        }
    }


    /** 展示插播式广告
     *@param activity 宿主 Activity
     *@param entity 广告数据
     *@param appid 回调时传回的 appid
     */
    protected void showInterstitialAd(Activity activity, AdEntity entity,final String appid){

        // Follows the same flow as the two-argument overload, but callbacks go to
        // interstitialAdStateListener carrying the given appid, and in landscape the ad-supplied
        // size is scaled to three quarters.
        String html = entity.html;
        frontWebView = new WZAdWebView(context);
        frontWebView.setAd(entity);
        frontWebView.getSettings().setSupportZoom(false);
        frontWebView.setBackgroundColor(Color.TRANSPARENT);
        frontWebView.setWebViewClient(adWebClient);
        frontWebView.setInterstitialAdStateListener(appid,interstitialAdStateListener);
        frontWebView.setWebClick(adWebClient.callback);
        adWebClient.setAdEntity(entity);
        html=changeCloseTiem(closeTime,html);
        html=changeAdLogo(adLogo, html);
        frontWebView.loadDataWithBaseURL("",html,"text/html", "UTF-8", "");
        adEntity = entity;
        AdManager.trackFetchedAd();

        wrapper = new AdActivityContentWrapper(){
            @Override
            public View getContentView(Activity activity) {
                return frontWebView;
            }


            @Override
            public ViewGroup.LayoutParams getContentLayoutParams(){
                try {

                    int orientation = context.getResources().getConfiguration().orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;

                        int width = metrics.widthPixels;
                        int height = metrics.heightPixels;
                        int widthPixels = metrics.widthPixels;
                        int heightPixels = metrics.heightPixels;


                        if(widthPixels>=heightPixels){

                            heightPixels = heightPixels -55;
                            widthPixels = heightPixels;

                            float f = Float.valueOf(widthPixels)/Float.valueOf(AdSize.getAdWidth(adSize));

                            widthPixels = heightPixels ;
                            heightPixels = (int)(AdSize.getAdHeight(adSize)*f);


                        }else{

                            widthPixels = widthPixels-55;
                            heightPixels = widthPixels;

                            float f = Float.valueOf(widthPixels) / Float.valueOf(AdSize.getAdWidth(adSize));

                            widthPixels = heightPixels;
                            heightPixels = (int) (AdSize.getAdHeight(adSize) * f);
                        }

                        //使用广告返回尺寸的四分之三
                        if(entity.adw>0&&entity.adh>0){
                            // Example: an ad of 800x600 gives 600x450, and because (int)
                            // truncates, 801x601 also gives 600x450.
                            widthPixels=(int)(entity.adw*0.75);
                            heightPixels=(int)(entity.adh*0.75);
                        }

                        if (Constants.video_interstitia_full==0){
                            widthPixels= ScreenUtil.getScreenWidth(context);
                            heightPixels= ScreenUtil.getScreenHeight(context);

                        }

                        SDKLog.e("AdActivityContentWrapper", " " + widthPixels + " " + heightPixels + " width " + metrics.widthPixels + " " + metrics.heightPixels + " ");
                        return new FrameLayout.LayoutParams(widthPixels, heightPixels, Gravity.CENTER);

                    } else if(orientation == Configuration.ORIENTATION_PORTRAIT){

                        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                        float scale = context.getResources().getDisplayMetrics().density;

                        int width = (int) (AdSize.getAdWidth(adSize) * scale);
                        int height = (int) (AdSize.getAdHeight(adSize) * scale);
                        if(width > metrics.widthPixels){

                            float f = Float.valueOf(metrics.widthPixels - 10)/Float.valueOf(AdSize.getAdWidth(adSize));
                            width = metrics.widthPixels-10;
                            height = (int) (AdSize.getAdHeight(adSize)*f);
                        }

                        // Portrait still uses the ad size at full scale, unlike the three-quarter
                        // scaling in landscape.
                        if(entity.adw>0&&entity.adh>0){
                            width=entity.adw;
                            height=entity.adh;

                        }

                        SDKLog.e("AdActivityContentWrapper",  " " + width + " " +height);
                        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                    SDKLog.e("AdActivityContentWrapper",  e.getMessage());
                }

                return super.getContentLayoutParams();
            }

            @Override
            public void stopContent() {
                super.stopContent();
                // Close is reported with the appid passed to this call; interstitialAdListener is
                // not notified.
                if(interstitialAdStateListener!=null){
                    interstitialAdStateListener.onInterstitialAdClose(appid);
                }

            }

            @Override
            public void done() {
            }
        };

        Bundle bundle = new Bundle();
        if(drawable_vide_topleft_logo!=0) {
            bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
        }

        bundle.putInt("adw", entity.adw);
        bundle.putInt("adh", entity.adh);

        bundle.putInt("waitsec", entity.waitsec);

        bundle.putInt("noxy", entity.noxy);
        //横屏且全屏设置时扩大为全屏
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE&&Constants.video_interstitia_full==0) {
            bundle.putBoolean("video_interstitia_full",true);
        }

        InterstitialAdActivity.startActivity(activity, wrapper, bundle);
        new ReportRule.Builder().arrayList(entity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();
        AdManager.trackShowAd();
        isLoaded = false;
        if(interstitialAdStateListener!=null){
            interstitialAdStateListener.onInterstitialAdShow(appid);
        }
    }

    /**
     * 展示交叉推广插播式广告
     */
    public  void showPushInterstitialAd(final Context context,AdEntity entity){
        try {

            // Unlike the other show paths, the activity starts only once the page reports load
            // finished, through a separate AdWebClient whose callback is built here. adViewState
            // and isLoaded are never touched on this path.
            String html = entity.html;
            frontWebView = new WZAdWebView(context);
            frontWebView.setAd(entity);
            // A fresh client rather than adWebClient, so this view's events reach the callback
            // defined here instead of this instance's AdViewCallback.
            AdWebClient pushWebClient = new AdWebClient(context);
            pushWebClient.callback = new WZAdWebViewCallback() {
                @Override
                public void onWebViewLoadFinish(WebView view) {

                        AdActivityContentWrapper wrapper = new AdActivityContentWrapper() {
                            @Override
                            public View getContentView(Activity activity) {
                                return frontWebView;
                            }


                            @Override
                            public ViewGroup.LayoutParams getContentLayoutParams() {
                                try {

                                    // Layout reads the instance's context, while the logo below
                                    // uses this method's context parameter.
                                    int orientation = InterstitialAd.this.context.getResources().getConfiguration().orientation;
                                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

                                        DisplayMetrics metrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
                                        float scale = InterstitialAd.this.context.getResources().getDisplayMetrics().density;

                                        int width = metrics.widthPixels;
                                        int height = metrics.heightPixels;
                                        int widthPixels = metrics.widthPixels;
                                        int heightPixels = metrics.heightPixels;


                                        if (widthPixels >= heightPixels) {

                                            heightPixels = heightPixels - 55;
                                            widthPixels = heightPixels;

                                            float f = Float.valueOf(widthPixels) / Float.valueOf(AdSize.getAdWidth(adSize));

                                            widthPixels = heightPixels;
                                            heightPixels = (int) (AdSize.getAdHeight(adSize) * f);


                                        } else {

                                            widthPixels = widthPixels - 55;
                                            heightPixels = widthPixels;

                                            float f = Float.valueOf(widthPixels) / Float.valueOf(AdSize.getAdWidth(adSize));

                                            widthPixels = heightPixels;
                                            heightPixels = (int) (AdSize.getAdHeight(adSize) * f);
                                        }


                                        SDKLog.e("AdActivityContentWrapper", " " + widthPixels + " " + heightPixels + " width " + metrics.widthPixels + " " + metrics.heightPixels + " ");

                                        return new FrameLayout.LayoutParams(widthPixels, heightPixels, Gravity.CENTER);

                                    } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {

                                        DisplayMetrics metrics = InterstitialAd.this.context.getResources().getDisplayMetrics();
                                        float scale = InterstitialAd.this.context.getResources().getDisplayMetrics().density;

                                        int width = (int) (AdSize.getAdWidth(adSize) * scale);
                                        int height = (int) (AdSize.getAdHeight(adSize) * scale);
                                        if (width > metrics.widthPixels) {

                                            float f = Float.valueOf(metrics.widthPixels - 10) / Float.valueOf(AdSize.getAdWidth(adSize));
                                            width = metrics.widthPixels - 10;
                                            height = (int) (AdSize.getAdHeight(adSize) * f);
                                        }

                                        SDKLog.e("AdActivityContentWrapper", " " + width + " " + height);
                                        return new FrameLayout.LayoutParams(width, height, Gravity.CENTER);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SDKLog.e("AdActivityContentWrapper", e.getMessage());
                                }

                                return super.getContentLayoutParams();
                            }

                            @Override
                            public void stopContent() {
                                super.stopContent();
                                if (interstitialAdListener != null) {
                                    interstitialAdListener.onInterstitialAdClose();
                                }

                            }

                            @Override
                            public void done() {
                            }
                        };

                        Bundle bundle = new Bundle();
                        if (drawable_vide_topleft_logo != 0) {
                            bundle.putByteArray("video_topleft_logo", PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(drawable_vide_topleft_logo))));
                        }

                        // Started from the Context passed to this method rather than from an
                        // Activity.
                        InterstitialAdActivity.startPushActivity(context, wrapper, bundle);
                        // Impressions are reported here, but unlike the other show paths there is
                        // no trackShowAd, trackFetchedAd or onInterstitialAdShow.
                        new ReportRule.Builder().arrayList(entity.imp).sendTypeId(MacroReplace.SEND_TYPE_IMP).build().sendReportTrack();

                }

                @Override
                public void onWebViewClick(WebView view, boolean isClick) {
                    // On this path clicks are only logged; no broadcast is sent.
                    SDKLog.e("onWebViewClick", "222frontWebView-onWebViewClick");

                }

                @Override
                public void onPageStarted() {

                }
            };

            frontWebView.getSettings().setSupportZoom(false);
            frontWebView.setBackgroundColor(Color.TRANSPARENT);
            frontWebView.setWebViewClient(pushWebClient);
            pushWebClient.setAdEntity(entity);
            html = changeCloseTiem(closeTime, html);
            html = changeAdLogo(adLogo, html);
            // Loading starts after the client and callback are attached, so the callback above
            // sees this page's load finish.
            frontWebView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
            adEntity = entity;
        }catch(Throwable e){
            // Covers the setup steps in this method, which are reported as PARAMETER_ERR_LIMIT.
            e.printStackTrace();
            if(interstitialAdListener!=null){
                interstitialAdListener.onInterstitialAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
            }
        }
    }

    /**
     * Receives the events of web views built by onResult and the showInterstitialAd overloads
     * through adWebClient.callback, and updates this instance's loaded and request state.
     */
    class AdViewCallback implements WZAdWebViewCallback {

        private AdViewCallback() {
        }

        @Override
        public void onWebViewClick(WebView view, boolean isClick) {
            try {
                // Only a real click sends the broadcast, while isClick=false is ignored; the
                // broadcast goes out on the instance's context.
                if(isClick){
                    SDKLog.e("onWebViewClick", "111onWebViewClick");
                    Intent intent = new Intent();
                    intent.setAction("com.prilador.sdk.clocseInterstitialAdActivity");
                    context.sendBroadcast(intent);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onPageStarted() {
            // Publishes this instance's listener to the static field when a page starts, so the
            // last instance to start loading a page owns it.
            interstitialAdCloseListener = interstitialAdListener;
        }

        @Override
        public void onWebViewLoadFinish(WebView view) {
            // The only place that sets isLoaded and the only success path that clears
            // Request_State, so both readiness and a new load wait for the page to finish, not
            // just for the HTTP response.
            isLoaded = true;
            adViewState = Default_State;
            if(interstitialAdListener!=null){
                interstitialAdListener.onInterstitialAdReady();
            }
        }
    }



    @Override
    public void onResult(Object result) {

        // Cast without a check; only results tagged MSG_REQUES_AD are handled, and others are
        // ignored.
        TaskEntity taskEntity = (TaskEntity ) result;
        if(taskEntity.taskId == Constants.MSG_REQUES_AD) {
            AdEntity entity = (AdEntity) taskEntity.outObject;
            // Tags the entity as an interstitial before any branch runs.
            entity.ad_type = JMobTypeMode.JM_TYPE_INTERST.getType();

            // Only res == 0 is treated as an ad; every other value takes the failure branch below.
            if(entity.res==0){

                // Checks the ad's package rules on the client; a rejection is counted as a failure
                // just like a server miss.
                if(RuleManage.getInstance().isValid(context, entity.denypkg, entity.havepkg, entity.ruleurl)){

                    if(ph!=null){

                        // Success resets the failure count and its timestamp, and stores the
                        // slot's noadnum and noadwait values from the response.
                        ph.saveIcont(0);
                        ph.saveItime("");
                        ph.savaNoadnum(uniplaySlotid, entity.noadnum);
                        ph.savaNoadwait(uniplaySlotid, entity.noadwait);
                    }

                    String html = entity.html;
                    // Builds and loads the view but leaves adViewState at Request_State;
                    // AdViewCallback.onWebViewLoadFinish clears it and fires ready. A new result
                    // replaces frontWebView and adEntity, dropping any previous ad.
                    frontWebView = new WZAdWebView(context);
                    frontWebView.setAd(entity);
                    frontWebView.getSettings().setSupportZoom(false);
                    frontWebView.setBackgroundColor(Color.TRANSPARENT);
                    frontWebView.setWebViewClient(adWebClient);
                    frontWebView.setInterstitialAdListener(interstitialAdListener);
                    adWebClient.setAdEntity(entity);
                    frontWebView.setWebClick(adWebClient.callback);
                    html=changeCloseTiem(closeTime,html);
                    html=changeAdLogo(adLogo, html);
                    frontWebView.loadDataWithBaseURL("",html,"text/html", "UTF-8", "");
                    adEntity = entity;
                    AdManager.trackFetchedAd();
                }else{
                    // Each failure path resets the state first, so a retry is not blocked by
                    // REQUEST_STATE_LIMIT, although the 6 s throttle still applies.
                    adViewState = Default_State;
                    if(interstitialAdListener!=null){
                        interstitialAdListener.onInterstitialAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
                    }

                    if(ph!=null){

                        // Each failed attempt increments the count and records the time as
                        // yyyy-M-d HH:mm:ss; for example, three misses in a row leave icont at 3
                        // until a success resets it to 0.
                        ph.saveIcont(ph.getIcont()+1);
                        ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                }
           }else {
               adViewState = Default_State;
               if (interstitialAdListener != null) {
                   // A non-empty server message selects AD_NOT_FOUND, and a null or empty one
                   // selects FOUND_AD_ERR.
                   if(entity.msg!=null&&!entity.msg.isEmpty()) {
                       interstitialAdListener.onInterstitialAdFailed(ErrorCode.AD_NOT_FOUND.getCode());
                   }else{
                       interstitialAdListener.onInterstitialAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                   }
               }

               if(ph!=null){

                   ph.saveIcont(ph.getIcont()+1);
                   ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
               }
           }
        }
    }

    @Override
    public String changeCloseTiem(int closeTime, String html) {
        // A closeTime of 0 or below, including the default -1, or html without the token leaves
        // html unchanged, and html must be non-null. Example: 5 turns every {_CLOSE-TIME_} into 5.
        if(closeTime==-1||closeTime<=0||!html.contains("{_CLOSE-TIME_}"))
            return  html;

        SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTime);
        html = html.replace("{_CLOSE-TIME_}", "" + closeTime);

        return html;
    }

    @Override
    public String changeAdLogo(String logo, String html) {

        // TextUtils.isEmpty covers both null and "", and String.replace substitutes every
        // occurrence of the token literally.
        if (TextUtils.isEmpty(logo)||!html.contains("{_AD-LOGO_}")) {
            return html;
        }

        SDKLog.e("info", getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + logo);
        html = html.replace("{_AD-LOGO_}", logo);
        return html;
    }

    /**
     * 设置插屏关闭时间
     * @param  closeTime 插屏关闭时间
     */
    public void setCloseTiem(int closeTime) {
        // Only stored; it takes effect the next time a web view is built, by onResult or a show
        // overload.
        this.closeTime = closeTime;
    }

    /**
     * 设置插屏角标
     * @param  adLogo adLogo url
     */
    public void setAdLogo(String adLogo) {
        // Only stored; it is substituted into {_AD-LOGO_} the next time a web view is built.
        this.adLogo = adLogo;
    }

    @Override
    public void onError(Object result) {
        // The whole body is inside a Throwable catch, so a null result or a missing errorMsg is
        // printed and swallowed.
        try {
            SDKLog.e("InterstitialAd","onError "+result.toString());
            TaskEntity taskEntity = (TaskEntity ) result;
            if(taskEntity.taskId == Constants.MSG_REQUES_AD){
                if(interstitialAdListener!=null){
                    // Passes the transport's message text rather than an ErrorCode.
                    interstitialAdListener.onInterstitialAdFailed(taskEntity.errorMsg.errorMessage);
                }
                // Reset after the listener call, and the failure is then counted the same way as a
                // server miss.
                adViewState = Default_State;
                if(ph!=null){

                    ph.saveIcont(ph.getIcont()+1);
                    ph.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }
            }

        }catch (Throwable e){
            e.printStackTrace();
        }
    }
}
