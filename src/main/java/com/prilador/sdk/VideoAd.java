/*
 * Fetches a video ad from a remote endpoint, downloads its video on a one-thread worker pool, and
 * shows it either in InterstitialAdActivity or as an HTML interstitial. Two modes share the same
 * singleton: with no u_Appid, one ad lives in `ad`, readiness lives in the static `isVideoReady`,
 * and events go to VideoAdListener; with a u_Appid, ads and readiness are keyed in adMap and
 * adIsReadyMap, and events go to OnVideoAdStateListener. A load builds a JSON request and queues
 * it on HttpUtil, and the answer returns through onResult or onError. For a video answer,
 * loadVideo downloads on the pool and posts to mHandler, which notifies the listener; playVideoAd
 * later reads the stored ad and launches it. init sets the context, the pool and the preferences
 * that these paths use, so it has to run before them, and adViewState keeps two requests from
 * overlapping.
 */
package com.prilador.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.prilador.sdk.api.ErrorCode;
import com.prilador.sdk.api.UniplayAdAPI;
import com.prilador.sdk.basic.RuleManage;
import com.prilador.sdk.imp.OnVideoAdStateListener;
import com.prilador.sdk.imp.OnVideoLPGListener;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.utils.DownLoadUtil;
import com.prilador.sdk.utils.MD5;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Implements the HTTP task callback and both interstitial callback sets, so results and
 * interstitial events can be relayed to the listener of the matching mode (callbacks that carry
 * u_appid belong to the keyed mode).
 */
public class VideoAd implements InterstitialAdListener,InterstitialAdStateListener,TaskEntity.OnResultListener {
	private Context context;
	private String uniplayAppid;
	/**
	 * Sent as the slot id in every request, and used as the key for the hourly rule check and for
	 * the saved no-ad settings.
	 */
	private String uniplaySlotid="video";
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built object.
	 */
	private static volatile VideoAd instance;
	/**
	 * Fixed pool of one thread, so video downloads run one after another; created once in init and
	 * reused on later init calls.
	 */
	private ThreadPoolExecutor mThreadPool;
	/**
	 * Readiness flag of the default mode; it is written from the download thread, hence volatile.
	 * Keyed downloads also write it, besides their own entry in adIsReadyMap.
	 */
	private  volatile static boolean isVideoReady; //是否已经缓存完毕

	static final int Default_State=0;
	static final int Request_State=1;
	/**
	 * Request_State from the moment a request is sent until its outcome is known: onError and
	 * every non-download branch of onResult reset it, and for a video answer mHandler resets it
	 * after the download finishes.
	 */
	protected int adViewState=Default_State;//广告状态

	private  VideoAdListener videoAdListener;
	private  OnVideoLPGListener onVideoLPGListener;
	private  OnVideoAdStateListener onVideoAdStateListener;

	private AdEntity ad;  //广告数据
	private PreferencesHelper ph;

	/**
	 * Drawable resource id; 0 means no logo, and then no "video_topleft_logo" extra is put on the
	 * intent.
	 */
	private int video_topleft_logo=0;
	private String adLogo;
	/**
	 * Passed unchanged to the player as "closeTiem"; -1 is the value when it was never set.
	 */
	private int closeTime=-1;

	/**
	 * Keyed ads, filled in onResult and removed after a successful launch, so each loaded ad plays
	 * at most once.
	 */
	private Map<String,AdEntity> adMap=new HashMap<>();
	/**
	 * Synchronized because the download thread writes entries while the caller thread reads them
	 * in isVideoReady and playVideoAd.
	 */
	private Map<String,Boolean> adIsReadyMap=Collections.synchronizedMap(new HashMap<String,Boolean>());

	public void setTopLeftLogo(int topLeftDrawable){
		this.video_topleft_logo=topLeftDrawable;
	}

	public void setCloseTiem(int time){
		this.closeTime=time;
	}

	public void setAdLogo(String AdLogo){
		this.adLogo=AdLogo;
	}

	public VideoAdListener getVideoAdListener() {
		return videoAdListener;
	}

	public void setVideoAdListener(VideoAdListener videoAdListener) {
		this.videoAdListener = videoAdListener;
	}

	private VideoAd() {
	}
	public static synchronized VideoAd getInstance() {
		if (instance == null) {
			synchronized (VideoAd.class) {
				if (instance == null) {
					instance = new VideoAd();
					
				}
			}
		}
		return instance;
	}
	
	/**
	 * Public entry point of the default mode; it runs the private init, then stores the listener
	 * that all default-mode events go to.
	 */
	public VideoAd init(Context context, String appid,VideoAdListener videoAdListener) {
		init(context, appid);
		setVideoAdListener(videoAdListener);
		return instance;
	}

