/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service, not rebuilt here): the reward video
 * loader. A load answers on the main thread: a video ad when an ad-unit code is given, else an error.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdRewardVideo {

    public interface RewardVideoAdListener {
        void onRewardVideoAdLoadError(MMAdError error);

        void onRewardVideoAdLoaded(MMRewardVideoAd ad);
    }

    private final String mTagId;

    public MMAdRewardVideo(Context context, String tagId) {
        mTagId = tagId;
    }

    public void onCreate() {
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mTagId)) {
                    listener.onRewardVideoAdLoadError(new MMAdError(MMAdError.LOAD_NO_AD_UNIT, "no ad unit"));
                } else {
                    listener.onRewardVideoAdLoaded(new MMRewardVideoAd(mTagId, new MMAdReward()));
                }
            }
        });
    }
}
