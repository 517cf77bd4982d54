package com.prilador.sdk;

/**
 * What an interstitial tells its host: ready once the page has loaded, shown, clicked, failed, closed.
 */
public interface InterstitialAdListener {
    public void onInterstitialAdReady();

    public void onInterstitialAdClick();

    public void onInterstitialAdShow();

    public void onInterstitialAdFailed(String message);

    /**
     * Also called from the wzad bridge's close() when the page's script closes itself.
     */
    public void onInterstitialAdClose();
}
