/*
 * Receives WeChat's requests and replies and only logs the requests. Each reply becomes a
 * SocialResult with retCode 1 for ERR_OK and 0 otherwise, a reason chosen from the error, and a
 * login reply's auth code. The result goes to the callback held in WeChatApi, if one is set.
 */
package com.ralbeFen.WeChat;

import android.util.Log;

import com.ralbeFen.SocialResult;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Turns WeChat's reply into a SocialResult (1 on success, 0 else, with a login reply's auth code)
 * for the host's callback.
 */
public class WeChatEventHandler implements IWXAPIEventHandler {
    private static final String TAG = "WeChat.EventHandler";

    @Override
    public void onReq(BaseReq req) {
        Log.d(TAG, "onReq: type = " + req.getType());
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp: type = " + resp.getType() + " errCode = " + resp.errCode);
        SocialResult result = new SocialResult();
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            result.setRetCode(1);
            result.setReason("成功");
        } else {
            // Any code other than ERR_OK fails. The reason prefers the cancel text, then WeChat's
            // errStr if it is not empty, then the bare code: errCode -1 with an empty errStr gives
            // "错误码 -1".
            result.setRetCode(0);
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                result.setReason("用户取消");
            } else if (resp.errStr != null && resp.errStr.length() > 0) {
                result.setReason(resp.errStr);
            } else {
                result.setReason("错误码 " + resp.errCode);
            }
        }
        // Only an auth reply carries a code. For other replies code stays null, and getHashMap
        // leaves the "code" key out.
        if (resp instanceof SendAuth.Resp) {
            result.setCode(((SendAuth.Resp) resp).code);
        }
        // With no callback registered, the result is dropped.
        if (WeChatApi.mResultCallback != null) {
            WeChatApi.mResultCallback.onResult(result);
        }
    }
}
