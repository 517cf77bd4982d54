/*
 * Keeps one shared API instance that records the context and app id given to signIn. It also
 * implements the task result callbacks: onResult does nothing with results, and onError only logs.
 */
package com.prilador.sdk.api;

import android.content.Context;

import com.prilador.sdk.net.TaskEntity;
import com.prilador.sdk.utils.SDKLog;

/**
 * 
 * SDK主入口，提供登陆接口
 *
 */
public class UniplayAdAPI implements TaskEntity.OnResultListener {

    private final String ACT_CHANGE_PKG = "1001";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static UniplayAdAPI instance = new UniplayAdAPI();

    /**
     * 获取Uniplayapi api入口
     */
    public static UniplayAdAPI getInstance() {
        return instance;
    }
    
    
    private Context context;
    private String uniplayAppid;

    /**
     * 登录,保存context与appid.
     * @param context activity
     * @param appid
     * @param signRule 未使用
     */
    public void signIn(Context context,String appid,String signRule) {
        // signRule is not stored, so only context and appid survive the call.
        this.context = context;
        this.uniplayAppid = appid;
		SDKLog.e("mHandler", "signin");
    }
    
    
    @Override
    public void onResult(Object obj) {
    }

    @Override
    public void onError(Object obj) {
        // The try block keeps a logging failure from escaping the callback.
        try{
            SDKLog.i(getClass().getName(), "onError-->SIGNIN_RULE:");
        }catch(Exception e){
            
        }
    }

}
