/*
 * Holds one ad and up to five listeners or callbacks set by the ad view, and turns the page
 * script's calls into listener events. Script calls arrive off the main thread, so each bridge
 * method only posts a Runnable to a main-looper handler. The fields are read when that Runnable
 * runs, so setters called in between still take effect. A listener left null is skipped, so one
 * bridge serves banner, interstitial and splash views alike.
 */
package com.prilador.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.prilador.sdk.utils.SDKLog;

import java.util.ArrayList;

/**
 * The "wzad" bridge of WZAdWebView: the ad page's script calls click(), show() and close(); each
 * call is handed to the main thread, where click() gives the ad's click list to the
 * WebViewOnClickCallBack (which reports it) and every call tells whichever listener is set.
 */
public class JavaScriptInterface {
    private final Context context;
    /**
     * Every script call is posted here, so listeners and the close broadcast run on the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdEntity ad;
    /**
     * Touch points of the last touch; in this class they feed only the click log line.
     */
    private float dx, dy, ux, uy;
    private WebViewOnClickCallBack webViewOnClickCallBack;
    private AdBannerListener bannerListener;
    private InterstitialAdListener interstitialAdListener;
    private SplashAdListener splashAdListener;
    /**
     * Handed back to the state listener with every event; it is set together with that listener.
     */
    private String adSign;
    private InterstitialAdStateListener interstitialAdStateListener;

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    public void setAd(AdEntity ad) {
        this.ad = ad;
    }

    /** The last touch on the ad view, down and up points. */
    public void setTouchCoordinate(float dx, float dy, float ux, float uy) {
        this.dx = dx;
        this.dy = dy;
        this.ux = ux;
        this.uy = uy;
    }

    public void setWebViewOnClickCallBack(WebViewOnClickCallBack callBack) {
        this.webViewOnClickCallBack = callBack;
    }

    public void setBannerListener(AdBannerListener listener) {
        this.bannerListener = listener;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.interstitialAdListener = listener;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.splashAdListener = listener;
    }

    public void setInterstitialAdStateListener(String adSign, InterstitialAdStateListener listener) {
        this.adSign = adSign;
        this.interstitialAdStateListener = listener;
    }

    /** The page was clicked: report the ad's click list and tell the listeners. */
    @JavascriptInterface
    public void click() {
        // Only methods marked @JavascriptInterface can be called from the page; the work is posted
        // because the call does not come in on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SDKLog.e("JavaScriptInterface", "click at " + dx + "," + dy + " " + ux + "," + uy);
                // The click list is copied, so the callback gets its own list. With no ad set, the
                // click is not reported, but the listeners still hear it.
                if (webViewOnClickCallBack != null && ad != null) {
                    webViewOnClickCallBack.onWebViewClick(new ArrayList<String>(ad.click));
                }
                if (bannerListener != null) {
                    bannerListener.onAdClick();
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialAdClick();
                }
                if (interstitialAdStateListener != null) {
                    interstitialAdStateListener.onInterstitialAdClick(adSign);
                }
                if (splashAdListener != null) {
                    splashAdListener.onSplashAdClick();
                }
            }
        });
    }

    /** The page shows itself. */
    @JavascriptInterface
    public void show() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerListener != null) {
                    // Unlike the other listeners, the banner listener gets the ad itself, which is
                    // null if setAd was never called.
                    bannerListener.onAdShow(ad);
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialAdShow();
                }
                if (interstitialAdStateListener != null) {
                    interstitialAdStateListener.onInterstitialAdShow(adSign);
                }
                if (splashAdListener != null) {
                    splashAdListener.onSplashAdShow();
                }
            }
        });
    }

    /** The page closes itself: the interstitial screen closes through its broadcast. */
    @JavascriptInterface
    public void close() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only an interstitial has a screen to close, so the broadcast goes out only when
                // an interstitial listener is set. Its action must match the receiver's filter
                // exactly.
                if (interstitialAdListener != null || interstitialAdStateListener != null) {
                    context.sendBroadcast(new Intent("com.prilador.sdk.clocseInterstitialAdActivity"));
                }
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialAdClose();
                }
                if (interstitialAdStateListener != null) {
                    interstitialAdStateListener.onInterstitialAdClose(adSign);
                }
                if (splashAdListener != null) {
                    // For a splash, the page closing itself counts as the ad being dismissed.
                    splashAdListener.onSplashAdDismiss();
                }
            }
        });
    }
}
