/*
 * Callback contract for video playback events; each method receives the Player that raised the
 * event, and the progress and volume methods also carry position, duration or volume values.
 */
package com.prilador.sdk.video;

public interface VideoPlayerListener {
    // 视频开始播放
    public void onVideoPlay(Player player);

    // 视频播放暂停
    public void onVideoPause(Player player);

    // 视频从新播放
    public void onVideoResume(Player player);

    //视频播放完成
    public void onVideoComplete(Player player);

    //视频播放出错
    public void onVideoError(Player player);

    //视频播放点击
    public void onVideoClick(Player player);

    //视频播放进度
    public void onVideoProgress(Player player, int currentPosition, int duration);

    //视频音量变化
    public void onVideoVolumeChanged(Player player, int volume);
}
