package com.ralbeFen.WeChat;

import unnamed.SocialResultCallback;

/**
 * What the host gives the WeChat part: its WeChat app id, and where WeChat's replies go.
 */
public class WeChatApi {
    public static String APP_ID = "";

    /**
     * While null, WeChat's replies are logged and dropped.
     */
    public static SocialResultCallback mResultCallback = null;
}
