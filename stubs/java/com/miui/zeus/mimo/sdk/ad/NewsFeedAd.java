/*
 * Stand-in for the Mimo ad SDK (an ad service, not rebuilt here): a news-feed (native) ad. A load
 * answers on the main thread: with an ad-unit code, the given number of ads; else a failure.
 * updateAdView gives a loaded ad's plain view: its text reports a click, its "close" word a dismiss,
 * and it is present once it is on screen. recycle drops the ads and takes their views away.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

import java.util.ArrayList;
import java.util.List;

public class NewsFeedAd {

    private final MimoAdListener mListener;
    private final List<View> mViews = new ArrayList<>();
    private String mCode;
    private int mCount;

    public NewsFeedAd(MimoAdListener listener) {
        mListener = listener;
    }

    public void load(String code) {
        load(code, 1);
    }

    public void load(final String code, final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    mListener.onAdFailed("no ad unit");
                    return;
                }
                mCode = code;
                mCount = count;
                mListener.onAdLoaded(count);
            }
        });
    }

    /** The view of loaded ad number index, or null when there is none; convertView is not reused. */
    public View updateAdView(View convertView, int index) {
        if (index < 0 || index >= mCount) {
            return null;
        }
        LinearLayout view = new LinearLayout(convertView != null ? convertView.getContext() : MimoSdk.getContext());
        view.setBackgroundColor(Color.rgb(160, 90, 20));
        TextView text = new TextView(view.getContext());
        text.setText("Feed ad " + mCode + " #" + index);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClick();
            }
        });
        TextView close = new TextView(view.getContext());
        close.setText("close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.LTGRAY);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdDismissed();
            }
        });
        view.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        view.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mListener.onAdPresent();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        mViews.add(view);
        return view;
    }

    public void recycle() {
        for (View view : mViews) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        mViews.clear();
        mCount = 0;
    }
}
