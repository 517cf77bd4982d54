/*
 * Requests native ads from the ad server, keeps every received ad for later display and click
 * calls by index, and sends impression and click reports. Once init has stored the context and app
 * id, loadAdNativeData builds a JSON request body and queues an HTTP task with this object as the
 * result listener. While that task runs, adNativeState holds Request_State, so further loads
 * return at once until onResult or onError resets it. A successful reply becomes a NativeAdInfo
 * whose index is the ad's position in adEntityList. A click selects an ad by index into the static
 * ad field and opens it through openAd, first resolving the landing page with a second request
 * when clktype is 1.
 */
package com.prilador.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.prilador.sdk.api.ErrorCode;
import com.prilador.sdk.api.UniplayAdAPI;
import com.prilador.sdk.basic.RuleManage;
import com.prilador.sdk.entity.GdtEntity;
import com.prilador.sdk.interf.MacroReplace;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.parser.GdtParser;
import com.prilador.sdk.report.ReportRule;
import com.prilador.sdk.utils.NetworkUtil;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * HttpUtil delivers both the ad reply and the landing-page reply to onResult or onError, and these
 * methods tell them apart by taskId.
 */
public class AdNative implements TaskEntity.OnResultListener {
    static final int Default_State = 0;
    /**
     * Static, so it is shared by every instance: it is the last received or last clicked ad, and
     * the no-index onDisplay, setOnClickListener(Activity) and the landing-page reply all act on
     * it.
     */
    private static AdEntity ad = null;
    /**
     * Volatile so that the unlocked first null check in getInstance sees a fully built instance.
     */
    private static volatile AdNative instance = null;
    static final int Request_State =1;
    private Context context;
    private String uniplayAppid;
    private String uniplaySlotid="feed";
    /**
     * Fixed slot id, sent with sign-in and each request, checked by RuleManage and used as the key
     * for the per-slot preferences saved on success.
     */
    private int adSize = -1;
    /**
     * Starts at -1, which equals neither state constant, so the first load goes ahead; it equals
     * Request_State only while an ad request is in flight.
     */
    int adNativeState = -1;
    /**
     * Zero means unset; both sizes become 300 when a request is built.
     */
    private int image_height = 0;
    private int image_width = 0;
    private PreferencesHelper ph;
    /**
     * Each successful reply is appended here, and the index given to the caller is its position,
     * so clear() makes indices handed out earlier refer to nothing or to later ads.
     */
    private ArrayList<AdEntity> adEntityList = new ArrayList<AdEntity>();

    /**
     * -999 marks that no touch has been recorded; the last coordinates passed to
     * setOnClickListener are kept here and reused by openAd for the landing-page substitution and
     * the click report.
     */
    private float up_y = -999;
    private float up_x = -999;
    private float down_y = -999;
    private float down_x = -999;



    /**
     * The method itself is synchronized, so the inner double check also runs under that lock; the
     * instance is created on the first call and returned on every later one.
     */
    public static synchronized AdNative getInstance()
    {
        if (instance == null)
        {
            synchronized (VideoAd.class)
            {
                if (instance == null)
                {
                    instance = new AdNative();
                }

            }
        }
        return instance;
    }

    /**
     * The space stripping and lowercasing of the app id, the sign-in and the setting of ph only
     * happen when the network is connected; offline, the raw id is kept, ph stays null and a
     * listener set earlier gets "Network Error".
     */
    public void init(Context context, String appid) {
        this.context = context;
        this.uniplayAppid = appid;
        // adSize is assigned only once, on the first init.
        if (this.adSize == -1)
            this.adSize = AdSize.getFixInterstitial();
        if (NetworkUtil.getInstance(context).isConnected()) {
            Utils.DeleteDownLoadContentFileByTimeInterval(context);
            this.uniplayAppid = this.uniplayAppid.replace(" ", "");
            this.uniplayAppid = this.uniplayAppid.toLowerCase();
            // The native time is saved here only while none is stored yet; after that it changes
            // only when an ad is received.
            if (PreferencesHelper.getInstance(context).getNativeTime() == 0)
                PreferencesHelper.getInstance(context).saveNativeTime();
            AdManager.getInstance().initAdManager(context, appid);
            UniplayAdAPI.getInstance().signIn(context, appid, uniplaySlotid);

            this.ph =  PreferencesHelper.getInstance(context);
        }else{
            if(adNativeListener!=null){
                adNativeListener.onAdFailed("Network Error");
            }
        }
    }

    private AdNativeListener adNativeListener;

