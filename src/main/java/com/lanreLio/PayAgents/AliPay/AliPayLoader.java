/*
 * Picks a payment backend at runtime by loading classes by name through the activity's class
 * loader, trying the app-based module first and the web-based one second. The chosen module is
 * kept in a static field that every later pay call forwards to, so init must succeed before pay is
 * called.
 */
package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;

public class AliPayLoader {
    /**
     * Set by init and stays null when neither class can be loaded.
     */
    private static AliPayModuleBase mAliPayModule = null;

    public static boolean init(Activity activity) {
        String alipaymodule = "com.lanreLio.PayAgents.AliPay.AliPayModuleApp";
        mAliPayModule = initModule(activity, alipaymodule);
        if (mAliPayModule != null) {
            return mAliPayModule.init();
        }

        // Reached only when the first class is absent or not a subclass of the base; if it loads
        // but its init returns false, this fallback is never tried.
        alipaymodule = "com.lanreLio.PayAgents.AliPay.AliPayModuleWeb";
        mAliPayModule = initModule(activity, alipaymodule);
        if (mAliPayModule != null) {
            return mAliPayModule.init();
        }

        return false;
    }

    private static AliPayModuleBase initModule(Activity activity, String className) {
        if (className == null) {
            return null;
        }

        AliPayModuleBase payModule = null;
        ClassLoader classLoader = activity.getClass().getClassLoader();
        try {
            Class<AliPayModuleBase> aliPayAPI = AliPayModuleBase.class;
            Class<?> aliPayApiImpl = classLoader.loadClass(className);
            // Guards the cast below; any load or instantiation exception also yields null.
            if (aliPayAPI.isAssignableFrom(aliPayApiImpl)){
                payModule = (AliPayModuleBase) aliPayApiImpl.newInstance();
            }
        } catch (Exception e) {
            payModule = null;
        }

        return payModule;
    }

    public static void pay(Activity activity, int payId, int payPrice, String subject, String body, String userData, AliPayCallback aliPayCallback) {
        mAliPayModule.pay(activity, payId, payPrice, subject, body, userData, aliPayCallback);
    }
}
