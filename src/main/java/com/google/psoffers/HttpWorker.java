package com.google.psoffers;

import com.libVigame.base.HttpUtil;

public class HttpWorker {
    /** A blocking GET of the URL: the body, or null when it can't be had. */
    public static String getStringFromSiteURL(String url) {
        // Blocks for up to the connect and read timeouts, 10 s each, so keep it off the main
        // thread.
        return HttpUtil.get(url);
    }
}