    public void setAdNativeListener(AdNativeListener adNativeListener){
        this.adNativeListener=adNativeListener;

    }

    /**
     * Same as the two-argument init, except that the listener is stored first, so an offline start
     * reports "Network Error" to the listener passed in here.
     */
    public void init(Context context, String appid,AdNativeListener adNativeListener) {
        this.context = context;
        this.uniplayAppid = appid;
        this.adNativeListener=adNativeListener;
        if (this.adSize == -1)
            this.adSize = AdSize.getFixInterstitial();
        if (NetworkUtil.getInstance(context).isConnected()) {
            Utils.DeleteDownLoadContentFileByTimeInterval(context);
            this.uniplayAppid = this.uniplayAppid.replace(" ", "");
            this.uniplayAppid = this.uniplayAppid.toLowerCase();
            if (PreferencesHelper.getInstance(context).getNativeTime() == 0)
                PreferencesHelper.getInstance(context).saveNativeTime();
            AdManager.getInstance().initAdManager(context, appid);
            UniplayAdAPI.getInstance().signIn(context, appid, uniplaySlotid);

            this.ph =  PreferencesHelper.getInstance(context);
        }else{
            if(adNativeListener!=null){
                adNativeListener.onAdFailed("Network Error");
            }
        }
    }

    /**
     * 判断距离下次广告请求时间
     */
    private boolean isRequest(long old_time, long now_time) {
        // Integer division truncates to whole seconds: with old 1000 and now 30999 ms the
        // difference is 29, so the result is false; with now 31000 it is 30, so the result is
        // true.
        long sub_time = (now_time - old_time) / 1000;

        return sub_time >= 30 ? true : false;
    }

    /**
     * Must be called before a load to take effect; a zero width or height is sent as 300.
     */
    public void setLoadImageSize(int width, int height) {
        this.image_width = width;
        this.image_height = height;

    }

