/*
 * Sets up three of the ad SDK's views on the host screen and prints every listener callback
 * through HostActivity.print. serveAds registers one reply per slot name on an AdServer before the
 * host starts. start then lays a vertical column over the content, adds a banner, and loads an
 * interstitial that shows itself from its ready callback. It also places a splash view in a
 * fixed-height container. All three views use AdSdkPart.APPID.
 */
package example;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.prilador.sdk.AdBannerListener;
import com.prilador.sdk.AdSize;
import com.prilador.sdk.AdView;
import com.prilador.sdk.InterstitialAd;
import com.prilador.sdk.InterstitialAdListener;
import com.prilador.sdk.SplashAdListener;
import com.prilador.sdk.SplashAdView;

import standin.AdServer;

/**
 * The host's part for the ad SDK's views: a banner in its layout, an interstitial shown once ready,
 * and a splash in a container; prints what each listener reports.
 */
final class AdViewsPart {

    /** What the stand-in ad server answers for the example's banner, interstitial and splash slots. */
    static void serveAds(AdServer server) {
        // Each of the three slots gets the same reply with the slot name put into its click URL,
        // impression URL and HTML body, so a request or page shows which view asked; for example,
        // "banner" yields a click URL ending in /click/banner.
        for (String slot : new String[] {"banner", "interst", "splash"}) {
            server.ad(slot, "{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":4,\"img\":\"\",\"title\":\"\",\"desc\":\"\",\"txt\":\"\","
                    + "\"click\":[\"http://api.adservice.example/click/" + slot + "\"],\"imp\":[\"http://api.adservice.example/imp/"
                    + slot + "\"],\"act\":1,\"lpg\":\"http://api.adservice.example/lpg\",\"adw\":0,\"adh\":0,\"logo\":\"\","
                    + "\"html\":\"<html><body>" + slot + " ad</body></html>\",\"icon\":\"\",\"dplink\":\"\"}}");
        }
    }

    static void start(final Activity host) {
        LinearLayout layout = new LinearLayout(host);
        layout.setOrientation(LinearLayout.VERTICAL);
        // addContentView lays the column over whatever the activity already shows instead of
        // replacing it; -1 is MATCH_PARENT for both width and height.
        host.addContentView(layout, new ViewGroup.LayoutParams(-1, -1));

        AdView banner = new AdView(host, AdSize.Size_320X50, AdSdkPart.APPID);
        banner.setAdListener(new AdBannerListener() {
            // The listener gets only an Object, so its runtime class name is what identifies where
            // the banner was shown.
            public void onAdShow(Object info) { HostActivity.print("banner", "shown in " + info.getClass().getSimpleName()); }
            public void onAdClick() { HostActivity.print("banner", "clicked"); }
            public void onAdError(String error) { HostActivity.print("banner", "error " + error); }
        });
        layout.addView(banner);

        final InterstitialAd interstitial = new InterstitialAd(host, AdSdkPart.APPID);
        interstitial.setInterstitialAdListener(new InterstitialAdListener() {
            public void onInterstitialAdReady() {
                HostActivity.print("interstitial", "ready");
                // Showing from the ready callback means the ad appears only after a load succeeds;
                // on failure only onInterstitialAdFailed prints and nothing is shown.
                interstitial.showInterstitialAd(host);
            }
            public void onInterstitialAdClick() { HostActivity.print("interstitial", "clicked"); }
            public void onInterstitialAdShow() { HostActivity.print("interstitial", "shown"); }
            public void onInterstitialAdFailed(String message) { HostActivity.print("interstitial", "failed " + message); }
            public void onInterstitialAdClose() { HostActivity.print("interstitial", "closed"); }
        });
        // The listener is set before this call, so any ready or failed report from the load has a
        // receiver.
        interstitial.loadInterstitialAd();

        FrameLayout container = new FrameLayout(host);
        // The splash container is full width and 400 px high below the banner; the SplashAdView
        // reference is not stored and gets its container and listener through the constructor.
        layout.addView(container, new LinearLayout.LayoutParams(-1, 400));
        new SplashAdView(host, container, AdSdkPart.APPID, new SplashAdListener() {
            public void onSplashAdShow() { HostActivity.print("splash", "shown"); }
            public void onSplashAdFailed(String error) { HostActivity.print("splash", "failed " + error); }
            public void onSplashAdClick() { HostActivity.print("splash", "clicked"); }
            public void onSplashAdDismiss() { HostActivity.print("splash", "dismissed"); }
        });
    }
}
