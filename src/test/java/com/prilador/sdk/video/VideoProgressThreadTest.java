package com.prilador.sdk.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoProgressThreadTest {

    @Test
    public void playingVideoReportsWholeSecondsUntilStopped() throws Exception {
        final List<List<Integer>> progress = new ArrayList<List<Integer>>();
        VideoPlayerView player = new VideoPlayerView(RuntimeEnvironment.getApplication());
        player.addCallback(new VideoPlayerListener() {
            public void onVideoPlay(Player p) {}
            public void onVideoPause(Player p) {}
            public void onVideoResume(Player p) {}
            public void onVideoComplete(Player p) {}
            public void onVideoError(Player p) {}
            public void onVideoClick(Player p) {}
            public void onVideoVolumeChanged(Player p, int volume) {}
            public void onVideoProgress(Player p, int position, int duration) {
                progress.add(Arrays.asList(position, duration));
            }
        });
        shadowOf(player.getVideoView()).setDuration(10000);

        // playAd starts the TrackingVideoView, which starts the progress thread.
        player.playAd("/cache/video.mp4");
        player.getVideoView().seekTo(3400);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(Arrays.asList(3, 10)), progress);
        TextView countdown = (TextView) player.findViewWithTag("countdowntextview");
        assertEquals("7秒", countdown.getText().toString());

        player.stopAd();
        player.getVideoView().seekTo(4000);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, progress.size());
    }
}
