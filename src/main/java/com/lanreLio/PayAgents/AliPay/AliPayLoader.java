package com.lanreLio.PayAgents.AliPay;

import android.app.Activity;

public class AliPayLoader {
    private static AliPayModuleBase mAliPayModule = null;

    public static boolean init(Activity activity) {
        String alipaymodule = "com.lanreLio.PayAgents.AliPay.AliPayModuleApp";
        mAliPayModule = initModule(activity, alipaymodule);
        if (mAliPayModule != null) {
            return mAliPayModule.init();
        }

        alipaymodule = "com.lanreLio.PayAgents.AliPay.AliPayModuleWeb";
        mAliPayModule = initModule(activity, alipaymodule);
        if (mAliPayModule != null) {
            return mAliPayModule.init();
        }

        return false;
    }

    private static AliPayModuleBase initModule(Activity activity, String aliPayApi) {
        if (aliPayApi == null) {
            return null;
        }

        AliPayModuleBase adModule = null;
        ClassLoader classLoader = activity.getClass().getClassLoader();
        try {
            Class<AliPayModuleBase> aliPayAPI = AliPayModuleBase.class;
            Class<?> aliPayApiImpl = classLoader.loadClass(aliPayApi);
            if (aliPayAPI.isAssignableFrom(aliPayApiImpl)){
                adModule = (AliPayModuleBase) aliPayApiImpl.newInstance();
            }
        } catch (Exception e) {
            adModule = null;
        }

        return adModule;
    }

    public static void pay(Activity activity, int payId, int payPrice, String subject, String body, String userData, AliPayCallback wxpPayCallback) {
        mAliPayModule.pay(activity, payId, payPrice, subject, body, userData, wxpPayCallback);
    }
}
