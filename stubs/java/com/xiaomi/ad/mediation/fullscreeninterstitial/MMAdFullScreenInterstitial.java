/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service, not rebuilt here): the full-screen
 * interstitial loader. A load answers on the main thread: an ad when an ad-unit code is given, else
 * an error.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdFullScreenInterstitial {

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }

    private final String mTagId;

    public MMAdFullScreenInterstitial(Context context, String tagId) {
        mTagId = tagId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mTagId)) {
                    listener.onFullScreenInterstitialAdLoadError(new MMAdError(MMAdError.LOAD_NO_AD_UNIT, "no ad unit"));
                } else {
                    listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(mTagId));
                }
            }
        });
    }
}
