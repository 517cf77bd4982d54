package com.prilador.sdk.interf;

import android.content.Context;

import java.util.ArrayList;

/**
 * Decides from an ad's package rules (a package that must not be installed, or one that must be)
 * whether the ad may be shown.
 */
public interface DisplayRules {

    /**
     * 判断推广数据是否在有效期内
     *
     * @param context 上下文
     * @param deny_pkg 包名，已安装时不展示广告
     * @param have_pkg 包名，未安装时不展示广告
     * @param ruleUrl 规则上报URL列表
     * @return return true ad is on valid period of validity.
     */
    boolean isValid(Context context, String deny_pkg, String have_pkg, ArrayList<String> ruleUrl);
}
