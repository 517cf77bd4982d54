package example;

import android.app.Activity;

import com.prilador.sdk.AdNative;
import com.prilador.sdk.AdNativeListener;
import com.prilador.sdk.NativeAdInfo;
import com.prilador.sdk.VideoAd;
import com.prilador.sdk.VideoAdListener;
import com.prilador.sdk.imp.OnVideoAdStateListener;

/**
 * The host's part for the ad SDK's video and native ads: loads a video ad and plays it once it is
 * cached, loads one by id, and loads a native ad, shows it and taps it; prints what the SDK reports.
 */
final class VideoAdsPart {

    static void start(Activity host) {
        final VideoAd videoAd = VideoAd.getInstance();
        videoAd.init(host, AdSdkPart.APPID, new VideoAdListener() {
            public void onVideoAdReady() {
                HostActivity.print("video ads", "video ready " + videoAd.isVideoReady() + "; playing it");
                videoAd.playVideoAd();
            }
            public void onVideoAdStart() { HostActivity.print("video ads", "video started"); }
            public void onVideoAdFailed(String message) { HostActivity.print("video ads", "video failed: " + message); }
            public void onVideoAdComplete() { HostActivity.print("video ads", "video complete"); }
            public void onVideoAdClose() { HostActivity.print("video ads", "video closed"); }
            public void onVideoAdProgress(int num, int all) { HostActivity.print("video ads", "video at " + num + "/" + all + " s"); }
        });
        videoAd.setOnVideoAdStateListener(new OnVideoAdStateListener() {
            public void onVideoAdReadySuccess(String adId) {
                HostActivity.print("video ads", "video " + adId + " ready " + videoAd.isVideoReady(adId));
            }
            public void onVideoAdFailed(String adId, String adError) { HostActivity.print("video ads", "video " + adId + " failed: " + adError); }
            public void onVideoAdStart(String adId) {}
            public void onVideoAdComplete(String adId) {}
            public void onVideoAdClose(String adId) {}
            public void onVideoAdProgress(int currentTime, int videoTime, String adId) {}
        });
        videoAd.loadVideoAd();
        // Asked while the first request runs: the SDK asks again a moment later.
        videoAd.loadVideoAd("example-video-2");

        final AdNative adNative = AdNative.getInstance();
        adNative.init(host, AdSdkPart.APPID, new AdNativeListener() {
            public void onAdRecieved(String msg, NativeAdInfo info) {
                HostActivity.print("video ads", "native ad \"" + info.getTitle() + "\": " + info.getTxt() + ", image "
                        + info.getImage_url() + ", landing page " + info.getLpg());
                adNative.onDisplay(info.getIndex());
                // The user taps the ad.
                adNative.setOnClickListener(info.getIndex(), 20, 30, 21, 31);
            }
            public void onAdFailed(String errorMessage) { HostActivity.print("video ads", "native ad failed: " + errorMessage); }
        });
        adNative.loadAdNativeData();
    }
}
