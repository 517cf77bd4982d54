package com.norneVio;

import android.app.Activity;

import com.libVigame.VigameLog;

/**
 * The ad framework's plug-in: each agent wraps one ad source. The framework creates it, calls
 * init with the game's activity, hands it the source's settings in loadAdSource, and then loads,
 * opens and closes ads with an ADParam each; the agent reports the outcome on that param.
 */
public abstract class BaseADAgent {

    protected Activity mActivity;

    /**
     * An override must call this or set mActivity itself.
     */
    public boolean init(Activity activity) {
        mActivity = activity;
        return true;
    }

    /** Called by the agent once it is ready for loads. */
    public void onInitFinish() {
        // Only logs; the framework hears nothing else here.
        VigameLog.i("BaseADAgent", getAgentName() + " init finish");
    }

    public abstract String getAgentName();

    public abstract void loadAdSource(ADSourceParam sourceParam);

    public abstract void loadSplash(ADParam param);

    public abstract void openSplash(ADParam param);

    /**
     * These names are the plug-in contract, and an override must match them exactly.
     */
    public abstract void loadIntersitial(ADParam param);

    public abstract void openIntersitial(ADParam param);

    public abstract void closeIntersitial(ADParam param);

    public abstract void loadBanner(ADParam param);

    public abstract void openBanner(ADParam param);

    public abstract void closeBanner(ADParam param);

    public abstract void loadVideo(ADParam param);

    public abstract void openVideo(ADParam param);

    public abstract void closeVideo(ADParam param);

    public abstract void loadOfferWall(ADParam param);

    public abstract void openOfferWall(ADParam param);

    /** Message (native feed) ads: only agents that have them override these. */
    public void loadMsg(ADParam param) {
    }

    /**
     * Empty by default, so the request goes unanswered and its ADParam status stays as it was.
     */
    public void openMsg(ADParam param) {
    }

    public void closeMsg(ADParam param) {
    }
}
