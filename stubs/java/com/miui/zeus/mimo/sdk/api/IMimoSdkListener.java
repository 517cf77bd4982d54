/*
 * Stand-in for the Mimo ad SDK (an ad service, not rebuilt here): the answer to the SDK start.
 */
package com.miui.zeus.mimo.sdk.api;

public interface IMimoSdkListener {
    void onSdkInitSuccess();

    void onSdkInitFailed();
}
