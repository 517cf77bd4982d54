/*
 * Stand-in for the HyDJ pay SDK (a billing service, not served anywhere: not rebuilt). It keeps the
 * SDK's order of use (init with the app's keys, then the main activity's hook, then pay) and answers
 * every payment unpaid; only a test's own call of answerPaid(true) makes it answer paid.
 */
package com.xiaomi.hy.dj;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.hy.dj.purchase.RepeatPurchase;

public class HyDJ {

    private static final HyDJ instance = new HyDJ();
    private static boolean paid = false;

    private boolean inited = false;
    private Activity activity;

    public static HyDJ getInstance() {
        return instance;
    }

    /** For tests only: whether payments from now on answer paid. */
    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    public static void init(Application app, String appId, String appKey, InitCallback callback) {
        instance.inited = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(appKey);
        if (instance.inited) {
            callback.onInitCompleted();
        } else {
            callback.onInitFail("no app id or app key");
        }
    }

    public void onMainActivityCreate(Activity activity) {
        this.activity = activity;
    }

    public void onTerminate(Application app) {
        inited = false;
        activity = null;
    }

    public void aliPay(Activity activity, RepeatPurchase purchase, PayResultCallback callback) {
        charge(activity, purchase, callback);
    }

    public void wxPay(Activity activity, RepeatPurchase purchase, PayResultCallback callback) {
        charge(activity, purchase, callback);
    }

    private void charge(Activity activity, RepeatPurchase purchase, PayResultCallback callback) {
        final boolean ready = inited && this.activity == activity && purchase.getChargeCode() != null;
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!ready) {
                callback.onError(-1, "HyDJ not initialised for this activity");
            } else if (answer) {
                callback.onSuccess(purchase.getCpOrderId());
            } else {
                callback.onError(-18004, "not paid");
            }
        });
    }
}