	/**
	 * The stored id has its spaces removed and is lower-cased, e.g. "Ab C1" becomes "abc1", but
	 * AdManager and signIn receive the raw appid.
	 */
	private VideoAd init(Context context, String appid) {
		this.context = context;
		this.uniplayAppid = appid.replace(" ", "").toLowerCase();	//去除空格,并把字母全部转小写
		Utils.DeleteDownLoadContentFileByTimeInterval(this.context); //按时间间隔清理下载缓存
		AdManager.getInstance().initAdManager(context, appid);
		UniplayAdAPI.getInstance().signIn(context, appid,uniplaySlotid);
		// The null check keeps a second init from replacing the pool and dropping downloads
		// already queued.
		if(mThreadPool==null){
			mThreadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(1); //单线程池
		}
		ph = PreferencesHelper.getInstance(this.context);	
		return this;
	}


	public VideoAd setOnLPGClickListener(OnVideoLPGListener onVideoLPGListener){
		this.onVideoLPGListener=onVideoLPGListener;
		return this;
	}
	public OnVideoLPGListener getOnVideoLPGListener() {
		return onVideoLPGListener;
	}
	
	/**
	 * Default-mode load. A call made while a request is pending is dropped without any callback.
	 */
	public void loadVideoAd() {
		if(adViewState==Request_State){
			Log.i(this.getClass().getName(), "loading video");
			return;
		}
		// Cleared before the rule check, so an earlier cached ad reads as not ready even when the
		// hourly limit then blocks this request.
		isVideoReady =false;
		if(!RuleManage.getInstance().isSend(context, uniplaySlotid)){//判断一小时内请求的广告数
			if(videoAdListener!=null){
				videoAdListener.onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());//未达到发送请求条件
			}
			SDKLog.e(this.getClass().getName(),"----7isSend:");
			return;
		}
		try {

			// Set before the request is built so that a repeated call is ignored; the catch below
			// puts it back so a failed build does not block later loads.
			adViewState=Request_State;
			SDKLog.e("mHandler", "请求广告");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appid", uniplayAppid);
			jsonObject.put("slotid", uniplaySlotid); //广告位
			jsonObject.put("vsdk", Constants.V_SDK);
			jsonObject.put("adt", Constants.AD_TYPE_VIDEO); // 广告类型
			jsonObject.put("adw",0);
			jsonObject.put("adh", 0);
			jsonObject.put("chn", ConfigureModule.getConfigureData("","c").toString());
			// dso is 1 for landscape and 2 for any other orientation, including undefined.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				jsonObject.put("dso", 1);
			}else{
				jsonObject.put("dso", 2);
			}
			
			jsonObject.put("device", DeviceInfo.device);
			jsonObject.put("app", AppInfo.app);
			jsonObject.put("geo", GeoInfo.loc);
			SDKLog.e("Request", jsonObject.toString());

