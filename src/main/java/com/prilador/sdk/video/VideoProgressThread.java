package com.prilador.sdk.video;

import android.os.Handler;
import android.os.Looper;
import android.widget.VideoView;

import java.util.List;

/**
 * Polls the player's video while it plays and reports each new whole second to the callbacks as
 * onVideoProgress(player, position, duration) in seconds, the unit of the ad's "pt" report keys.
 * The video is read and the callbacks are called on the main thread; after quit() none is called.
 */
public class VideoProgressThread extends Thread {
    private static final long POLL_MS = 200;

    private final Player player;
    private final List<VideoPlayerListener> callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean quit;
    /**
     * -1 so the first report, at second 0, is not skipped; read and written only on the main
     * thread.
     */
    private int lastSecond = -1;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (quit || player == null) {
                return;
            }
            VideoView video = player.getVideoView();
            if (video == null || !video.isPlaying()) {
                return;
            }
            // Whole seconds, truncated: 90500 ms gives 90, and 4999 ms of play still reports 4.
            int duration = video.getDuration() / 1000;
            int position = video.getCurrentPosition() / 1000;
            // Until the video is prepared its duration is unknown (-1).
            if (duration <= 0 || position == lastSecond) {
                return;
            }
            lastSecond = position;
            synchronized (callbacks) {
                for (VideoPlayerListener callback : callbacks) {
                    callback.onVideoProgress(player, position, duration);
                }
            }
        }
    };

    public VideoProgressThread(Player player, List<VideoPlayerListener> callbacks) {
        super("VideoProgressThread");
        this.player = player;
        this.callbacks = callbacks;
    }

    @Override
    public void run() {
        while (!quit) {
            // Dropping the queued report first keeps at most one waiting when the main thread
            // lags.
            handler.removeCallbacks(report);
            handler.post(report);
            try {
                sleep(POLL_MS);
            } catch (InterruptedException e) {
                // quit() interrupts the sleep, so the thread ends at once rather than after up to
                // 200 ms.
                return;
            }
        }
    }

    /** Stops polling; a report already queued is dropped. */
    public void quit() {
        quit = true;
        handler.removeCallbacks(report);
        interrupt();
    }
}
