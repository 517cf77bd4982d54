/*
 * Callbacks for a banner ad being shown, clicked, or failing with an error message.
 */
package com.prilador.sdk;

public interface AdBannerListener {
    public void onAdShow(Object info);

    public void onAdClick();

    public void onAdError(String error);
}
