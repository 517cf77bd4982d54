/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service, not rebuilt here): a banner. loadAndShow
 * answers on the main thread: with an ad-unit code it puts a plain banner view into the config's
 * container (clicks reach the listener), else it reports an error.
 */
package com.xiaomi.ad.mediation.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdBanner {

    public interface BannerAdInteractionListener {
        void onAdLoad();

        void onError(MMAdError error);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }

    private final String mTagId;
    private View mView;

    public MMAdBanner(Context context, String tagId) {
        mTagId = tagId;
    }

    public void onCreate() {
    }

    public void loadAndShow(final MMAdConfig config, final BannerAdInteractionListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(mTagId)) {
                    listener.onError(new MMAdError(MMAdError.LOAD_NO_AD_UNIT, "no ad unit"));
                    return;
                }
                ViewGroup container = config.getBannerContainer();
                float density = container.getResources().getDisplayMetrics().density;
                TextView view = new TextView(container.getContext());
                view.setText("Banner ad " + mTagId);
                view.setGravity(Gravity.CENTER);
                view.setTextColor(Color.WHITE);
                view.setBackgroundColor(Color.rgb(30, 90, 160));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClicked();
                    }
                });
                mView = view;
                container.addView(view, new ViewGroup.LayoutParams((int) (config.viewWidth * density),
                        (int) (config.viewHeight * density)));
                listener.onAdLoad();
                listener.onAdShow();
            }
        });
    }

    /** Takes the banner's view out of its container. */
    public void destroy() {
        if (mView != null && mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        mView = null;
    }
}
