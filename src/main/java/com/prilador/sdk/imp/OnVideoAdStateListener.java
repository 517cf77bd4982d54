package com.prilador.sdk.imp;

/**
 * Callbacks are keyed by the request ad id, so one listener can serve several ads; the ad error
 * arrives as a plain string, not an ErrorMsg.
 */
public interface OnVideoAdStateListener {
    /**
     * video ad ready success.
     * 视频广告资源准备就绪
     *
     * @param adId request ad id 填充或广告位id
     */
    void onVideoAdReadySuccess(String adId);

    /**
     * video ad get failed fail is return adError.
     * 视频广告准备失败
     *
     * @param adId     request ad id  请求广告id
     * @param adError  ad get fail error.
     */
    void onVideoAdFailed(String adId, String adError);

    /**
     * video ad is start play.
     * 视频广告开始展示。
     *
     * @param adId  request ad id 填充或广告位id
     */
    void onVideoAdStart(String adId);

    /**
     * video ad is closed,it can continue to finish end card show.
     * 视频广告展示循环结束
     *
     * @param adId  request ad id 填充或广告位id
     *
     */
    void onVideoAdComplete(String adId);

    /**
     *  video ad close
     * 视频广告被关闭。
     *
     * @param adId   request ad id 填充或广告位id
     */
    void onVideoAdClose(String adId);

    /**
     * video ad  progress
     * 视频广告播放进度
     *
     * @param currentTime video current play time  当前播放进度
     * @param videoTime  video time 视频总时长
     * @param adId   request ad id 填充或广告位id
     */
    void onVideoAdProgress(int currentTime, int videoTime, String adId);
}
