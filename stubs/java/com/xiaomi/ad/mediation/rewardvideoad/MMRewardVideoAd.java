/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service, not rebuilt here): a loaded reward video.
 * showAd shows it as a plain full-screen dialog that "plays" for VIDEO_MILLIS: shown when it appears,
 * clicked on a tap, completed and rewarded when the time is up, closed when the dialog goes (back key
 * or dismiss); skipped when that comes before the end.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdError;

public class MMRewardVideoAd {

    public static final long VIDEO_MILLIS = 5000;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClosed(MMRewardVideoAd ad);
    }

    private final String mTagId;
    private final MMAdReward mReward;
    private RewardVideoAdInteractionListener mListener;

    MMRewardVideoAd(String tagId, MMAdReward reward) {
        mTagId = tagId;
        mReward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        final MMRewardVideoAd ad = this;
        final Handler handler = new Handler(Looper.getMainLooper());
        final boolean[] ended = { false };
        final Runnable end = new Runnable() {
            @Override
            public void run() {
                ended[0] = true;
                mListener.onAdVideoComplete(ad);
                mListener.onAdReward(ad, mReward);
            }
        };
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        TextView view = new TextView(activity);
        view.setText("Reward video " + mTagId);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(20, 120, 60));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(ad);
            }
        });
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                mListener.onAdShown(ad);
                handler.postDelayed(end, VIDEO_MILLIS);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                handler.removeCallbacks(end);
                if (!ended[0]) {
                    mListener.onAdVideoSkipped(ad);
                }
                mListener.onAdClosed(ad);
            }
        });
        dialog.show();
    }
}