			// Queued at the head of the HTTP queue; AdParser turns the response into an AdEntity,
			// and this object gets it back in onResult or onError under task id MSG_REQUES_AD.
			HttpUtil.AddTaskToQueueHead("https://v.videoads.example/phone/video.php",
					new StringEntity(jsonObject.toString(), "utf-8"),
					Constants.MSG_REQUES_AD, 
					new AdParser(),
					this);
			AdManager.trackRequestAd();
		} catch (Exception e) {
			if(videoAdListener!=null){
				videoAdListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());//请求参数错误，请重新请求
			}
			e.printStackTrace();
			adViewState=Default_State;
		}
	}

	/**
	 * Keyed-mode load. Unlike the default variant, a call made while a request is pending
	 * reschedules itself every 6000 ms until adViewState returns to Default_State. Because the
	 * state is shared, keyed and default loads wait for each other.
	 */
	public void loadVideoAd(final String u_Appid) {
		if(adViewState==Request_State){
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadVideoAd(u_Appid);
					SDKLog.e(this.getClass().getName(),"6秒后再次执行-loadVideoAd:" +u_Appid);
				}
			},6000l);
			return;
		}
		// Clears the shared default-mode flag as well, so a keyed load also makes isVideoReady()
		// report false.
		isVideoReady =false;
		if(!RuleManage.getInstance().isSend(context, uniplaySlotid)){//判断一小时内请求的广告数
			if(videoAdListener!=null){
				videoAdListener.onVideoAdFailed(ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode());//未达到发送请求条件
			}
			SDKLog.e(this.getClass().getName(),"----7isSend:");
			return;
		}
		try {

			adViewState=Request_State;
			SDKLog.e("mHandler", "请求广告");

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appid", u_Appid);
			jsonObject.put("slotid", uniplaySlotid); //广告位
			jsonObject.put("vsdk", Constants.V_SDK);
			jsonObject.put("adt", Constants.AD_TYPE_VIDEO); // 广告类型
			jsonObject.put("adw",0);
			jsonObject.put("adh", 0);
			jsonObject.put("chn", ConfigureModule.getConfigureData("","c").toString());
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				jsonObject.put("dso", 1);
			}else{
				jsonObject.put("dso", 2);
			}

			jsonObject.put("device", DeviceInfo.device);
			jsonObject.put("app", AppInfo.app);
			jsonObject.put("geo", GeoInfo.loc);
			SDKLog.e("Request", jsonObject.toString());

			// The u_Appid passed here comes back as taskEntity.u_appid, and onResult uses it to
			// choose the keyed routing.
			HttpUtil.AddTaskToQueueHead("https://v.videoads.example/phone/video.php",
					u_Appid,
					new StringEntity(jsonObject.toString(), "utf-8"),
					Constants.MSG_REQUES_AD,
					new AdParser(),
					this);
			AdManager.trackRequestAd();
		} catch (Exception e) {
			if(videoAdListener!=null){
				videoAdListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());//请求参数错误，请重新请求
			}
			e.printStackTrace();
			adViewState=Default_State;
		}
	}

	/**
	 * Keyed-mode play. The ad has to be in adMap, which onResult fills, and its entry in
	 * adIsReadyMap has to be true; otherwise the listener hears why, or nothing at all while a
	 * request is still pending.
	 */
	public void playVideoAd(String u_Appid) {
		try {
			if(u_Appid==null || TextUtils.isEmpty(u_Appid)){
				if(onVideoAdStateListener!=null) {
					onVideoAdStateListener.onVideoAdFailed(u_Appid, "uniplayAppid不能为空!");
					return;
				}
			}

			if(!adMap.containsKey(u_Appid)){
				if(onVideoAdStateListener!=null) {
					onVideoAdStateListener.onVideoAdFailed(u_Appid, "请先调用loadVideoAd(String u_Appid)方法,再调用此方法.");
				}
				SDKLog.e(this.getClass().getName(),"请先调用loadVideoAd(String u_Appid)方法,再调用此方法.");
				return;
			}
			AdEntity meAd=adMap.get(u_Appid);
			// A pending request with no ready video returns silently. A finished request without a
			// ready video reports that caching is still going on.
			if(adViewState==Request_State&&!isVideoReady(u_Appid)){//视频请求中
				return;
			}else if(!isVideoReady(u_Appid)){//视频未缓存
				if(onVideoAdStateListener!=null){
					onVideoAdStateListener.onVideoAdFailed(u_Appid, "视频缓存中.");
				}
				return;
			}else if (context != null && meAd != null){
				// A video URL goes to the video activity, HTML goes to InterstitialAd, and an ad
				// with neither reports that no material is available.
				if(!TextUtils.isEmpty(meAd.vurl)){
						Intent intent = new Intent(context, InterstitialAdActivity.class);
						intent.putExtra("vhtml", meAd.vhtml);
						intent.putExtra("vurl", meAd.vurl);
						intent.putExtra("lurl", meAd.lurl);
						intent.putExtra("lpg", meAd.lpg);
						intent.putExtra("lpgclose", meAd.lpgclose);
						//合并点击地址并去重
						if(meAd.lpgclick!=null&&meAd.click!=null){
							meAd.lpgclick.addAll(meAd.click);
							SDKLog.e("info","click去重前长度"+meAd.lpgclick.size());
							meAd.lpgclick=new ArrayList<String>(new HashSet<String>(meAd.lpgclick));
							SDKLog.e("info","click去重后长度"+meAd.lpgclick.size());
						}
						intent.putExtra("lpgclick", meAd.lpgclick);
						intent.putExtra("vs", meAd.vs);
						intent.putExtra("vc", meAd.vc);
						intent.putExtra("vi", meAd.vi);
						intent.putExtra("keep", meAd.keep);
						intent.putExtra("imp", meAd.imp);
						intent.putExtra("pkg", meAd.pkg);
						intent.putExtra("cname", meAd.cname);
						intent.putExtra("downsucc ", meAd.downsucc);
						intent.putExtra("installsucc", meAd.installsucc);
						intent.putExtra("appactive", meAd.appactive);
						intent.putExtra("md5", meAd.md5);
						intent.putExtra("sin", meAd.sin);
						intent.putExtra("rpt", meAd.rpt);
						intent.putExtra("appname", meAd.appname);
						intent.putExtra("appicon", meAd.appicon);
						intent.putExtra(ParserTags.clktype, meAd.clktype);
						if (!meAd.pt.isEmpty()) {
							intent.putExtra("pt", meAd.pt);
						}
						intent.putExtra("lpic",meAd.lpic);
						intent.putExtra("hidelogo",meAd.hidelogo);
						intent.putExtra("istouch",meAd.istouch);
						// NEW_TASK is needed because the context held here may be an application
						// context rather than an Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// The drawable is turned into a bitmap and then into bytes, because an
						// intent extra cannot carry a drawable.
						if(video_topleft_logo!=0){
							intent.putExtra("video_topleft_logo",
									PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(
											video_topleft_logo))));
						}
						intent.putExtra("adLogo",adLogo);
						intent.putExtra("closeTiem",closeTime);
						intent.putExtra("playgame",meAd.isplaygame);
						intent.putExtra(ParserTags.words, meAd.words);
						//deeplink
						intent.putExtra(ParserTags.ad_deeplink, meAd.dplink);
						intent.putExtra(ParserTags.issuona, meAd.issuona);
						intent.putExtra(ParserTags.ismute, meAd.ismute);
						intent.putExtra("isbtn", meAd.isbtn);
						intent.putExtra("btnid", meAd.btnid);
						intent.putExtra("logoid", meAd.logoid);
						intent.putExtra("btnsz", meAd.btnsz);
						intent.putExtra("dtimes", meAd.dtimes);
						intent.putExtra("hidedtip", meAd.hidedtip);
						intent.putExtra("noxy", meAd.noxy);
						intent.putExtra("uniplayappid", u_Appid);
						intent.putExtra(ParserTags.ishn, meAd.ishn);
						intent.putExtra(ParserTags.isblur, meAd.isblur);
						context.startActivity(intent);
						// The entries are dropped after launch, so a new load is needed before
						// this id can play again.
						if(adMap.containsKey(u_Appid)){
							adMap.remove(u_Appid);
						}
						if(adIsReadyMap.containsKey(u_Appid)){
							adIsReadyMap.remove(u_Appid);
						}
				}else if (!TextUtils.isEmpty(meAd.html)) {
						// An HTML ad whose waitsec is 0 gets 15.
						if(meAd.waitsec==0){
							meAd.waitsec=15;
						}
						// The HTML path casts the context to Activity; if init got a non-Activity
						// context, the ClassCastException is caught below and reported as
						// PARAMETER_ERR_LIMIT.
						new InterstitialAd(context,u_Appid, this).showInterstitialAd((Activity) context, meAd,u_Appid);
					if(adMap.containsKey(u_Appid)){
						adMap.remove(u_Appid);
					}
					if(adIsReadyMap.containsKey(u_Appid)){
						adIsReadyMap.remove(u_Appid);
					}
				} else {
					if(onVideoAdStateListener!=null){
						onVideoAdStateListener.onVideoAdFailed(u_Appid, "暂无相关素材");
					}
				}
			}
			// Reached after every branch that did not return, including "no material", in which
			// case the ad stays in adMap but now reads as not ready.
			adIsReadyMap.put(u_Appid,false);
		} catch (Exception e) {
			if(onVideoAdStateListener!=null){
				onVideoAdStateListener.onVideoAdFailed(u_Appid, ErrorCode.PARAMETER_ERR_LIMIT.getCode());//请求参数错误，请重新请求
			}
			adIsReadyMap.put(u_Appid,false);
		}
	}


	/**
	 * False for a null id and for an id that has no entry yet.
	 */
	public boolean isVideoReady(String u_Appid) {
		if(null!=u_Appid){
			if(adIsReadyMap.containsKey(u_Appid)) {
				return adIsReadyMap.get(u_Appid);
			}
		}
		return false;
	}

	public boolean isVideoReady() {//判断视频是否就绪
		return isVideoReady;
	}

	
	/**
	 * Writes the static Constants.CLOSE_BUTTON, so the value 38 applies to every later display,
	 * not just this instance.
	 */
	public void setCLoseBtnBig(){
		Constants.CLOSE_BUTTON=38;
	}
	
	/**
	 * 播放视频
	 */
	public void playVideoAd() {
		// Default-mode play. It works like the keyed variant, but on the single `ad` and the
		// static flag, and it reports through VideoAdListener.
		try {
			if(adViewState==Request_State&&!isVideoReady){//视频请求中
				return;
			}else if(!isVideoReady){//视频未缓存
				if(videoAdListener!=null){
					videoAdListener.onVideoAdFailed("请重新拉取素材.");
				}
				return;
			}else if (context != null && ad != null){
				if(!TextUtils.isEmpty(ad.vurl)){
					Intent intent = new Intent(context, InterstitialAdActivity.class);
					intent.putExtra("vhtml", ad.vhtml);
					intent.putExtra("vurl", ad.vurl);
					intent.putExtra("lurl", ad.lurl);
					intent.putExtra("lpg", ad.lpg);
					intent.putExtra("lpgclose", ad.lpgclose);
					//合并点击地址并去重
					if(ad.lpgclick!=null&&ad.click!=null){
						ad.lpgclick.addAll(ad.click);
						SDKLog.e("info","click去重前长度"+ad.lpgclick.size());
						ad.lpgclick=new ArrayList<String>(new HashSet<String>(ad.lpgclick));
						SDKLog.e("info","click去重后长度"+ad.lpgclick.size());
					}
					intent.putExtra("lpgclick", ad.lpgclick);
					intent.putExtra("vs", ad.vs);
					intent.putExtra("vc", ad.vc);
					intent.putExtra("vi", ad.vi);
					intent.putExtra("keep", ad.keep);
					intent.putExtra("imp", ad.imp);
					intent.putExtra("pkg", ad.pkg);
					intent.putExtra("cname", ad.cname);
					intent.putExtra("downsucc ", ad.downsucc);
					intent.putExtra("installsucc", ad.installsucc);
					intent.putExtra("appactive", ad.appactive);
					intent.putExtra("md5", ad.md5); 
					intent.putExtra("sin", ad.sin);
					intent.putExtra("rpt", ad.rpt);
					intent.putExtra("appname", ad.appname);
					intent.putExtra("appicon", ad.appicon);
					intent.putExtra(ParserTags.clktype, ad.clktype);
					if (!ad.pt.isEmpty()) {
						intent.putExtra("pt", ad.pt);
					}
					intent.putExtra("lpic",ad.lpic);
					intent.putExtra("hidelogo",ad.hidelogo);
					intent.putExtra("istouch",ad.istouch);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					if(video_topleft_logo!=0){
						intent.putExtra("video_topleft_logo",
								PicUtils.bitmap2Bytes(PicUtils.drawableToBitamp(context.getResources().getDrawable(
										video_topleft_logo))));
					}
					intent.putExtra("adLogo",adLogo);
					intent.putExtra("closeTiem",closeTime);
					intent.putExtra("playgame",ad.isplaygame);
					intent.putExtra(ParserTags.words, ad.words);
					//deeplink
					intent.putExtra(ParserTags.ad_deeplink, ad.dplink);
					intent.putExtra(ParserTags.issuona, ad.issuona);
					intent.putExtra(ParserTags.ismute, ad.ismute);
					intent.putExtra("isbtn", ad.isbtn);
					intent.putExtra("btnid", ad.btnid);
					intent.putExtra("logoid", ad.logoid);
					intent.putExtra("btnsz", ad.btnsz);
					intent.putExtra("dtimes", ad.dtimes);
					intent.putExtra("hidedtip", ad.hidedtip);
					intent.putExtra("noxy", ad.noxy);
					intent.putExtra(ParserTags.ishn, ad.ishn);
					intent.putExtra(ParserTags.isblur, ad.isblur);
					SDKLog.d(this.getClass().getName(),"VurlMd5 savaPlayVurlTime:"+System.currentTimeMillis());
					// The play time is stored under the MD5 of the video URL; onResult later
					// compares it with vdeltm to delete cached files that have grown too old.
					ph.savaPlayVurlTime(MD5.getMD5(ad.vurl),System.currentTimeMillis());
					context.startActivity(intent);
					// Cleared so the same ad cannot be launched twice; isVideoReady is reset just
					// below.
					ad=null;
				}else if (!TextUtils.isEmpty(ad.html)) {
					if(ad.waitsec==0){
						ad.waitsec=15;
					}
					new InterstitialAd(context, this).showInterstitialAd((Activity) context, ad);
					ad=null;
				} else {
					if(videoAdListener!=null){
						videoAdListener.onVideoAdFailed("暂无相关素材");
					}
				}
			}
			isVideoReady=false;
		} catch (Exception e) {
			if(videoAdListener!=null){
				videoAdListener.onVideoAdFailed(ErrorCode.PARAMETER_ERR_LIMIT.getCode());//请求参数错误，请重新请求
			}
			isVideoReady=false;
		}
	}


	@Override
	public void onResult(Object object) {
		TaskEntity taskEntity = (TaskEntity) object;
		if (taskEntity.taskId == Constants.MSG_REQUES_AD) {
			AdEntity adBean = (AdEntity) taskEntity.outObject;
			if (adBean.res==0) {				//检测返回请求成功
				// The server answered res 0, but RuleManage can still reject the ad based on its
				// denypkg, havepkg and ruleurl fields; a rejection is reported as PKG_RULE_LIMIT.
				if (RuleManage.getInstance().isValid(context, adBean.denypkg, adBean.havepkg, adBean.ruleurl)){	//判断是否可显示广告
					if(taskEntity.u_appid==null|| TextUtils.isEmpty(taskEntity.u_appid)){
						// In the default mode the ad is stored before its type is checked, so
						// playVideoAd sees it once isVideoReady turns true.
						ad=adBean;
					}
					// With no video URL there is nothing to download, so HTML is ready at once and
					// adViewState is reset here instead of in mHandler.
					if (TextUtils.isEmpty(adBean.vurl)) { //无视频地址
						if (TextUtils.isEmpty(adBean.html)) { //无html素材
							if (!Utils.stringIsEmpty(taskEntity.u_appid)){
								if (onVideoAdStateListener != null){
									onVideoAdStateListener.onVideoAdFailed(taskEntity.u_appid, adBean.msg);
								}
							}else {
								if (videoAdListener != null){
									videoAdListener.onVideoAdFailed(adBean.msg);//广告请求失败
								}
							}
							if (ph != null) {
								ph.saveVcont(ph.getVcont() + 1);
								ph.saveVtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
							}
						} else {
							if (ph != null) {
								ph.saveVcont(0);
								ph.saveVtime("");
								// The no-ad count and wait from the answer are saved per slot for
								// later rule checks.
								ph.savaNoadnum(uniplaySlotid, adBean.noadnum);
								ph.savaNoadwait(uniplaySlotid, adBean.noadwait);
							}

							if(!Utils.stringIsEmpty(taskEntity.u_appid)){
								adMap.put(taskEntity.u_appid,adBean);
								adIsReadyMap.put(taskEntity.u_appid,true);
								SDKLog.e(this.getClass().getName(),"u_appid"+taskEntity.u_appid+" html"+"-adMap:"+adMap.size());
								if(onVideoAdStateListener!=null) {
									onVideoAdStateListener.onVideoAdReadySuccess(taskEntity.u_appid);
								}
							}else {
								isVideoReady = true;
								if (videoAdListener != null) {
									videoAdListener.onVideoAdReady();
								}
							}
						}
						adViewState = Default_State;
					} else {
						if (ph != null) {
							ph.saveVcont(0);
							ph.saveVtime("");
							ph.savaNoadnum(uniplaySlotid, adBean.noadnum);
							ph.savaNoadwait(uniplaySlotid, adBean.noadwait);
						}
						// A keyed video ad goes into adMap now, but its ready flag is set only
						// when the download ends, so playVideoAd reports caching until then.
						if(!Utils.stringIsEmpty(taskEntity.u_appid)){
							adMap.put(taskEntity.u_appid,adBean);
							SDKLog.e(this.getClass().getName(),"u_appid"+taskEntity.u_appid+"  vurl"+"-adMap:"+adMap.size());
						}

						try {
							// Deletes cached videos that were last played more than vdeltm seconds
							// ago. A video played 7200 s ago with vdeltm 3600 gives 7200 > 3600,
							// so its file is deleted. A video that was never played has play_time
							// 0, gets an age of 0 and is kept. The current URL's MD5 is then
							// recorded, and errors are swallowed so cleanup cannot stop the
							// download.
							String[] vurlArray=ph.getVurlMd5Array();
							//循环遍历判断，视频是否过期，如果过期删除
							SDKLog.e(this.getClass().getName(),"VurlMd5 resultArray"+Arrays.toString(vurlArray));
							if(vurlArray!=null){
								for(String vurlMd5:vurlArray){
									long play_time=ph.getPlayVurlTime(vurlMd5);
									long interval_time=(System.currentTimeMillis()-play_time)/1000;
									if(play_time==0){
										interval_time=play_time;
									}
									SDKLog.d(this.getClass().getName(),"VurlMd5 icurrentTimeMillis-play_ime-->"+System.currentTimeMillis()+" - "+play_time+"=interval_time:"+interval_time);
									SDKLog.e(this.getClass().getName(),"VurlMd5 ad.vdeltm"+adBean.vdeltm);
									if(interval_time>adBean.vdeltm){
										//删除文件
										Utils.deleteFile(new File(DownloadService.DL_PATH+vurlMd5));
									}
								}
							}
							ph.saveVurlMd5(MD5.getMD5(adBean.vurl));
						}catch (Throwable e){
							e.printStackTrace();
						}

						// Starts the download on the pool; the listener is told only when mHandler
						// receives the outcome.
						loadVideo(adBean,taskEntity.u_appid);
						AdManager.trackFetchedAd();
					}
				} else {//不符合下载素材条件
					if(!Utils.stringIsEmpty(taskEntity.u_appid)){
						if(onVideoAdStateListener!=null) {
							onVideoAdStateListener.onVideoAdFailed(taskEntity.u_appid, ErrorCode.PKG_RULE_LIMIT.getCode());
						}
					}else {
						if (videoAdListener != null) {
							videoAdListener.onVideoAdFailed(ErrorCode.PKG_RULE_LIMIT.getCode());
						}
					}
					adViewState=Default_State;
					if(ph!=null){
						ph.saveVcont(ph.getVcont() + 1);
						ph.saveVtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
					}
				}
			} else {
				// The server's own message is preferred; FOUND_AD_ERR is used when it is null or
				// empty.
				if (!Utils.stringIsEmpty(taskEntity.u_appid)) {
					if (onVideoAdStateListener != null){
						if(adBean.msg!=null&&!adBean.msg.isEmpty()){
							onVideoAdStateListener.onVideoAdFailed(taskEntity.u_appid, adBean.msg);
						}else {
							onVideoAdStateListener.onVideoAdFailed(taskEntity.u_appid, ErrorCode.FOUND_AD_ERR.getCode());
						}
					}
				} else {
					if (videoAdListener != null){
						if(adBean.msg!=null&&!adBean.msg.isEmpty()){//网络返回广告请求错误代码
							videoAdListener.onVideoAdFailed(adBean.msg);
						}else {
							videoAdListener.onVideoAdFailed(ErrorCode.FOUND_AD_ERR.getCode());//无广告
						}
					}
				}
				adViewState=Default_State;
				if(ph!=null){
					ph.saveVcont(ph.getVcont() + 1);
					ph.saveVtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
			}
		}
	}

	/**
	 * Downloads to a file named by the MD5 of vurl, passing vmd5 along, and posts MSG_LOAD_FINISH
	 * or MSG_LOAD_ERROR with u_appid as obj so mHandler can route the event. An exception is
	 * posted as an error too, so adViewState is still reset.
	 */
	private void loadVideo(final AdEntity adEntity, final String u_appid) {
		Runnable runnable=new Runnable() {
			@Override
			public void run() {
				try {
					isVideoReady =DownLoadUtil.downloadAd(MD5.getMD5(adEntity.vurl),adEntity.vmd5,adEntity.vurl);//下载视频资源
					if(!Utils.stringIsEmpty(u_appid)){
						// Keyed readiness is written from this worker thread, which is why
						// adIsReadyMap is synchronized.
						adIsReadyMap.put(u_appid,isVideoReady);
					}
					if (isVideoReady) {
						Message message = mHandler.obtainMessage();
						SDKLog.e(this.getClass().getName(),"uniplayAppid1:"+uniplayAppid);
						message.obj=u_appid;
						message.what = Constants.MSG_LOAD_FINISH;
						mHandler.sendMessage(message);
					} else {
						Message message = mHandler.obtainMessage();
						message.obj=u_appid;
						message.what = Constants.MSG_LOAD_ERROR;
						mHandler.sendMessage(message);
					}
				} catch (Exception e) {
					mHandler.sendMessage(mHandler.obtainMessage(Constants.MSG_LOAD_ERROR, u_appid));
				}
			}
		};
		if (!mThreadPool.getQueue().contains(runnable)) {
			mThreadPool.execute(runnable);
		}
	}

	/**
	 * Variant for the default mode: it downloads whatever `ad` holds when it runs and posts
	 * messages without obj.
	 */
	private Runnable loadVideo = new Runnable() {
		@Override
		public void run() {
			try {
				isVideoReady = DownLoadUtil.downloadAd(MD5.getMD5(ad.vurl), ad.vmd5, ad.vurl);//下载视频资源
				if (isVideoReady) {
					mHandler.sendEmptyMessage(Constants.MSG_LOAD_FINISH);
				} else {
					mHandler.sendEmptyMessage(Constants.MSG_LOAD_ERROR);
				}
			} catch (Exception e) {
				mHandler.sendEmptyMessage(Constants.MSG_LOAD_ERROR);
			}
		}
	};

	private void loadVideo() {
		// The same Runnable instance is reused, so while one copy waits in the queue another is
		// not added.
		if (!mThreadPool.getQueue().contains(loadVideo)) {
			mThreadPool.execute(loadVideo);
		}
	}

	/**
	 * Created through the no-argument constructor, so it is bound to the Looper of the thread that
	 * first builds the singleton, and listener callbacks from downloads run on that thread.
	 * msg.obj+"" turns a null obj into the text "null" before the emptiness check.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case Constants.MSG_LOAD_FINISH:
					// Clearing the state here ends the request that loadVideoAd started, so a new
					// load is accepted.
					adViewState = Default_State;
					SDKLog.e(this.getClass().getName(),"loadVideo:"+isVideoReady);
					String u_appId=msg.obj+"";
					SDKLog.e(this.getClass().getName(),"uniplayAppid2:"+u_appId);
					if(!Utils.stringIsEmpty(u_appId)){
						if (onVideoAdStateListener != null){
							onVideoAdStateListener.onVideoAdReadySuccess(u_appId);
						}
					}else {
						if (videoAdListener != null)
							videoAdListener.onVideoAdReady();
					}
					break;
				case Constants.MSG_LOAD_ERROR:                   //缓存失败
					adViewState = Default_State;
					String u_appidF=msg.obj+"";
					if(!Utils.stringIsEmpty(u_appidF)){
						if (onVideoAdStateListener != null){
							onVideoAdStateListener.onVideoAdFailed(u_appidF, "缓存失败");
						}
					}else {
						if (videoAdListener != null)
							videoAdListener.onVideoAdFailed("缓存失败");
					}
					break;
			}
		}
	};
	

	
	/**
	 * Network failure of the ad request: the error text goes to the listener of the matching mode,
	 * the request state is reset, and the failure is counted like a failed answer. A Throwable
	 * from the cast or from errorMsg is only printed.
	 */
	@Override
	public void onError(Object object) {
		try {
			TaskEntity taskEntity = (TaskEntity) object;
			if (taskEntity.taskId == Constants.MSG_REQUES_AD) {
				// 网络超时或其他 报错
				if(!Utils.stringIsEmpty(taskEntity.u_appid)){
					if (onVideoAdStateListener != null){
						onVideoAdStateListener.onVideoAdFailed(taskEntity.u_appid, taskEntity.errorMsg.errorMessage);
					}
				}else {
					if (videoAdListener != null){
						videoAdListener.onVideoAdFailed(taskEntity.errorMsg.errorMessage);
					}
				}
				adViewState=Default_State;
				if(ph!=null){
					ph.saveVcont(ph.getVcont() + 1);
					ph.saveVtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Ready and click events from the interstitial are not relayed to either listener.
	 */
	@Override
	public void onInterstitialAdReady() {

	}

	@Override
	public void onInterstitialAdReady(String u_appid) {

	}

	@Override
	public void onInterstitialAdClick() {

	}

	@Override
	public void onInterstitialAdClick(String u_appid) {

	}

	/**
	 * Keyed mode: an interstitial being shown is reported as onVideoAdComplete for that id.
	 */
	@Override
	public void onInterstitialAdShow(String u_appid) {
		if (onVideoAdStateListener != null)
			onVideoAdStateListener.onVideoAdComplete(u_appid);
	}

	@Override
	public void onInterstitialAdFailed(String message,String u_appid) {
		if (onVideoAdStateListener != null)
			onVideoAdStateListener.onVideoAdFailed(u_appid, message);
	}

	@Override
	public void onInterstitialAdClose(String u_appid) {
		if (onVideoAdStateListener != null)
			onVideoAdStateListener.onVideoAdClose(u_appid);
	}

	/**
	 * Default mode: an interstitial being shown is reported as onVideoAdComplete.
	 */
	@Override
	public void onInterstitialAdShow() {
		if (videoAdListener != null)
			videoAdListener.onVideoAdComplete();
	}

	@Override
	public void onInterstitialAdFailed(String message) {
		if (videoAdListener != null)
			videoAdListener.onVideoAdFailed(message);
	}

	@Override
	public void onInterstitialAdClose() {
		if (videoAdListener != null)
			videoAdListener.onVideoAdClose();
	}

	public void setOnVideoAdStateListener(OnVideoAdStateListener onVideoAdStateListener) {
		this.onVideoAdStateListener = onVideoAdStateListener;
	}

	public OnVideoAdStateListener getOnVideoAdStateListener() {
		return onVideoAdStateListener;
	}
}
