package com.prilador.sdk.video;

import android.widget.VideoView;

/**
 * Interface for participating in playback.
 */
public interface Player {

    /**
     * Play ad
     */
    void playAd(String data);

    /**
     * Stop Ad
     */
    void stopAd();

    /**
     * Gets the VideoView associated with this player.
     *
     * @return VideoView
     */
    VideoView getVideoView();

    /**
     * Adds a callback to this player.
     *
     * @param callback VideoPlayerCallback listener.
     */
    void addCallback(VideoPlayerListener callback);


    /**
     * Removes a callback from this player.
     *
     * @param callback VideoPlayerCallback listener.
     */
    void removeCallback(VideoPlayerListener callback);
}
