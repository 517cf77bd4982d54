/*
 * Drives the SDK's VideoAd and AdNative instances from the host and prints every callback.
 * serveAds registers the video and feed replies on the AdServer, plus plain paths for the video
 * file and the tracking URLs. start inits VideoAd with a listener that plays the ad once it is
 * ready and, when playback starts, looks for the end card's close button. It also asks for a
 * second video by id. AdNative is then inited and loaded, and its receive callback reports a
 * display and then a tap of the ad.
 */
package example;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.prilador.sdk.AdNative;
import com.prilador.sdk.AdNativeListener;
import com.prilador.sdk.NativeAdInfo;
import com.prilador.sdk.VideoAd;
import com.prilador.sdk.VideoAdListener;
import com.prilador.sdk.imp.OnVideoAdStateListener;

import standin.AdServer;

/**
 * The host's part for the ad SDK's video and native ads: loads a video ad and plays it once it is
 * cached and closes its end card, loads one by id, and loads a native ad, shows it and taps it;
 * prints what the SDK reports.
 */
final class VideoAdsPart {

    /** The system's part (StartExample): the stand-in ad server's video and native ads, and the video file. */
    static void serveAds(AdServer server) {
        // The shared prefix of the impression, progress and video-event URLs in the video reply,
        // served below under /track/.
        String track = "http://api.adservice.example/track/";
        // ad returns the server, so the feed reply is chained on; server() then gives the object
        // whose serve adds plain paths, here the video file and the tracking prefix.
        server.ad("video", "{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":3,\"img\":\"\",\"title\":\"\",\"desc\":\"\",\"txt\":\"\","
                + "\"ctrl\":{\"issuona\":1},\"act\":1,\"lpg\":\"http://api.adservice.example/landing\",\"adw\":0,\"adh\":0,\"logo\":\"\","
                + "\"html\":\"\",\"icon\":\"\",\"dplink\":\"\",\"imp\":[\"" + track + "imp\"],\"videoext\":{\"vurl\":"
                + "\"https://v.videoads.example/v/example.mp4\",\"lurl\":\"\",\"lpic\":\"\",\"vhtml\":\"<html>end card</html>\","
                + "\"pt\":{\"2\":[\"" + track + "pt2\"]},\"words\":[\"{\\\"s\\\":1,\\\"w\\\":\\\"Play now\\\",\\\"c\\\":\\\"#ffcc00\\\"}\"],"
                + "\"vt\":{\"vs\":[\"" + track + "vs\"],\"vc\":[\"" + track + "vc\"]}}}}")
                .ad("feed", "{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":1,\"img\":\"http://api.adservice.example/img/1.png\","
                + "\"title\":\"Example game\",\"desc\":\"\",\"txt\":\"Play it now\",\"act\":1,\"lpg\":\"http://api.adservice.example/landing\","
                + "\"adw\":300,\"adh\":300,\"logo\":\"\",\"html\":\"\",\"icon\":\"\",\"dplink\":\"\",\"imp\":[\"" + track + "imp\"]}}")
                .server().serve("/v/example.mp4", "example video bytes").serve("/track/", "ok");
    }

    static void start(Activity host) {
        // The same instance is used inside the listener for isVideoReady and playVideoAd.
        final VideoAd videoAd = VideoAd.getInstance();
        videoAd.init(host, AdSdkPart.APPID, new VideoAdListener() {
            public void onVideoAdReady() {
                HostActivity.print("video ads", "video ready " + videoAd.isVideoReady() + "; playing it");
                // Play is only asked for once the SDK reports the ad ready.
                videoAd.playVideoAd();
            }
            public void onVideoAdStart() {
                HostActivity.print("video ads", "video started");
                // The close button is looked for as soon as the video starts; closeEndCard keeps
                // retrying every 500 ms until the button appears.
                closeEndCard();
            }
            public void onVideoAdFailed(String message) { HostActivity.print("video ads", "video failed: " + message); }
            public void onVideoAdComplete() { HostActivity.print("video ads", "video complete"); }
            public void onVideoAdClose() { HostActivity.print("video ads", "video closed"); }
            public void onVideoAdProgress(int num, int all) { HostActivity.print("video ads", "video at " + num + "/" + all + " s"); }
        });
        // The per-id listener prints only readiness and failure; its other callbacks are left
        // empty.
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
            // The ad's index is what identifies it in the display and click calls that follow.
            public void onAdRecieved(String msg, NativeAdInfo info) {
                HostActivity.print("video ads", "native ad \"" + info.getTitle() + "\": " + info.getTxt() + ", image "
                        + info.getImage_url() + ", landing page " + info.getLpg());
                // The display is reported before the tap, so the impression comes ahead of the
                // click.
                adNative.onDisplay(info.getIndex());
                // The user taps the ad.
                adNative.setOnClickListener(info.getIndex(), 20, 30, 21, 31);
            }
            public void onAdFailed(String errorMessage) { HostActivity.print("video ads", "native ad failed: " + errorMessage); }
        });
        // Called after init, which gave AdNative its listener, so the received ad has somewhere to
        // go.
        adNative.loadAdNativeData();
    }

    /** The user's part: the video played, its end card shows a close button, and the user presses it. */
    private static void closeEndCard() {
        // Only resumed activities are searched, so the button is found once its screen is in
        // front; the first screen holding a view tagged closebutton wins.
        for (Activity screen : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            View close = screen.getWindow().getDecorView().findViewWithTag("closebutton");
            if (close != null) {
                HostActivity.print("video ads", "user closes the end card");
                // return ends the search, so exactly one click is made and no retry is posted.
                close.performClick();
                return;
            }
        }
        // No button yet: try again in 500 ms on the main looper, repeating until a button is
        // found.
        new Handler(Looper.getMainLooper()).postDelayed(VideoAdsPart::closeEndCard, 500);
    }
}
