/*
 * Starts the HyDJ SDK when the application is created, using the AppId and AppKey values from the
 * same fee file the payment agent reads. Initialisation finishes asynchronously: the callback
 * either calls onInitFinish or clears mIsInited.
 */
package com.lanreLio.PayAgents;

import android.app.Application;
import android.content.Context;

import com.lanreLio.BasePayApplicationAgent;
import com.lanreLio.FeeInfo;
import com.libVigame.VigameLog;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;

public class MiApplicationAgent extends BasePayApplicationAgent {

    private String TAG = "MiApplicationAgent";
    private Application mApplication;

    @Override
    public void attachBaseContext(Application app, Context base) {
    }

    @Override
    public void onCreate(Application app) {
        mApplication = app;
        FeeInfo feeInfo = new FeeInfo();
        feeInfo.loadXmlFile(app, MiAgent.PAYFILE);

        String appId = feeInfo.getValue("AppId");
        String appKey = feeInfo.getValue("AppKey");
        // If either value is missing, HyDJ.init is never called and neither callback runs.
        if (appId != null && appKey != null) {
            HyDJ.init(app, appId, appKey, new InitCallback() {

                @Override
                public void onInitCompleted() {
                    VigameLog.w(TAG, "init success");
                    onInitFinish();
                }

                @Override
                public void onInitFail(String msg) {
                    VigameLog.w(TAG, "init fail");
                    mIsInited = false;
                }
            });
        }
    }

    /**
     * Passes the stored application back to HyDJ; onCreate must have run first, since mApplication
     * is only set there.
     */
    public void onTerminate() {
        HyDJ.getInstance().onTerminate(mApplication);
    }

    @Override
    public int getPayType() {
        return 0;
    }

}
