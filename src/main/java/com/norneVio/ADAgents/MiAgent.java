/*
 * Connects the Xiaomi mediation SDK to the BaseADAgent interface for interstitial, banner and
 * reward-video ads. Load methods build or reuse an SDK object for the placement code, store each
 * loaded ad by ADParam id, update the param's status and report to ADManager.onADTJ. Calls here
 * pass 0, 1 or 2 with load, show and click events, and 1 or 0 for success or failure. Open methods
 * fetch the stored ad and show it on the activity. A failed interstitial or video load retries
 * after 10 seconds through mHandler, but only for the most recent request. Banners differ:
 * loadBanner only prepares objects, and openBanner loads and shows in one step.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norneVio.ADManager;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.banner.MMAdBanner;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.HashMap;

public class MiAgent extends BaseADAgent {

	public static final String	AGENTNAME	= "MiAd";

	private static final String	TAG			= "MiAgent";
	private Activity			mActivity;

	/**
	 * Reused across loads while the placement code stays the same; it is replaced when
	 * loadIntersitial receives a different code.
	 */
	private MMAdFullScreenInterstitial mmAdInterstitial;

	private MMAdBanner mAdBanner;

	/**
	 * Created in init on the calling thread, so the 10-second reload retries run on that thread's
	 * looper.
	 */
	private Handler mHandler;

	/**
	 * Created once by the first loadBanner and added to the bottom of the activity's content, then
	 * reused for every banner.
	 */
	private FrameLayout mBannerContainer;

	private MMAdRewardVideo mAdRewardVideo;

	/** 屏幕宽度 */
	private int width;

	/**
	 * Set by openBanner and cleared by closeBanner; banner callbacks that arrive after a close see
	 * false and empty the container again.
	 */
	private boolean canLoadBanner;

	@Override
	public boolean init(Activity act) {
		super.init(act);
		mActivity = act;
		mHandler = new Handler();
		// Reports readiness at once; the SDK itself is initialised later, in loadAdSource.
		onInitFinish();
		return true;
	}

	@Override
	public void loadAdSource(ADSourceParam sourceParam) {

		Log.i(TAG, "loadAdSource");

		// Debug logging is on and the staging environment is off.
		MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder().setDebug(true).setStaging(false).build();

		// The SDK is given the app id from the source parameters and the application's label from
		// getAppName.
		MiMoNewSdk.init(mActivity.getApplication(), sourceParam.getAppId(), getAppName(), config);

	}

	@Override
	public void closeBanner(ADParam param) {

		VigameLog.i(TAG, "");
		canLoadBanner = false;
		// Requires loadBanner to have run first, because mAdBanner and mBannerContainer are
		// created there.
		mAdBanner.destroy();
		mBannerContainer.removeAllViews();
	}

	/**
	 * Loaded interstitials keyed by ADParam id. openIntersitial removes the entry, so each loaded
	 * ad is shown at most once.
	 */
	private HashMap<Integer, MMFullScreenInterstitialAd> plaqueMap = new HashMap<Integer, MMFullScreenInterstitialAd>();
	//缓存重新加载请求时需要用的param
	private ADParam		plaqueParam;
	/**
	 * Placement code of the current mmAdInterstitial, compared on each load.
	 */
	private String		codeIdInterstitial	= "";

	/**
	 * Reads plaqueParam when it runs, so a retry reloads the most recent request, not necessarily
	 * the one that failed.
	 */
	private Runnable	plaqueRunnable		= new Runnable() {

												@Override
												public void run() {
													loadIntersitial(plaqueParam);
												}
											};

	/**
	 * 加载插屏广告
	 */
	@Override
	public void loadIntersitial(final ADParam param) {

		// Keeps one SDK object per placement code; a different code builds and creates a new one.
		if (mmAdInterstitial == null || !param.getCode().equals(codeIdInterstitial)) {
			mmAdInterstitial = new MMAdFullScreenInterstitial(mActivity, param.getCode());
			mmAdInterstitial.onCreate();
			codeIdInterstitial = param.getCode();
		}

		VigameLog.i(TAG, "loadIntersitial,id=" + param.getId());
		//缓存这个param，方便在load失败后重新加载
		plaqueParam = param;
		MMAdConfig config = new MMAdConfig();
		config.supportDeeplink = true;
		config.imageHeight = 1920;
		config.imageWidth = 1080;
		config.setInsertActivity(mActivity);

		mActivity.getResources().getConfiguration();
		int orientation = mActivity.getResources().getConfiguration().orientation;
		// Video orientation follows the activity's current orientation: landscape gives
		// horizontal, and anything else gives vertical.
		config.videoOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? MMAdConfig.Orientation.ORIENTATION_HORIZONTAL
				: MMAdConfig.Orientation.ORIENTATION_VERTICAL;

		mmAdInterstitial.load(config, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {

			@Override
			public void onFullScreenInterstitialAdLoadError(MMAdError errInfo) {
				VigameLog.e(TAG, "Interstitial error,errorCode=" + errInfo.errorCode + ",externalErrorCode="
						+ errInfo.externalErrorCode + ",errorMsg=" + errInfo.errorMessage);
				param.setStatusLoadFail();
				ADManager.getInstance().onADTJ(param, 0, 0);

				//只有当没有更新的插屏请求替换这个param时，才在10s后重新加载
				if (param == plaqueParam) {
					// Retries repeat every 10 seconds for as long as loads of the latest request
					// keep failing.
					mHandler.postDelayed(plaqueRunnable, 10000);
				}
			}

			@Override
			public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {

				VigameLog.i(TAG, "Interstitial load success,id=" + param.getId());
				// Replaces any earlier ad stored under the same id.
				plaqueMap.put(param.getId(), ad);
				param.setStatusLoadSuccess();
				ADManager.getInstance().onADTJ(param, 0, 1);
			}
		});

	}

	@Override
	public void openIntersitial(final ADParam param) {

		VigameLog.i(TAG, "openIntersitial,id=" + param.getId());

		// The entry is taken out before the null check, so a second open with the same id fails
		// until another load succeeds.
		MMFullScreenInterstitialAd mmFullScreenInterstitialAd = plaqueMap.get(param.getId());
		plaqueMap.remove(param.getId());
		if (mmFullScreenInterstitialAd != null) {
			mmFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {

				@Override
				public void onAdClosed(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "Interstitial closed");
					param.setStatusClosed();
					// Only the shown ad is destroyed, on close or on render failure; the SDK
					// loader object is kept for later loads.
					ad.onDestroy();
				}

				@Override
				public void onAdShown(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "Interstitial opened,id=" + param.getId());
					param.openSuccess();
					ADManager.getInstance().onADTJ(param, 1, 1);
				}

				@Override
				public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "Interstitial play complete");

				}

				@Override
				public void onAdClicked(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "Interstitial clicked");
					param.onClicked();
					ADManager.getInstance().onADTJ(param, 2, 1);
				}

				@Override
				public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
					VigameLog.i(TAG, "Interstitial skipped");

				}

				@Override
				public void onAdRenderFail(MMFullScreenInterstitialAd ad, int code, String msg) {
					VigameLog.i(TAG, "Interstitial render fail,errorCode=" + code + ",errorMsg=" + msg);
					param.openFail();
					ad.onDestroy();
				}
			});
			mmFullScreenInterstitialAd.showAd(mActivity);

		} else {
			// With no loaded ad for this id, failure is reported without contacting the SDK.
			param.openFail();
			VigameLog.i(TAG, "mmFullScreenInterstitialAd is null,id=" + param.getId());
		}

	}

	@Override
	public void loadBanner(final ADParam param) {
		// Width is read from the default display's metrics only once, when the container is
		// created.
		if (mBannerContainer == null) {
			mBannerContainer = new FrameLayout(mActivity);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			mActivity.addContentView(mBannerContainer, params);
			WindowManager wm = mActivity.getWindowManager();
			DisplayMetrics dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
		}
		// Status is set to loaded at once. No ad is fetched here; the request happens in
		// openBanner through loadAndShow.
		param.setStatusLoadSuccess();

		// A new banner object is made on every call, replacing the previous reference.
		mAdBanner = new MMAdBanner(mActivity.getApplication(), param.getCode());
		mAdBanner.onCreate();
	}

	@Override
	public void openBanner(final ADParam param) {
		MMAdConfig config = new MMAdConfig();
		// Set before loading, so this request's callbacks keep what they show unless closeBanner
		// runs meanwhile.
		canLoadBanner = true;
		config.supportDeeplink = true;
		config.imageWidth = 640;
		config.imageHeight = 320;
		// 需要把单位转换成dip
		config.viewWidth = px2dip(width);
		// Height keeps a 54:360 ratio to the width in dp. Example: 1080 px at density 3 gives 360
		// dp wide and 54 dp high.
		config.viewHeight = px2dip(width) * 54 / 360;
		// Clears any earlier banner views before the SDK draws into the container.
		mBannerContainer.removeAllViews();
		config.setBannerContainer(mBannerContainer);
		config.setBannerActivity(mActivity);

		mAdBanner.loadAndShow(config, new MMAdBanner.BannerAdInteractionListener() {
			@Override
			public void onAdLoad() {
				VigameLog.i(TAG, "Banner loaded");

				// A load that finishes after closeBanner must not leave a banner on screen.
				if (!canLoadBanner) {
					mBannerContainer.removeAllViews();
				}
				ADManager.getInstance().onADTJ(param, 0, 1);

			}

			@Override
			public void onError(MMAdError adError) {
				VigameLog.e(TAG,
						"Banner error,errorCode=" + adError.errorCode + ",externalErrorCode="
								+ adError.externalErrorCode + ",errorMsg=" + adError.errorMessage);
				param.openFail();
				ADManager.getInstance().onADTJ(param, 0, 0);
			}

			@Override
			public void onAdShow() {
				VigameLog.i(TAG, "Banner showed");
				param.openSuccess();
				if (!canLoadBanner) {
					mBannerContainer.removeAllViews();
				}
				ADManager.getInstance().onADTJ(param, 1, 1);
			}

			@Override
			public void onAdClicked() {
				VigameLog.i(TAG, "Banner clicked");
				ADManager.getInstance().onADTJ(param, 2, 1);
				param.onClicked();
			}

			@Override
			public void onAdDismissed() {
				VigameLog.i(TAG, "Banner dismissed");
				param.setStatusClosed();
			}
		});
	}

	/**
	 * Placement code of the current mAdRewardVideo, compared on each loadVideo.
	 */
	private String	codeIdVideo	= "";

	@Override
	public void loadVideo(final ADParam param) {

		if (mAdRewardVideo == null || !param.getCode().equals(codeIdVideo)) {
			mAdRewardVideo = new MMAdRewardVideo(mActivity.getApplication(), param.getCode());
			mAdRewardVideo.onCreate();
			codeIdVideo = param.getCode();
		}

		Log.i(TAG, "loadVideo");
		//缓存这个param，方便在load失败后重新加载
		videoParam = param;
		MMAdConfig config = new MMAdConfig();
		config.imageWidth = 1080;
		config.imageHeight = 1920;
		// Reward amount and reward name passed to the SDK with each video request.
		config.rewardCount = 5;
		config.rewardName = "金币";
		// 激励视频展示媒体用户账号
		config.userId = "test1234";

		mActivity.getResources().getConfiguration();
		int orientation = mActivity.getResources().getConfiguration().orientation;
		config.videoOrientation = orientation == Configuration.ORIENTATION_LANDSCAPE ? MMAdConfig.Orientation.ORIENTATION_HORIZONTAL
				: MMAdConfig.Orientation.ORIENTATION_VERTICAL;

		config.setRewardVideoActivity(mActivity);

		mAdRewardVideo.load(config, new MMAdRewardVideo.RewardVideoAdListener() {
			@Override
			public void onRewardVideoAdLoadError(MMAdError adError) {
				VigameLog.e(TAG,
						"Video load error,errorCode=" + adError.errorCode + ",externalErrorCode="
								+ adError.externalErrorCode + ",errorMsg=" + adError.errorMessage);
				param.setStatusLoadFail();
				ADManager.getInstance().onADTJ(param, 0, 0);
				if (param == videoParam) {
					// As with interstitials, retries every 10 seconds only while this param is
					// still the latest video request.
					mHandler.postDelayed(videoRunnable, 10000);
				}

			}

			@Override
			public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
				VigameLog.i(TAG, "Video load success");
				param.setStatusLoadSuccess();
				// Replaces any earlier video stored under this id.
				videoMap.put(param.getId(), ad);
				ADManager.getInstance().onADTJ(param, 0, 1);
			}
		});
	}

	@Override
	public void openVideo(final ADParam param) {

		// Unlike interstitials, the entry is not removed here; it stays until a later load for the
		// same id replaces it.
		final MMRewardVideoAd ad = videoMap.get(param.getId());
		if (ad != null) {
			// A one-element array, so the listener's callbacks can change the flag that the close
			// handler reads.
			final boolean[] isVideoReward = { false };
			ad.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
				@Override
				public void onAdClosed(MMRewardVideoAd ad) {

					//视频中途被关闭认为用户放弃了观看该广告，不下发广告奖励
					if (isVideoReward[0]) {
						// Success is reported only if the video completed or the SDK granted a
						// reward before closing; otherwise the open counts as failed.
						param.openSuccess();
						ADManager.getInstance().onADTJ(param, 1, 1);
					} else {
						param.openFail();
					}
					VigameLog.i(TAG, "Video onAdClosed,isVideoReward:" + isVideoReward[0]);
					param.setStatusClosed();

				}

				@Override
				public void onAdError(MMRewardVideoAd ad, MMAdError error) {
					VigameLog.e(TAG,
							"Video interaction error,errorCode=" + error.errorCode + ",externalErrorCode="
									+ error.externalErrorCode + ",errorMsg=" + error.errorMessage);
					param.openFail();
				}

				@Override
				public void onAdVideoComplete(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdVideoComplete");

					//播放完后认为用户观看了广告，下发广告奖励
					isVideoReward[0] = true;
				}

				@Override
				public void onAdVideoSkipped(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdVideoSkipped");
				}

				@Override
				public void onAdClicked(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdClicked");
					param.onClicked();
					ADManager.getInstance().onADTJ(param, 2, 1);
				}

				@Override
				public void onAdReward(MMRewardVideoAd ad, MMAdReward mmAdReward) {
					VigameLog.i(TAG, "Video onAdReward");
					isVideoReward[0] = true;
				}

				@Override
				public void onAdShown(MMRewardVideoAd ad) {
					VigameLog.i(TAG, "Video onAdShown");
				}
			});

			ad.showAd(mActivity);
		} else {
			param.openFail();
		}

	}

	/**
	 * Splash, offer wall, closeIntersitial and closeVideo have empty bodies, so those calls have
	 * no effect in this agent.
	 */
	@Override
	public void loadSplash(ADParam param) {

	}

	@Override
	public void openSplash(ADParam param) {

	}

	@Override
	public void loadOfferWall(ADParam param) {
	}

	@Override
	public void openOfferWall(ADParam param) {

	}

	@Override
	public String getAgentName() {
		return AGENTNAME;
	}

	@Override
	public void closeIntersitial(ADParam param) {

	}

	/**
	 * 获取应用程序名称
	 */
	private String getAppName() {
		PackageManager pm = null;
		ApplicationInfo ai = null;
		try {

			// Reads the package label through the loader's activity rather than mActivity.
			pm = VigameLoader.mActivity.getPackageManager();
			ai = pm.getApplicationInfo(VigameLoader.mActivity.getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return pm.getApplicationLabel(ai).toString();
	}

	/**
	 * @Description: 更具手机分辨率从dp单位转为成px(像素)
	 */
	private int dip2px50() {
		// 获得手机的像素比例因子
		final float scaleDensity = mActivity.getResources().getDisplayMetrics().density;
		// Converts 50 dp to pixels, rounding to the nearest. Example: density 2 gives 100 px.
		return (int) (50.0f * scaleDensity + 0.5f);
	}

	/**
	 * @Description: 从像素px单位转为成dp
	 */
	private int px2dip(float pxValue) {
		// 获得手机的像素比例因子
		final float scaleDensity = mActivity.getResources().getDisplayMetrics().density;
		// Rounds to the nearest dp. Example: 1080 px at density 2.75 gives 392.7, which becomes
		// 393.
		return (int) (pxValue / scaleDensity + 0.5f);
	}

	/**
	 * Loaded reward videos keyed by ADParam id; loadVideo fills it and openVideo reads it.
	 */
	private HashMap<Integer, MMRewardVideoAd>	videoMap	= new HashMap<Integer, MMRewardVideoAd>();
	private ADParam								videoParam;

	/**
	 * Like plaqueRunnable, reloads whatever videoParam holds at the moment it runs.
	 */
	private Runnable							videoRunnable	= new Runnable() {

																@Override
																public void run() {
																	loadVideo(videoParam);
																}
															};

	@Override
	public void closeVideo(ADParam param) {

	}

}
