package com.prilador.sdk.interf;

import android.content.Context;

import java.util.ArrayList;

/**
 * The package list is compared with the promoted package name to decide whether a promotion is
 * still valid.
 */
public interface DisplayRules {

    /**
     * 判断推广数据是否在有效期内
     *
     * @param context 上下文
     * @param u_pkg  包名，用于对比推广时的包名值
     * @param u_aid 广告位ID
     * @param pkgArray 包名列表
     * @return return true ad is on valid period of validity.
     */
    boolean isValid(Context context, String u_pkg, String u_aid, ArrayList<String> pkgArray);
}
