package com.norneVio;

/** The settings of one ad source that the framework hands to its agent. */
public class ADSourceParam {

    /**
     * Set once; the agent reads it in loadAdSource.
     */
    private final String mAppId;

    public ADSourceParam(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }
}
