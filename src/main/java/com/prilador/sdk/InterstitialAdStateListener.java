package com.prilador.sdk;

/**
 * The same events as InterstitialAdListener, each with the app id (ad sign) the ad was asked for.
 */
public interface InterstitialAdStateListener {
    public void onInterstitialAdReady(String u_appid);

    public void onInterstitialAdClick(String u_appid);

    public void onInterstitialAdShow(String u_appid);

    public void onInterstitialAdFailed(String message, String u_appid);

    /**
     * Called from the wzad bridge's close() with the adSign given to
     * setInterstitialAdStateListener.
     */
    public void onInterstitialAdClose(String u_appid);
}
