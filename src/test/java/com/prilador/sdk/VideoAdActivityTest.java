/*
 * Robolectric tests of the video ad screens, driven end to end. VideoAd loads an ad from AdServer
 * and caches its video; playVideoAd starts an activity whose intent is retargeted to
 * VideoAdActivity or, in the last test, also used for InterstitialAdActivity. VideoAdTest's
 * helpers then fake the platform player's prepare, progress, completion and touches. Assertions
 * follow the listener events in order, the report requests counted by path on the server, and
 * views found by tag or by type. There is no @Before, so each test calls SdkTestState.newApp() and
 * resets the server itself.
 */
package com.prilador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.prilador.sdk.utils.MD5;
import com.prilador.sdk.video.VideoPlayerView;
import com.prilador.sdk.video.flyview.NewsFlyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.AdServer;

/**
 * Runs under Robolectric so the started intents, services, video view state and main looper can be
 * read and driven through shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdActivityTest {

    @Test
    public void theVideoScreenPlaysWithTheSameExtrasAndATouchOnItsEndCardDownloadsTheApk() throws Exception {
        // SDK statics are cleared first, then the server is reset and given the config, the video
        // file and the report paths by serve.
        SdkTestState.newApp();
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = AdServer.start().reset();
        VideoAdTest.serve(server);
        // vmd5 is the MD5 of the served bytes, so caching succeeds; the replace inserts istouch 1
        // just before the empty lurl, and lpg points at an APK.
        server.ad("video", VideoAdTest.videoReply(VideoAdTest.VURL, MD5.getMD5(VideoAdTest.VIDEO), "",
                "http://api.adservice.example/app/game.apk").replace("\"lurl\":\"\"", "\"istouch\":1,\"lurl\":\"\""));
        // Listener callbacks are recorded as strings in call order and compared as whole lists.
        final List<String> events = new ArrayList<>();
        VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", new VideoAdListener() {
            public void onVideoAdReady() { events.add("ready"); }
            public void onVideoAdStart() { events.add("start"); }
            public void onVideoAdFailed(String message) { events.add("failed " + message); }
            public void onVideoAdComplete() { events.add("complete"); }
            public void onVideoAdClose() { events.add("close"); }
            public void onVideoAdProgress(int num, int all) { events.add("progress " + num + "/" + all); }
        });
        videoAd.loadVideoAd();
        // ready is reported only after the answer is parsed and the video is cached.
        SdkTestState.idleUntil(() -> events.contains("ready"));
        videoAd.playVideoAd();

        // The host starts the video screen with the extras VideoAd puts for InterstitialAdActivity.
        Intent intent = shadowOf(app).getNextStartedActivity().setClass(app, VideoAdActivity.class);
        VideoAdActivity screen = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        VideoPlayerView player = VideoAdTest.find(screen, VideoPlayerView.class);
        // The player plays the cached file, named DL_PATH plus the MD5 of the video URL.
        assertEquals(DownloadService.DL_PATH + MD5.getMD5(VideoAdTest.VURL), shadowOf(player.getVideoView()).getVideoPath());
        // The words fly in boxes 30 dp high; after a speed change they fly again.
        NewsFlyView words = VideoAdTest.find(screen, NewsFlyView.class);
        List<RectF> boxes = new ArrayList<>();
        // This canvas records only the rectangles passed to drawRoundRect, copying each one
        // because the caller may reuse the RectF.
        Canvas canvas = new Canvas() {
            @Override
            public void drawRoundRect(RectF rect, float rx, float ry, Paint paint) { boxes.add(new RectF(rect)); }
        };
        // Draws repeatedly, with the main looper idled between tries, until at least one word box
        // has been drawn.
        SdkTestState.idleUntil(() -> { words.draw(canvas); return !boxes.isEmpty(); });
        // 30 dp in pixels is 30 times the density; at density 1 the expected height is 30 px,
        // within 0.5.
        assertEquals(30 * screen.getResources().getDisplayMetrics().density, boxes.get(0).height(), 0.5f);
        // After the speed change the list is cleared and drawing is polled again, so boxes must
        // reappear.
        words.setMax_speed(3f);
        boxes.clear();
        SdkTestState.idleUntil(() -> { words.draw(canvas); return !boxes.isEmpty(); });
        // Playing to 2100 of 4000 ms gives progress 2/4 in whole seconds and passes second 2,
        // which sends the pt2 report; then the video completes.
        VideoAdTest.complete(player, VideoAdTest.play(player, 2100, 4000));
        VideoAdTest.waitForRequests(server, "/r/pt2", 1);
        VideoAdTest.waitForRequests(server, "/r/vc", 1);
        // On this screen the complete callback is not yet in the list when the video ends; it
        // arrives together with close.
        assertEquals(Arrays.asList("ready", "start", "progress 2/4"), events);
        // The close button is present once the video has ended.
        assertNotNull(root.findViewWithTag("closebutton"));

        // A touch on the end card: the click report with the touch point, and the APK's download.
        WebView endCard = VideoAdTest.find(screen, WebView.class);
        // Down and up share one time and the point (12, 34), so the pair forms a tap on the end
        // card.
        long now = SystemClock.uptimeMillis();
        endCard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 12, 34, 0));
        endCard.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 12, 34, 0));
        // With istouch 1 and an APK lpg, the tap starts DownloadService with action b and a
        // positive record id.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("b", download.getStringExtra("action"));
        assertTrue(download.getLongExtra("id", -1) > 0);
        VideoAdTest.waitForRequests(server, "/r/click", 1);

        root.findViewWithTag("closebutton").performClick();
        assertTrue(screen.isFinishing());
        // The close click adds complete and then close after the events from playback.
        assertEquals(Arrays.asList("ready", "start", "progress 2/4", "complete", "close"), events);
        VideoAdTest.waitForRequests(server, "/r/lpgclose", 1);
    }

    @Test
    public void withoutAnEndCardTheVideoEndShowsItsPortraitPicture() throws Exception {
        SdkTestState.newApp();
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = AdServer.start().reset();
        VideoAdTest.serve(server);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 40 by 100 image, taller than it is wide, so the ad's lpic is a portrait picture.
        ImageIO.write(new BufferedImage(40, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        server.server().serve("/img/end.png", png.toByteArray());
        String lpic = "http://api.adservice.example/img/end.png";
        // lpic is filled in and the lazy pattern empties vhtml up to its first closing html tag,
        // so the ad has no end card.
        server.ad("video", VideoAdTest.videoReply(VideoAdTest.VURL, MD5.getMD5(VideoAdTest.VIDEO), "", "http://api.adservice.example/lp")
                .replace("\"lpic\":\"\"", "\"lpic\":\"" + lpic + "\"").replaceAll("\"vhtml\":\".*?</html>\"", "\"vhtml\":\"\""));
        final List<String> events = new ArrayList<>();
        VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", new VideoAdListener() {
            public void onVideoAdReady() { events.add("ready"); }
            public void onVideoAdStart() { }
            public void onVideoAdFailed(String message) { }
            public void onVideoAdComplete() { }
            public void onVideoAdClose() { }
            public void onVideoAdProgress(int num, int all) { }
        });
        videoAd.loadVideoAd();
        SdkTestState.idleUntil(() -> events.contains("ready"));
        videoAd.playVideoAd();

        Intent intent = shadowOf(app).getNextStartedActivity().setClass(app, VideoAdActivity.class);
        VideoAdActivity screen = Robolectric.buildActivity(VideoAdActivity.class, intent).setup().get();
        // The picture is fetched while the video plays, into the SDK's folder under an "i_" name.
        SdkTestState.idleUntil(() -> new File(DownloadService.DL_PATH).list((dir, name) -> name.startsWith("i_")).length == 1);
        VideoPlayerView player = VideoAdTest.find(screen, VideoPlayerView.class);
        VideoAdTest.complete(player, VideoAdTest.play(player, 2100, 4000));

        // Without an end card the web view stays invisible when the video ends.
        assertEquals(View.INVISIBLE, VideoAdTest.find(screen, WebView.class).getVisibility());
    }

    @Test
    public void aPlayGameVideoPlaysAgainAndReportsItsCompletionOnce() throws Exception {
        // On the screen VideoAd starts (InterstitialAdActivity's video branch) and on VideoAdActivity.
        for (Class<? extends Activity> screenClass : Arrays.asList(InterstitialAdActivity.class, VideoAdActivity.class)) {
            SdkTestState.newApp();
            Application app = RuntimeEnvironment.getApplication();
            AdServer server = AdServer.start().reset();
            VideoAdTest.serve(server);
            server.ad("video", VideoAdTest.videoReply(VideoAdTest.VURL, MD5.getMD5(VideoAdTest.VIDEO), "", ""));
            VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", null);
            videoAd.loadVideoAd();
            SdkTestState.idleUntil(videoAd::isVideoReady);
            videoAd.playVideoAd();
            // The playgame extra makes the screen play the video again after its end.
            Intent intent = shadowOf(app).getNextStartedActivity().setClass(app, screenClass).putExtra("playgame", true);
            Activity screen = Robolectric.buildActivity(screenClass, intent).setup().get();
            VideoPlayerView player = VideoAdTest.find(screen, VideoPlayerView.class);
            // Prepared and played to 1000 of 3000 ms before the first completion.
            MediaPlayer mp = VideoAdTest.play(player, 1000, 3000);
            VideoAdTest.complete(player, mp);
            VideoAdTest.waitForRequests(server, "/r/vc", 1);
            VideoAdTest.waitForRequests(server, "/r/imp", 1);

            // The second completion restarts playback but must not send vc or imp again.
            VideoAdTest.complete(player, mp);
            assertTrue(player.getVideoView().isPlaying());
            // Gives any late duplicate report time to reach the server before the counts are
            // checked.
            Thread.sleep(500);
            // The message names the screen class, so a failure shows which loop iteration failed.
            assertEquals(screenClass.getSimpleName(), 1, server.server().requests("/r/vc").size());
            assertEquals(1, server.server().requests("/r/imp").size());
        }
    }
}
