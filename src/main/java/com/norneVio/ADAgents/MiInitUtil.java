/*
 * Starts the Mimo SDK once per process and reports the outcome through a MiInitListener. Two
 * static flags shared by every caller hold the state: canInitSDk blocks a second start while one
 * is pending and is reopened when a start fails, and successFlag lets later callers get success at
 * once. Callers that arrive during a pending start receive a delayed failure and are expected to
 * call again, as MiNativeAgent.loadAdSource does.
 */
package com.norneVio.ADAgents;

import android.app.Activity;
import android.util.Log;

import com.norneVio.ADSourceParam;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.miui.zeus.mimo.sdk.api.IMimoSdkListener;

public class MiInitUtil {
    /**
     * True before the first start and again after a failed one; false while a start is pending and
     * for good after success.
     */
    private static boolean canInitSDk = true;
    /**
     * Set only by the success callback and never reset, so once true every later call succeeds
     * immediately.
     */
    private static boolean successFlag = false;

    /**
     * Only the first call starts the SDK. Later calls report success at once if it already
     * succeeded; otherwise they report failure with "mimo initing" after one second on the UI
     * thread while that start is pending. A failed start lets the next call start it again.
     */
    public static void initMiSdk(final ADSourceParam adSourceParam, final Activity context, final MiInitListener listener) {
        try {
            final String appid = adSourceParam.getAppId();
            Log.d("MiInitUtil", "appId=" + appid);
            //设置debug模式
            MimoSdk.setDebug(true);
            if (canInitSDk) {
                // Cleared before MimoSdk.init so that a call made while this start is pending
                // takes the else branch.
                canInitSDk = false;
                MimoSdk.init(context, appid, "fake_app_key", "fake_app_token", new IMimoSdkListener() {
                    @Override
                    public void onSdkInitSuccess() {
                        Log.d("MiInitUtil", "mimo init success");
                        successFlag = true;
                        listener.initSuccess();
                    }

                    @Override
                    public void onSdkInitFailed() {
                        Log.d("MiInitUtil", "mimo init fail");
                        // Reopens the gate so that the next call starts the SDK again.
                        canInitSDk = true;
                        listener.initFail("mimo init fail");
                    }
                });
                MimoSdk.setEnableUpdate(true);
            } else {
                if (successFlag) {
                    listener.initSuccess();
                } else {
                    // A background thread waits out the second without blocking the caller, and
                    // runOnUiThread then delivers the failure on the given activity's UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.initFail("mimo initing");
                                    }
                                });
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                }
            }
        } catch (Exception e) {
            // Exceptions from the calls above, such as a null adSourceParam, become a failure
            // whose text is "init error=" followed by the exception message.
            Log.d("MiInitUtil", "init error=" + e.getMessage());
            listener.initFail("init error=" + e.getMessage());
        }
    }
}
