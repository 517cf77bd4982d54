/*
 * Routes a WeChat callback activity's intents to a registered static Callback, or to the WeChat
 * SDK with a WeChatEventHandler when no Callback is set.
 */
package com.ralbeFen.WeChat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatActivityHandler {
    /**
     * Static, so a single registration affects every handler instance.
     */
    public static Callback mWeChatActivityHandlerCallback = null;

    private IWXAPI api;

    public void onCreate(Context activity){
        if (mWeChatActivityHandlerCallback == null) {
            api = WXAPIFactory.createWXAPI(activity, WeChatApi.APP_ID);
            api.handleIntent(((Activity)activity).getIntent(), new WeChatEventHandler());
        }else {
            mWeChatActivityHandlerCallback.onCreate(activity);
        }
    }

    public void onNewIntent(Intent intent) {
        if (mWeChatActivityHandlerCallback == null) {
            // api is only created in onCreate's SDK branch, so onCreate must first run with no
            // callback set.
            api.handleIntent(intent, new WeChatEventHandler());
        } else {
            mWeChatActivityHandlerCallback.onNewIntent(intent);
        }
    }

    public interface Callback {
        void onCreate(Context activity);

        void onNewIntent(Intent intent);
    }
}
