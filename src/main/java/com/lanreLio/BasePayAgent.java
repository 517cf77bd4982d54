package com.lanreLio;

import android.app.Activity;

/**
 * A pay agent of the pay framework: it loads its fee file, charges through its channel and hands the
 * result of each payment to the framework's listener.
 */
public abstract class BasePayAgent {

    /** Where the framework hears how each payment ended. */
    public interface PayListener {
        void onPayFinish(PayParams payParams);
    }

    protected FeeInfo mFeeInfo;
    protected Activity mActivity;
    private boolean mInited = false;
    private PayListener mPayListener;

    public abstract boolean init(Activity activity);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract int getPayType();

    public abstract int getPayAttribute();

    /** The fee file, an asset of the app. */
    public abstract String getFeeInfoFileName();

    public void setPayListener(PayListener listener) {
        mPayListener = listener;
    }

    public boolean isInited() {
        return mInited;
    }

    /** Loads the agent's fee file into mFeeInfo; the activity becomes the agent's. */
    public boolean initFeeInfo(Activity activity) {
        // Kept even when loading fails, so the agent has its activity either way.
        mActivity = activity;
        FeeInfo feeInfo = new FeeInfo();
        // On a failed load, mFeeInfo keeps its previous value, which is null on the first call.
        if (!feeInfo.loadXmlFile(activity, getFeeInfoFileName())) {
            return false;
        }
        mFeeInfo = feeInfo;
        return true;
    }

    public void onInitFinish() {
        // Only this sets the flag, and it is never cleared.
        mInited = true;
    }

    public void onPayFinish(PayParams payParams) {
        // With no listener set, the result is dropped.
        if (mPayListener != null) {
            mPayListener.onPayFinish(payParams);
        }
    }
}