    /**
     * Replaces the stored listener, then returns without any callback if a request is already in
     * flight. RuleManage.isSend may refuse the request, which is reported as
     * NOT_SEND_REQUEST_ONEHOUS_LIMIT.
     */
    public void loadAdNativeData(AdNativeListener adNativeListener) {

        this.adNativeListener=adNativeListener;

        if (adNativeState == Request_State) {
            return;
        } else {
            try {
                boolean isSend = RuleManage.getInstance().isSend(context,uniplaySlotid);
                if (!isSend) {
                    if(adNativeListener!=null)
                        adNativeListener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());

                    SDKLog.e(getClass().getName(),"----7isSend:");
                    return;
                } else {
                    // The state is set before the body is built, so every later exit must reset
                    // it: the missing-device branch and the catch both do, or no further load
                    // could ever start.
                    this.adNativeState = Request_State;
                    SDKLog.e("mHandler","请求广告");
                    JSONObject json = new JSONObject();
                    json.put("appid", uniplayAppid);
                    json.put("slotid", uniplaySlotid);
                    json.put("vsdk", Constants.V_SDK);
                    json.put("adt", Constants.AD_TYPE_POSTER);
                    if (image_width == 0) {
                        image_width = 300;
                    }

                    if (image_height == 0) {
                        image_height = 300;
                    }

                    json.put("adw", image_width);
                    json.put("adh", image_height);
                    json.put("chn", ConfigureModule.getConfigureData("", "c").toString());

                    // Landscape orientation is sent as dso 1 and anything else as 2.
                    if (context.getResources().getConfiguration().orientation == context.getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
                        json.put("dso", 1);
                    } else {
                        json.put("dso", 2);
                    }


                    // Without device info the request is abandoned and the state is reset, so a
                    // later call can try again.
                    if (null == DeviceInfo.device) {
                        if (adNativeListener != null)
                            adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
                        adNativeState = Default_State;
                        return;
                    }
                    json.put("device", DeviceInfo.device);
                    json.put("app", AppInfo.app);
                    json.put("geo", GeoInfo.loc);
                    SDKLog.e("Request", json.toString());

                    StringEntity httpEntity = new StringEntity(json.toString(), "utf-8");
                    // The task goes to the head of the HttpUtil queue, and AdParser's result
                    // returns to onResult or onError with taskId MSG_REQUES_AD.
                    HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", httpEntity, Constants.MSG_REQUES_AD, new AdParser(), this);

                    AdManager.trackRequestAd();
                }

            } catch (Exception ex) {
                if (adNativeListener != null)
                    adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());

                ex.printStackTrace();
                adNativeState = Default_State;
            }
        }

    }

    /**
     * Same steps as the overload above, but it uses the listener already stored, so any callbacks
     * go to the one last set.
     */
    public void loadAdNativeData() {

       AdNativeListener adNativeListener=this.adNativeListener;

       if (adNativeState == Request_State) {
           return;
       } else {
           try {
               boolean isSend = RuleManage.getInstance().isSend(context,uniplaySlotid);
               if (!isSend) {
                   if(adNativeListener!=null)
                       adNativeListener.onAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());

                   SDKLog.e(getClass().getName(),"----7isSend:");
                   return;
               } else {
                   this.adNativeState = Request_State;
                   SDKLog.e("mHandler","请求广告");
                   JSONObject json = new JSONObject();
                   json.put("appid", uniplayAppid);
                   json.put("slotid", uniplaySlotid);
                   json.put("vsdk", Constants.V_SDK);
                   json.put("adt", Constants.AD_TYPE_POSTER);
                   if (image_width == 0) {
                       image_width = 300;
                   }

                   if (image_height == 0) {
                       image_height = 300;
                   }

                   json.put("adw", image_width);
                   json.put("adh", image_height);
                   json.put("chn", ConfigureModule.getConfigureData("", "c").toString());

                   if (context.getResources().getConfiguration().orientation == context.getResources().getConfiguration().ORIENTATION_LANDSCAPE) {
                       json.put("dso", 1);
                   } else {
                       json.put("dso", 2);
                   }


                   if (null == DeviceInfo.device) {
                       if (adNativeListener != null)
                           adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());
                       adNativeState = Default_State;
                       return;
                   }
                   json.put("device", DeviceInfo.device);
                   json.put("app", AppInfo.app);
                   json.put("geo", GeoInfo.loc);
                   SDKLog.e("Request", json.toString());

                   StringEntity httpEntity = new StringEntity(json.toString(), "utf-8");
                   HttpUtil.AddTaskToQueueHead("https://api.adserver.example/phone/get.php", httpEntity, Constants.MSG_REQUES_AD, new AdParser(), this);

                   AdManager.trackRequestAd();
               }

           } catch (Exception ex) {
               if (adNativeListener != null)
                   adNativeListener.onAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());

               ex.printStackTrace();
               adNativeState = Default_State;
           }
       }

   }

    @Override
    public void onResult(Object result) {
        TaskEntity task = (TaskEntity) result;
        int taskId = task.taskId;
        if (Constants.MSG_REQUES_AD == taskId) {
            AdEntity adentity = (AdEntity) task.outObject;
            // A res of 0 takes the success path; any other value fails with the server's msg or,
            // when that is empty, FOUND_AD_ERR.
            if (adentity.res == 0) {
                // An ad rejected by the package rules counts as a failed fetch in the preference
                // counters, just like a server failure.
                if (!RuleManage.getInstance().isValid(context,adentity.denypkg, adentity.havepkg, adentity.ruleurl)) {
                    if(adNativeListener!=null)
                        adNativeListener.onAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
                    adNativeState = Default_State;
                    if (ph != null) {
                        // Ncont counts failed fetches in a row and Ntime holds the time of the
                        // last one; a successful fetch resets them to 0 and "".
                        ph.saveNcont((ph.getNcont() + 1));
                        ph.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    return;
                }
                ad = adentity;
                NativeAdInfo nativeAdInfo = new NativeAdInfo(adentity.img, adentity.title,
                        adentity.adlogo, adentity.txt);
                nativeAdInfo.setIcon(adentity.icon);
                nativeAdInfo.setLpg(adentity.lpg);
                nativeAdInfo.setAct(adentity.act);


                if(!Utils.stringIsEmpty(adentity.img2)){
                    nativeAdInfo.setImage_url2(adentity.img2);
                }
                if(!Utils.stringIsEmpty(adentity.img3)){
                    nativeAdInfo.setImage_url3(adentity.img3);
                }

                // The index is read before the add, so it equals the ad's list position: the first
                // ad gets 0, the second 1.
                nativeAdInfo.setIndex(adEntityList.size());

                adEntityList.add(ad);
                // The listener runs before the state is reset, so a load started from inside
                // onAdRecieved still sees Request_State and returns; the failure branch and
                // onError also call back before resetting.
                if (adNativeListener != null)
                    adNativeListener.onAdRecieved(adentity.msg, nativeAdInfo);
                adNativeState = Default_State;
                PreferencesHelper.getInstance(context).saveNativeTime();

                AdManager.trackFetchedAd();
                if (ph != null) {
                    ph.saveNcont(0);
                    ph.saveNtime( "");
                    ph.savaNoadnum(uniplaySlotid,  adentity.noadnum);
                    ph.savaNoadwait(uniplaySlotid,  adentity.noadwait);
                }

            } else {

                if(adNativeListener!=null){
                    if (adentity.msg != null && !adentity.msg.isEmpty()) {
                        adNativeListener.onAdFailed(adentity.msg);
                    }
                    else{
                        adNativeListener.onAdFailed(ErrorCode.FOUND_AD_ERR.getCode());
                    }
                }
                adNativeState = Default_State;
                if (ph != null) {
                    ph.saveNcont((ph.getNcont() + 1));
                    ph.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }

            }
        }
        // Reached only after a clktype 1 click has put the chosen ad in the static ad field; that
        // ad's tracking lists and lpg are changed in place.
        if (Constants.MSG_REQUES_LPG == taskId) {
            GdtEntity gdtEntity  = (GdtEntity)task.outObject;
            SDKLog.e("clktype","替换前 ----:" + ad.click.toString());
            // Swap the returned click id into the tracking urls and use the destination link if present
            if(!TextUtils.isEmpty(gdtEntity.getRet())
                    && gdtEntity.getRet().equals("0")
                    && !TextUtils.isEmpty(gdtEntity.getClickid())){
                SDKLog.e("clktype","-----  替换 ----:");
                ad.click = Utils.replaceClickId(ad.click,gdtEntity.getClickid());
                ad.downsucc = Utils.replaceClickId(ad.downsucc,gdtEntity.getClickid());
                ad.installsucc = Utils.replaceClickId(ad.installsucc,gdtEntity.getClickid());
                ad.appactive = Utils.replaceClickId(ad.appactive,gdtEntity.getClickid());

                // The destination link is chosen through ad.noxy and replaces lpg only when it is
                // non-empty.
                if(!TextUtils.isEmpty(gdtEntity.getDstlink(ad.noxy))){
                    ad.lpg  = gdtEntity.getDstlink(ad.noxy);
                }
            }
            SDKLog.e("clktype","替换后 ----:" + ad.click.toString());
            // The ad is opened whether or not the reply allowed the click id substitution.
            openAd(ad);

        }
    }

    @Override
    public void onError(Object error) {
        try {
            TaskEntity task = (TaskEntity) error;
            int taskId = task.taskId;
            if (Constants.MSG_REQUES_AD == taskId) {
                if (ph != null) {
                    ph.saveNcont((ph.getNcont() + 1));
                    ph.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                }

                if (adNativeListener != null) {

                    // An empty error message is replaced with a default text before it is passed
                    // to the listener.
                    if (TextUtils.isEmpty(task.errorMsg.errorMessage)) {
                        task.errorMsg.errorMessage = "暂无广告数据";
                    }
                    adNativeListener.onAdFailed(task.errorMsg.errorMessage);
                }
                adNativeState = Default_State;

            }
            // If the landing-page request fails, the ad still opens with its unresolved lpg.
            if (Constants.MSG_REQUES_LPG == taskId) {
                SDKLog.e("clktype","----- onError----:");
                openAd(ad);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The index is the one from NativeAdInfo; an index outside the list throws inside the try and
     * is only printed, so nothing is reported.
     */
    public void onDisplay(int index){
        try{
            AdEntity adEntity = adEntityList .get(index);
            if(null!=adEntity){
                SDKLog.e("info","------显示上报----");
                ArrayList<String> imp = adEntity.imp;
                new ReportRule.Builder()
                        .arrayList(imp)
                        .sendTypeId(MacroReplace.SEND_TYPE_IMP)
                        .build()
                        .sendReportTrack();
                // The global imp_send is set only after the report has been started.
                Constants.imp_send = adEntity.imp;
            }
        }catch (Exception ex){
            ex.printStackTrace();

        }

    }


    @Deprecated
    public void setOnClickListener(int mIndex){
        // An index outside the list leaves ad at its previous value, and the click then acts on
        // that ad.
        if(adEntityList.size()>mIndex){
            ad =  adEntityList.get(mIndex);
        }
        SDKLog.e("clktype","ad.clktype ----:" +ad.clktype);
        // With clktype 1, the landing page is fetched and parsed by GdtParser first, and onResult
        // or onError then opens the ad; any other value opens it at once.
        if(ad.clktype==1){
           HttpUtil.AddTaskToQueueHead(ad.lpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        }else {
            openAd(ad);
        }
    }


    /**
     * Sets a global constant, so it affects every close button that reads CLOSE_BUTTON, not only
     * this object.
     */
    public void setCLoseBtnBig(){
        Constants.CLOSE_BUTTON = 38;
    }

    @Deprecated
    public void setOnClickListener(View v,int mIndex){
        if(adEntityList.size()>mIndex){
             ad = adEntityList .get(mIndex);
        }
        SDKLog.e("clktype","ad.clktype ----:" +ad.clktype);
        if(ad.clktype==1){
             HttpUtil.AddTaskToQueueHead(ad.lpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        }else {
            openAd(ad);
        }
    }

    /**
     * The coordinates are stored before the ad is chosen, so openAd's substitution and the click
     * report use them. They are also put into lpg here, so for clktype 1 the landing-page request
     * already carries them.
     */
    public void setOnClickListener(int mIndex,float down_x,float down_y,float up_x,float up_y){
        SDKLog.e(getClass().getName(),".x-y ----dx:"+down_x +"--dy:" +down_y +"--ux:"+up_x+"--uy:"+up_y);
        this.down_x = down_x;
        this.down_y = down_y;
        this.up_x = up_x;
        this.up_y = up_y;

        if(adEntityList.size()>mIndex){
             ad = adEntityList .get(mIndex);
        }
        ad.lpg = Utils.replaceXY(ad.lpg,down_x,down_y,up_x,up_y,getClass().getName());
        SDKLog.e(getClass().getName(),"替换后lpg:"+ad.lpg);

        SDKLog.e("clktype","ad.clktype ----:" +ad.clktype);
        if(ad.clktype==1){
             HttpUtil.AddTaskToQueueHead(ad.lpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        }else {
            openAd(ad);
        }

    }



    public void clear(){
        if(adEntityList!=null)
            adEntityList.clear();
    }

    /**
     * Tries the deep link when the device can handle it, then the download service for APK urls,
     * and otherwise AdActivity. The click report goes out for any non-null entity, even one with
     * no landing page, and trackShowAd runs in every case.
     */
    private void openAd(AdEntity adEntity){
        if (adEntity == null || TextUtils.isEmpty(adEntity.lpg)) {
            if(adNativeListener!=null)
                adNativeListener.onAdFailed("暂无落地页数据.");
        } else {
            // The stored coordinates are substituted again, so they are applied even when the
            // click came through an overload that did not record any.
            adEntity.lpg = Utils.replaceXY(adEntity.lpg,down_x,down_y,up_x,up_y,getClass().getName());

            boolean dpSuc = false;
            if (!TextUtils.isEmpty(adEntity.dplink)) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(adEntity.dplink) );

                if (Utils.deviceCanHandleIntent(context, intent)) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

                    context.startActivity(intent);
                    dpSuc = true;
                }
            }
            String url = adEntity.lpg;
            if (!dpSuc) {
                // A url counts as an APK when it ends with "apk", contains ".apk" anywhere, or
                // Utils.isAPK accepts it.
                if (url.endsWith("apk") || url.contains(".apk") || (Utils.isAPK(url))) {
                    // The id of the new download record is what the service receives, along with
                    // the dtimes value.
                    long id = Utils.insertDownloadRecord(context, adEntity);

                    Intent intent = new Intent(context.getApplicationContext(),
                            DownloadService.class);
                    intent.putExtra("action", "b");
                    intent.putExtra("id", id);
                    intent.putExtra("dtimes", adEntity.dtimes);
                    context.getApplicationContext().startService(intent);
                    try {
                        // If DownloadService does not show up as running after it was started,
                        // gdService is started with the same extras; any error here is only
                        // logged.
                        if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
                            intent = new Intent(context.getApplicationContext(), gdService.class);
                            intent.putExtra("action", "b");
                            intent.putExtra("id", id);
                            intent.putExtra("dtimes", adEntity.dtimes);
                            context.getApplicationContext().startService(intent);
                        }
                    } catch (Throwable ex) {
                        Log.d(getClass().getName(), "start download err.", ex);
                    }

                    Utils.showToast(context, "正在下载中...请稍候!");

                } else {

                    // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
                    // application context, which is not an Activity.
                    Intent addIntent = new Intent(context, AdActivity.class);
                    addIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    addIntent.putExtra("url", url);
                    addIntent.putExtra("st", adEntity.st);
                    addIntent.putExtra("dtimes", adEntity.dtimes);
                    if (!TextUtils.isEmpty(adEntity.dplink)) {
                        addIntent.putExtra("dplink", adEntity.dplink);
                    }
                    // kt, downsucc, installsucc and appactive are added only when they are
                    // non-empty.
                    if (adEntity.kt.size() > 0) {
                        addIntent.putExtra("kt", adEntity.kt);
                    }
                    if(!adEntity.downsucc.isEmpty()){
                        addIntent.putExtra("downsucc ", adEntity.downsucc);
                    }

                    if(!adEntity.installsucc.isEmpty()){
                        addIntent.putExtra("installsucc", adEntity.installsucc);
                    }

                    if(!adEntity.appactive.isEmpty()){
                        addIntent.putExtra("appactive", adEntity.appactive);
                    }
                    context.getApplicationContext().startActivity(addIntent);

                }
            }

        }


        if (adEntity != null)
            new ReportRule.Builder()
                .arrayList(adEntity.click)
                .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                .ClickXY(down_x,down_y,up_x,up_y)
                .build()
                .sendReportTrack();
        AdManager.trackShowAd();
    }

    @Deprecated
    public void  onDisplay() {
        if(ad!=null){
            ArrayList<String>  imp =ad.imp;
            try{
                Constants.imp_send = ad.imp;
                new ReportRule.Builder()
                    .arrayList(imp)
                    .sendTypeId(MacroReplace.SEND_TYPE_IMP)
                    .build()
                    .sendReportTrack();
            }catch (Exception exx){
                exx.printStackTrace();
            }
        }
    }


    @Deprecated
    public void setOnClickListener(Activity activity) {
        SDKLog.e("clktype","ad.clktype ----:" +ad.clktype);
        if(ad.clktype==1){
            HttpUtil.AddTaskToQueueHead(ad.lpg, Constants.MSG_REQUES_LPG, new GdtParser(), this);
        }else {
            openAd(ad.lpg);
        }


    }

    /**
     * The APK test and the empty check read ad.lpg, while AdActivity gets the url argument. There
     * is no deep-link attempt or coordinate substitution here, and the click report is sent only
     * when a landing page exists.
     */
    private void openAd(String url){
        if (ad == null || TextUtils.isEmpty(ad.lpg)) {
            if(adNativeListener!=null)
                adNativeListener.onAdFailed("暂无落地页数据.");
        } else {

            // Unlike openAd(AdEntity), a bare "apk" suffix is not enough here; the url must end
            // with ".apk", contain it, or pass Utils.isAPK.
            if (ad.lpg.endsWith(".apk") || ad.lpg.contains(".apk") || (Utils.isAPK(ad.lpg))) {
                long id = Utils.insertDownloadRecord(context, ad);

                Intent intent = new Intent(context.getApplicationContext(),
                        DownloadService.class);
                intent.putExtra("action", "b");
                intent.putExtra("id", id);
                intent.putExtra("dtimes", ad.dtimes);
                context.getApplicationContext().startService(intent);
                try {
                    if (!Utils.isServiceExisted(context, DownloadService.class.getName())) {
                        intent = new Intent(context.getApplicationContext(), gdService.class);
                        intent.putExtra("action", "b");
                        intent.putExtra("id", id);
                        intent.putExtra("dtimes", ad.dtimes);
                        context.getApplicationContext().startService(intent);
                    }
                } catch (Throwable ex) {
                    Log.d(getClass().getName(), "start download err.", ex);
                }
                Utils.showToast(context, "正在下载中...请稍候!");

            } else {
                Intent addIntent = new Intent(context, AdActivity.class);
                addIntent.putExtra("url", url);
                addIntent.putExtra("dtimes", ad.dtimes);
                if (!TextUtils.isEmpty(ad.dplink)) {
                    addIntent.putExtra("dplink", ad.dplink);

                }

                if(!ad.downsucc.isEmpty()){
                    addIntent.putExtra("downsucc ", ad.downsucc);
                }

                if(!ad.installsucc.isEmpty()){
                    addIntent.putExtra("installsucc", ad.installsucc);
                }

                if(!ad.appactive.isEmpty()){
                    addIntent.putExtra("appactive", ad.appactive);
                }

                context.startActivity(addIntent);
            }

            new ReportRule.Builder()
                    .arrayList(ad.click)
                    .sendTypeId(MacroReplace.SEND_TYPE_CLICK)
                    .ClickXY(down_x,down_y,up_x,up_y)
                    .build()
                    .sendReportTrack();
            AdManager.trackShowAd();
        }
    }


}
