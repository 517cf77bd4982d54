/*
 * Requests, renders and times a full-screen splash ad inside a ViewGroup that the host supplies.
 * The constructor sets up shared SDK managers and immediately calls loadAd. loadAd checks a config
 * switch, a minimum gap and a failure rule, then queues a JSON request whose parsed AdEntity
 * reaches onResult or onError. On success the ad HTML gets its close-time and logo placeholders
 * filled and is loaded into a new WZAdWebView. Once the page finishes, AdViewCallback triggers
 * onLoadAdFinish, which puts the view into the container and schedules dismissal.
 * AdManager.splashLastUpdate and the failure counters in PreferencesHelper are shared across
 * instances.
 */
package com.prilador.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;

import com.prilador.sdk.animation.SwitchAnime;
import com.prilador.sdk.animation.SwitchAnimeFactory;
import com.prilador.sdk.api.ErrorCode;
import com.prilador.sdk.api.UniplayAdAPI;
import com.prilador.sdk.basic.RuleManage;
import com.prilador.sdk.interf.ChangeHtml;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SplashAdView implements ChangeHtml,TaskEntity.OnResultListener{

	/**
	 * Created anew for each accepted ad in onResult and null until then, which is why isVisibility
	 * and setVisible check it.
	 */
	protected WZAdWebView frontWebView;
	/**
	 * Lets the inner AdViewCallback call back into this instance.
	 */
	private SplashAdView splashAdView;
	/**
	 * Assigned only after the HTML starts loading. onLoadAdFinish reads it to choose between a
	 * timed dismiss and the show-URL script.
	 */
	private AdEntity adEntity;
	private AdWebClient adWebClient;
	private String uniplayAppid;
	private String uniplaySlotid = "splash";
	private Context context;
	private ViewGroup viewGroup;
	/**
	 * -1 means unset, and initAdView replaces it with the fixed splash size.
	 */
	private int adSize;
	private String adLogo;
	/**
	 * A value of -1 or anything not positive leaves the close-time placeholder in the HTML
	 * untouched.
	 */
	private int closeTime = -1;// 自定义时间
	private SplashAdListener splashAdListener;
	private PreferencesHelper ph;
 
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this view, so
	 * construction needs a Looper thread. Only MSG_DISMISS is acted on, and it is forwarded to
	 * onSplashAdDismiss.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (msg.what == Constants.MSG_DISMISS) {
				if (splashAdListener != null)
					splashAdListener.onSplashAdDismiss();
			}
		};
	};

	/**
	 * The application context stored first is replaced in initAdView by the context passed here.
	 * adSize is set to -1 before initAdView so that the default size gets applied there.
	 */
	public SplashAdView(Context con, ViewGroup v, String appid,
			SplashAdListener listener) {
		this.context = con.getApplicationContext();
		this.viewGroup = v;
		this.uniplayAppid = appid;
		this.splashAdView = this;
		this.splashAdListener = listener;
		adSize = -1;
		initAdView(con);
	}

	/**
	 * Writes a global constant, so it changes the close-button size for every view that reads
	 * Constants.CLOSE_BUTTON, not just this one.
	 */
	public void setCLoseBtnBig(){
		Constants.CLOSE_BUTTON = 38 ;
	}

	/**
	 * The order matters. Preferences, old-download cleanup, the ad manager and signIn run before
	 * loadAd, and adWebClient gets its callback before any page can finish loading.
	 */
	private void initAdView(Context con) { 
		
		this.context = con;
		ph = PreferencesHelper.getInstance(context);
		Utils.DeleteDownLoadContentFileByTimeInterval(context);
		AdManager.getInstance().initAdManager(context, uniplayAppid);
		UniplayAdAPI.getInstance().signIn(con, uniplayAppid, uniplaySlotid);
		if (adSize == -1) {
			adSize = AdSize.getFixSplash();
		}
		
		
		adWebClient = new AdWebClient(context);
		adWebClient.callback = new AdViewCallback();
		loadAd();

	}

	/**
	 * Passes web client events back to this view. Only load-finish does anything; page-start and
	 * click are ignored.
	 */
	class AdViewCallback implements WZAdWebViewCallback {
 

		@Override
		public void onWebViewLoadFinish(WebView view) {
			splashAdView.onLoadAdFinish();

		}

		@Override
		public void onPageStarted() {
 

		}

		@Override
		public void onWebViewClick(WebView view, boolean click) {
	 

		}

	}

	/**
	 * Three gates run before any network call, and each one reports onSplashAdFailed and returns.
	 * They are the configured switch, the minimum gap since the last splash request, and the
	 * failure rule for this slot.
	 */
	public void loadAd() {
		try {

			if (!(Boolean) ConfigureModule.getConfigureData("splash",
					"adswitch")) {
				if(splashAdListener != null){
					splashAdListener.onSplashAdFailed("AdSwitch Disable");
				}
				return;
			}

			// Uses the absolute difference, so a stamp lying in the future is measured as a
			// distance too. For example, a request 10000 ms after the previous one is refused
			// whenever GAP is larger than 10000.
			long elapsed = Math.abs(AdManager.splashLastUpdate
					- System.currentTimeMillis());
			if (elapsed < Constants.GAP) {
				if (splashAdListener != null)
					splashAdListener
							.onSplashAdFailed(com.prilador.sdk.api.ErrorCode.APP_FREQUENCY_LIMIT
									.getCode());
				return;
			}
			// 请求失败规则
			if (ph != null && !RuleManage.getInstance().isSend(context,uniplaySlotid)) {
				if (splashAdListener != null)
					splashAdListener
							.onSplashAdFailed(com.prilador.sdk.api.ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT
									.getCode());
				return;
			}
			// Stamped before sending, so a second call while this request is pending is throttled.
			// The failure paths in onResult reset it to 0 so the next attempt is not.
			AdManager.splashLastUpdate = System.currentTimeMillis();

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("appid", uniplayAppid);
			jsonObject.put("slotid", uniplaySlotid);
			jsonObject.put("vsdk", Constants.V_SDK);
			jsonObject.put("adt", Constants.AD_TYPE_SPLASH);
			jsonObject.put("adw", AdSize.getAdWidth(adSize));
			jsonObject.put("adh", AdSize.getAdHeight(adSize));
			jsonObject.put("chn", ConfigureModule.getConfigureData("", "c")
					.toString());

			// dso is 1 for landscape and 2 for every other orientation value.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				jsonObject.put("dso", 1);
			} else {
				jsonObject.put("dso", 2);
			}

			jsonObject.put("device", DeviceInfo.device);
			jsonObject.put("app", AppInfo.app);
			jsonObject.put("geo", GeoInfo.loc);
		
			StringEntity se = new StringEntity(jsonObject.toString(), "utf-8");

			// Queued at the head, ahead of tasks already waiting. The outcome comes back to
			// onResult or onError with taskId MSG_REQUES_AD and an AdEntity built by AdParser.
			HttpUtil.AddTaskToQueueHead("https://api.adhost.example/phone/get.php", se,
					Constants.MSG_REQUES_AD, new AdParser(), this);
			AdManager.trackRequestAd();
		} catch (Exception e) {
			if(splashAdListener != null){
				splashAdListener
				.onSplashAdFailed(com.prilador.sdk.api.ErrorCode.PARAMETER_ERR_LIMIT
						.getCode());
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onResult(Object result) {
		TaskEntity taskEntity = (TaskEntity) result;
		if (taskEntity.taskId == Constants.MSG_REQUES_AD) {
			AdEntity adEntity = (AdEntity) taskEntity.outObject;

			if (adEntity.res == 0) {

				// Checks the response's deny list, required packages and rule URL against this
				// device.
				boolean isShow = RuleManage.getInstance().isValid(context,adEntity.denypkg , adEntity.havepkg, adEntity.ruleurl);
				if (isShow) {
					if(ph!=null){
						ph.saveScont(0);
						ph.saveStime("");
						
						ph.savaNoadnum(uniplaySlotid, adEntity.noadnum);
						ph.savaNoadwait(uniplaySlotid, adEntity.noadwait);
					} 
					String htmlString = adEntity.html;

					// The listener is handed to the view's JavaScript bridge, so the page can
					// report events on its own.
					frontWebView = new WZAdWebView(context);
					frontWebView.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					frontWebView.setAd(adEntity);
					frontWebView.setSplashListener(this.splashAdListener); 
					frontWebView.getSettings().setSupportZoom(false); 
					frontWebView.setBackgroundColor(Color.TRANSPARENT);
					frontWebView.setWebViewClient(adWebClient);
					
					
					adWebClient.setAdEntity(adEntity);


					// Placeholders are substituted before loading. The view joins the container
					// only later, in onLoadAdFinish, which is reached through AdViewCallback.
					String retString = changeCloseTiem(closeTime, htmlString);
					retString = changeAdLogo(adLogo, retString);
					SDKLog.e("info",
							getClass().getName() + "html:" + retString);
					
					frontWebView.loadDataWithBaseURL("", retString, "text/html", "UTF-8", "");

					this.adEntity = adEntity;
					AdManager.trackFetchedAd();

				} else { 
					
					
					// 更新频率时间
					AdManager.splashLastUpdate = 0;
					if (splashAdListener != null)
						splashAdListener
								.onSplashAdFailed(com.prilador.sdk.api.ErrorCode.PKG_RULE_LIMIT
										.getCode());
					if ( ph != null) {
						ph.saveScont(ph.getScont() + 1);
						ph.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
					} 
				}
			} else { 


				// 更新频率时间
				AdManager.splashLastUpdate = 0;
				// A non-empty server msg is reported as ad-not-found; otherwise the failure is
				// reported as a generic error.
				if (splashAdListener != null)
					if (adEntity.msg != null && !adEntity.msg.isEmpty())
						splashAdListener
								.onSplashAdFailed(com.prilador.sdk.api.ErrorCode.AD_NOT_FOUND
										.getCode());
					else
						splashAdListener
								.onSplashAdFailed(com.prilador.sdk.api.ErrorCode.FOUND_AD_ERR
										.getCode());

				if (  ph != null) {
					ph.saveScont(ph.getScont() + 1);
					ph.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}

			}
		} 
	}

	@Override
	public void onError(Object error) {
		try {
			TaskEntity taskEntity = (TaskEntity) error;
			if (taskEntity.taskId == Constants.MSG_REQUES_AD) {
				if ( splashAdListener != null)
					splashAdListener.onSplashAdFailed(taskEntity.errorMsg.errorMessage);

				if (  ph != null) {
					ph.saveScont(ph.getScont() + 1);
					ph.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
				}

			} 
		} catch (Throwable e) {
			e.printStackTrace();
		} 
	}

	 
	@Override
	public String changeCloseTiem(int closeTime ,String html) {
		if (closeTime != -1 && closeTime > 0)
			if (html.contains("{_CLOSE-TIME_}")) {
				SDKLog.e("info",
						getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:" + closeTime);
				html = html.replace("{_CLOSE-TIME_}", closeTime + "");

			}
		return html;
	}

	@Override
	public String changeAdLogo(String adLogo ,String html) {
		if (!TextUtils.isEmpty(adLogo))
			if (html.contains("{_AD-LOGO_}")) {
				SDKLog.e("info",
						getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:" + adLogo);
				html = html.replace("{_AD-LOGO_}", adLogo);

			}
		return html;
	}
	
	/**
	 * Reports GONE until an ad view exists.
	 */
	public int isVisibility(){
		if(frontWebView!=null){
			return frontWebView.getVisibility();
		}else{
			return android.view.View.GONE;
		}
	}

	public void setVisible(int i){
		if(frontWebView!=null)
			frontWebView.setVisibility(i);
	}
	

	/**
	 * Has an effect only if called before onResult runs, because that is where the HTML is
	 * rewritten.
	 */
	public void setCloseTiem(int closeTime)
	{
		this.closeTime = closeTime;
	}
	
	public void setAdLogo(String adLogo){
		this.adLogo = adLogo;
	}
	
	/**
	 * Attaches the enter animation of factory type 68, built for the current ad size, to the web
	 * view.
	 */
	private void generateSwitchAnime(){
			SwitchAnime anime = SwitchAnimeFactory.getSwitchAnimation(68);
			anime.getSwichInAnime(adSize).setAnimationListener(new SwitchAnimeListener());
			frontWebView.setAnimation(anime.getSwichInAnime(adSize));
	}
	
	class SwitchAnimeListener implements Animation.AnimationListener{

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}

		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
	}
	
	/**
	 * Requires frontWebView and adEntity to be set. It replaces whatever the container held with
	 * the ad view. Splash-type ads schedule MSG_DISMISS after DISMISS_DELAY; other types call the
	 * page's getShowUrl script. Any exception is reported as a failure.
	 */
	private void onLoadAdFinish()
	{
		try {
			viewGroup.removeAllViews();
			viewGroup.addView(frontWebView);
			generateSwitchAnime();
			viewGroup.requestFocus();
			if (splashAdListener != null)
				splashAdListener.onSplashAdShow();
			
			if(adEntity.adt == Constants.AD_TYPE_SPLASH){
				mHandler.sendEmptyMessageDelayed(Constants.MSG_DISMISS, Constants.DISMISS_DELAY);
			}else{
				frontWebView.loadUrl("javascript:getShowUrl()");
			}
		} catch (Exception e) {
		 
			e.printStackTrace();
			if(splashAdListener!=null){
				splashAdListener.onSplashAdFailed("onLoadAdFinish_AdView Error");
			}
		}
	}

	/**
	 * Does nothing if no ad view was created, and any exception from removal is ignored.
	 */
	public void removeSplashAdView() {
		try {
			if (viewGroup != null && frontWebView != null)
				viewGroup.removeView(frontWebView);
		} catch (Exception e) { 
		}
	}

}
