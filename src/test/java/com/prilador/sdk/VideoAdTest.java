/*
 * Robolectric tests of VideoAd, plus static helpers that VideoAdActivityTest also uses. videoReply
 * builds a video.php answer and serve registers the config, the video bytes and each report path.
 * play and complete call the VideoView listeners the SDK installed, standing in for the platform
 * player, and find searches a view tree depth first. The tests load an ad, which caches the video
 * under DownloadService.DL_PATH after a vmd5 check, then play it in InterstitialAdActivity and
 * follow the listener events and report requests. They cover mute, failures, deletion of old
 * cached videos, ads kept per id, HTML ads, downloadlpg, landing pages and images, and an early
 * close.
 */
package com.prilador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.VideoView;

import com.prilador.sdk.imagecache.AsyncImageLoader;
import com.prilador.sdk.imp.OnVideoAdStateListener;
import com.prilador.sdk.utils.MD5;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.video.VideoPlayerView;
import com.prilador.sdk.video.flyview.NewsFlyView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdServer;

/**
 * Each test starts from newApp() and a reset server through setUp, and the listener writes into
 * events.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdTest {

    /**
     * The served video's content; its MD5 goes into vmd5 so the cached file passes the check.
     */
    static final String VIDEO = "stand-in video bytes";
    /**
     * The cached file is named after the MD5 of this URL, so tests find it as DL_PATH plus that
     * hash.
     */
    static final String VURL = "https://v.videoads.example/v/clip.mp4";
    /**
     * Every report URL in videoReply starts with this prefix, matching the /r/ paths that serve
     * registers.
     */
    static final String TRACK = "http://api.adservice.example/r/";

    private AdServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    /** A video.php answer: the video at vurl, its end card page, words, a report at second 2, and the play reports. */
    static String videoReply(String vurl, String vmd5, String ctrl, String lpg) {
        // ctrl is inserted raw between braces, so callers pass pairs such as "isbtn":1 or an empty
        // string; the click URL keeps a __CLICK_ID__ placeholder, vhtml carries an _ISBTN_
        // placeholder, and each words entry is itself escaped JSON. Tests edit the answer with
        // exact substring replaces, such as the empty lpic, lurl and html values, so those keys
        // must keep this spelling.
        return "{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":3,\"img\":\"\",\"title\":\"\",\"desc\":\"\",\"txt\":\"\",\"ctrl\":{" + ctrl + "},"
                + "\"act\":1,\"lpg\":\"" + lpg + "\",\"adw\":0,\"adh\":0,\"logo\":\"\",\"html\":\"\",\"icon\":\"\",\"dplink\":\"\","
                + "\"click\":[\"" + TRACK + "click?id=__CLICK_ID__\"],\"imp\":[\"" + TRACK + "imp\"],"
                + "\"videoext\":{\"vurl\":\"" + vurl + "\",\"vmd5\":\"" + vmd5 + "\",\"lurl\":\"\",\"lpic\":\"\","
                + "\"vhtml\":\"<html><script>var isbtn = \\\"_ISBTN_\\\";</script>end card</html>\","
                + "\"pt\":{\"2\":[\"" + TRACK + "pt2\"]},\"words\":[\"{\\\"s\\\":1,\\\"w\\\":\\\"Play now\\\",\\\"c\\\":\\\"#ff0000\\\"}\"],"
                + "\"vt\":{\"vs\":[\"" + TRACK + "vs\"],\"vc\":[\"" + TRACK + "vc\"],\"vi\":[\"" + TRACK + "vi\"],"
                + "\"lpgclose\":[\"" + TRACK + "lpgclose\"]}}}}";
    }

    static void serve(AdServer server) {
        // A config answer with no slots, so video.php requests are answered by the ad set for
        // video.
        server.config("{\"res\":0,\"slots\":{}}");
        server.server().serve("/v/clip.mp4", VIDEO);
        // Each report path answers ok, so report requests complete and can be counted by path.
        for (String report : Arrays.asList("click", "imp", "pt2", "vs", "vc", "vi", "lpgclose")) {
            server.server().serve("/r/" + report, "ok");
        }
    }

    /** The platform's part: the player is prepared, plays to a position of a video of this length. */
    static MediaPlayer play(VideoPlayerView player, int positionMs, int durationMs) throws Exception {
        VideoView video = player.getVideoView();
        MediaPlayer mp = new MediaPlayer();
        // Calls the SDK's own prepared listener with a fresh MediaPlayer, which complete later
        // hands back.
        shadowOf(video).getOnPreparedListener().onPrepared(mp);
        shadowOf(video).setDuration(durationMs);
        // Positions are in ms, but the listener sees whole seconds: 2300 of 10000 is reported as
        // progress 2/10.
        video.seekTo(positionMs);
        // The sleep, then idling the main looper, lets progress work posted from other threads run
        // before the caller asserts.
        Thread.sleep(400);
        shadowOf(Looper.getMainLooper()).idle();
        return mp;
    }

    /** The platform's part: the video plays to its end. */
    static void complete(VideoPlayerView player, MediaPlayer mp) {
        // The SDK's completion listener runs as if playback had ended, then posted work is run.
        shadowOf(player.getVideoView()).getOnCompletionListener().onCompletion(mp);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForRequests(AdServer server, String path, int count) throws Exception {
        // Waits for at least count requests, so duplicates do not fail this wait; tests that need
        // exact counts assert them afterwards.
        SdkTestState.idleUntil(() -> server.server().requests(path).size() >= count);
    }

    static <T extends View> T find(Activity screen, Class<T> type) {
        // Searches from the decor view, so views outside the content area are found as well.
        return find(screen.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Pre-order and depth first: the view itself is checked before its children, and the first
        // match wins.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // null when no view in the tree has the type.
        return null;
    }

    private final VideoAdListener listener = new VideoAdListener() {
        public void onVideoAdReady() { events.add("ready"); }
        public void onVideoAdStart() { events.add("start"); }
        public void onVideoAdFailed(String message) { events.add("failed " + message); }
        public void onVideoAdComplete() { events.add("complete"); }
        public void onVideoAdClose() { events.add("close"); }
        public void onVideoAdProgress(int num, int all) { events.add("progress " + num + "/" + all); }
    };

    @Before
    public void setUp() throws Exception {
        SdkTestState.newApp();
        server = AdServer.start().reset();
        serve(server);
    }

    @Test
    public void aCachedVideoPlaysWithWordsAndMuteThenShowsItsEndCardAndReports() throws Exception {
        // ctrl asks for the words (issuona 1) and for mute (ismute 1).
        server.ad("video", videoReply(VURL, MD5.getMD5(VIDEO), "\"issuona\":1,\"ismute\":1", "http://api.adservice.example/lp"));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // A nonzero volume of 7 lets the test see that unmuting restores it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        // The app id is passed as App-1, and the request body checked below carries app-1.
        VideoAd videoAd = VideoAd.getInstance().init(app, "App-1", listener);
        videoAd.loadVideoAd();
        SdkTestState.idleUntil(() -> events.contains("ready"));

        assertTrue(videoAd.isVideoReady());
        File cached = new File(DownloadService.DL_PATH + MD5.getMD5(VURL));
        assertTrue(cached.isFile());
        // The regex keeps only the appid value from the body of the first video.php request.
        assertEquals("app-1", server.server().requests("/phone/video.php").get(0).body.replaceAll(".*\"appid\":\"([^\"]*)\".*", "$1"));

        videoAd.playVideoAd();
        // Playing uses up the ready ad, so isVideoReady turns false at once.
        assertFalse(videoAd.isVideoReady());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialAdActivity.class.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        VideoPlayerView player = find(screen, VideoPlayerView.class);
        // The interstitial plays the cached file, not the remote URL.
        assertEquals(cached.getPath(), shadowOf(player.getVideoView()).getVideoPath());
        NewsFlyView words = find(screen, NewsFlyView.class);
        assertEquals(View.VISIBLE, words.getVisibility());
        View logo = screen.getWindow().getDecorView().findViewWithTag("logoImage");
        assertNotNull(logo);

        // The mute toggle: muted as the ad asks, the system volume back when toggled.
        CheckBox mute = (CheckBox) screen.getWindow().getDecorView().findViewWithTag("sound_mute");
        assertTrue(mute.isChecked());
        // Muting as the ad asks sets the music stream volume to 0.
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        mute.performClick();
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // 2300 of 10000 ms yields progress 2/10 and passes second 2, so pt2 is reported; no close
        // button shows during playback.
        MediaPlayer mp = play(player, 2300, 10000);
        assertEquals(Arrays.asList("ready", "start", "progress 2/10"), events);
        assertNull(screen.getWindow().getDecorView().findViewWithTag("closebutton"));
        waitForRequests(server, "/r/vs", 1);
        waitForRequests(server, "/r/pt2", 1);

        complete(player, mp);
        // At the end the words and player are hidden, the logo is removed and the close button
        // appears.
        assertEquals(View.GONE, words.getVisibility());
        assertEquals(View.GONE, player.getVisibility());
        assertNull(screen.getWindow().getDecorView().findViewWithTag("logoImage"));
        View close = screen.getWindow().getDecorView().findViewWithTag("closebutton");
        waitForRequests(server, "/r/vc", 1);
        waitForRequests(server, "/r/imp", 1);

        close.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("ready", "start", "progress 2/10", "complete", "close"), events);
        waitForRequests(server, "/r/lpgclose", 1);
        // vi is not requested in this run.
        assertTrue(server.server().requests("/r/vi").isEmpty());
    }

    @Test
    public void noAdAFailedDownloadAndAPlayBeforeLoadAreReportedAsFailures() throws Exception {
        VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", listener);
        // res 1 is a failure; its msg is passed to onVideoAdFailed.
        server.ad("video", "{\"res\":1,\"msg\":\"no ad\"}");
        videoAd.loadVideoAd();
        SdkTestState.idleUntil(() -> events.size() == 1);
        assertEquals("failed no ad", events.get(0));

        // The served file does not match the answer's vmd5: nothing is kept.
        server.ad("video", videoReply(VURL, MD5.getMD5("another video"), "", ""));
        videoAd.loadVideoAd();
        SdkTestState.idleUntil(() -> events.size() == 2);
        assertEquals("failed 缓存失败", events.get(1));
        assertFalse(videoAd.isVideoReady());
        // The mismatched file is not left at its cache path.
        assertFalse(new File(DownloadService.DL_PATH + MD5.getMD5(VURL)).exists());

        videoAd.playVideoAd();
        // Playing without a ready ad reports a failure, and no activity is started.
        assertEquals("failed 请重新拉取素材.", events.get(2));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCachedVideoPlayedLongerAgoThanVdeltmIsDeletedByTheNextAnswer() throws Exception {
        VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", listener);
        String oldUrl = "https://v.videoads.example/v/old.mp4";
        String keptUrl = "https://v.videoads.example/v/kept.mp4";
        File old = new File(DownloadService.DL_PATH + MD5.getMD5(oldUrl));
        File kept = new File(DownloadService.DL_PATH + MD5.getMD5(keptUrl));
        // DL_PATH may not exist yet in a new test, so it is created before the files.
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile() && kept.createNewFile());
        PreferencesHelper ph = PreferencesHelper.getInstance(app);
        // Both hashes are registered as cached videos; their play times are 2 hours and 10 minutes
        // ago.
        ph.saveVurlMd5(MD5.getMD5(oldUrl));
        ph.saveVurlMd5(MD5.getMD5(keptUrl));
        ph.savaPlayVurlTime(MD5.getMD5(oldUrl), System.currentTimeMillis() - 7200 * 1000L);
        ph.savaPlayVurlTime(MD5.getMD5(keptUrl), System.currentTimeMillis() - 600 * 1000L);

        // vdeltm is 3600 s: the 7200 s old video is past it and is deleted, while the 600 s one is
        // kept.
        server.ad("video", videoReply(VURL, "", "\"vdeltm\":3600", ""));
        videoAd.loadVideoAd();
        SdkTestState.idleUntil(() -> events.contains("ready"));

        assertFalse(old.exists());
        assertTrue(kept.exists());
    }

    @Test
    public void eachIdKeepsItsOwnAdAndGetsItsIdBack() throws Exception {
        // The stand-in answers by the asking id: a video for id-a, a video that fails to cache for id-b, none for id-c.
        server.server().answer("/phone/video.php", r -> (r.body.contains("\"id-a\"")
                ? videoReply(VURL, MD5.getMD5(VIDEO), "", "")
                : r.body.contains("\"id-b\"") ? videoReply(VURL, "0", "", "") : "{\"res\":0,\"msg\":\"no ad\"}").getBytes("UTF-8"));
        // No VideoAdListener is given; the per-id state listener set next records each event with
        // its id.
        VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", null);
        videoAd.setOnVideoAdStateListener(new OnVideoAdStateListener() {
            public void onVideoAdReadySuccess(String adId) { events.add("ready " + adId); }
            public void onVideoAdFailed(String adId, String adError) { events.add("failed " + adId + " " + adError); }
            public void onVideoAdStart(String adId) { events.add("start " + adId); }
            public void onVideoAdComplete(String adId) { events.add("complete " + adId); }
            public void onVideoAdClose(String adId) { events.add("close " + adId); }
            public void onVideoAdProgress(int currentTime, int videoTime, String adId) {
                events.add("progress " + currentTime + "/" + videoTime + " " + adId);
            }
        });

        videoAd.playVideoAd("id-a");
        // The event is removed, so the list is empty again before loading.
        assertEquals("failed id-a 请先调用loadVideoAd(String u_Appid)方法,再调用此方法.", events.remove(0));
        videoAd.loadVideoAd("id-a");
        // id-c is asked while id-a's request is still running.
        videoAd.loadVideoAd("id-c");
        SdkTestState.idleUntil(() -> events.contains("ready id-a"));
        // id-c waits for id-a's request, then asks again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // By now the list holds ready id-a followed by id-c's failure.
        SdkTestState.idleUntil(() -> events.size() == 2);
        assertEquals("failed id-c no ad", events.get(1));
        // vmd5 "0" does not match the served bytes, so caching fails for id-b.
        videoAd.loadVideoAd("id-b");
        SdkTestState.idleUntil(() -> events.size() == 3);
        assertEquals("failed id-b 缓存失败", events.get(2));

        assertTrue(videoAd.isVideoReady("id-a"));
        assertFalse(videoAd.isVideoReady("id-b"));
        assertFalse(videoAd.isVideoReady("id-c"));
        videoAd.playVideoAd("id-b");
        // Having been loaded and failed, id-b gets a different message from the one for an id
        // played before load.
        assertEquals("failed id-b 视频缓存中.", events.get(3));

        videoAd.playVideoAd("id-a");
        assertFalse(videoAd.isVideoReady("id-a"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The id rides in the intent as uniplayappid, so the screen reports its events under id-a.
        assertEquals("id-a", intent.getStringExtra("uniplayappid"));
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class, intent).setup().get();
        VideoPlayerView player = find(screen, VideoPlayerView.class);
        // 1200 of 5000 ms is reported as progress 1/5.
        complete(player, play(player, 1200, 5000));
        screen.getWindow().getDecorView().findViewWithTag("closebutton").performClick();
        // The first four entries are the load and play events above, so the play events start at
        // index 4.
        assertEquals(Arrays.asList("start id-a", "progress 1/5 id-a", "complete id-a", "close id-a"),
                events.subList(4, events.size()));

        // A player that cannot play the file: the id's failure, and the screen closes.
        videoAd.loadVideoAd("id-a");
        // Waits for a second ready id-a, one that comes after index 4.
        SdkTestState.idleUntil(() -> events.contains("ready id-a") && events.lastIndexOf("ready id-a") > 4);
        videoAd.playVideoAd("id-a");
        screen = Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        player = find(screen, VideoPlayerView.class);
        // The player reports error what 1, extra 0 for the file.
        shadowOf(player.getVideoView()).getOnErrorListener().onError(new MediaPlayer(), 1, 0);
        // Second to last because close follows the failure.
        assertEquals("failed id-a 播放失败", events.get(events.size() - 2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anHtmlAdPlayedByIdWithoutAStateListenerShowsAndCloses() throws Exception {
        // No video URL, and the html field is filled, so the ad is an HTML page.
        server.ad("video", videoReply("", "", "", "").replace("\"html\":\"\"", "\"html\":\"<html>ad</html>\""));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Initialised with an activity, so the screen is started from host and read from its
        // shadow.
        VideoAd videoAd = VideoAd.getInstance().init(host, "app-1", null);
        videoAd.loadVideoAd("id-h");
        SdkTestState.idleUntil(() -> videoAd.isVideoReady("id-h"));
        videoAd.playVideoAd("id-h");
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // The close button shows after the page's 15 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        // The same three-level layout path as the landing page; child 1 of the box is the close
        // button that appears after the wait.
        android.view.ViewGroup box = (android.view.ViewGroup) ((android.view.ViewGroup) ((android.view.ViewGroup)
                screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        box.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void thePagesDownloadlpgLooksUpTheClickIdThenOpensTheLandingPage() throws Exception {
        // The lookup answer gives the landing URL as dstlink and the click id as clickid.
        server.server().serve("/gdt", "{\"ret\":\"0\",\"clktype_data\":{\"dstlink\":\"http://api.adservice.example/landing\",\"clickid\":\"ck-9\"}}");
        // isbtn 1 goes into ctrl, and clktype 1 is inserted right after act.
        server.ad("video", videoReply(VURL, "", "\"isbtn\":1", "http://api.adservice.example/gdt").replace("\"act\":1", "\"act\":1,\"clktype\":1"));
        VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", listener);
        videoAd.loadVideoAd();
        SdkTestState.idleUntil(() -> events.contains("ready"));
        videoAd.playVideoAd();
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        VideoPlayerView player = find(screen, VideoPlayerView.class);
        complete(player, play(player, 1000, 3000));

        // The end card's script calls wzad.downloadlpg() (isbtn 1): GdtParser on the lpg, then the landing page.
        screen.downloadlpg();
        SdkTestState.idleUntil(() -> screen.isFinishing());
        // The landing intent is started from the screen, which then finishes.
        Intent landing = shadowOf(screen).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://api.adservice.example/landing", landing.getStringExtra("url"));
        waitForRequests(server, "/r/click", 1);
        // The click URL's __CLICK_ID__ placeholder is replaced by the looked-up ck-9.
        assertEquals("ck-9", server.server().requests("/r/click").get(0).param("id"));
        assertEquals(Arrays.asList("ready", "start", "progress 1/3", "complete", "close"), events);
    }

    /** Loads the ad the server answers and opens its video screen. */
    private ActivityController<InterstitialAdActivity> openVideo(String reply) throws Exception {
        server.ad("video", reply);
        VideoAd videoAd = VideoAd.getInstance().init(app, "app-1", listener);
        videoAd.loadVideoAd();
        SdkTestState.idleUntil(() -> events.contains("ready"));
        videoAd.playVideoAd();
        // Returns the controller rather than the activity, so a test can drive later lifecycle
        // steps such as destroy.
        return Robolectric.buildActivity(InterstitialAdActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    @Test
    public void aVideoWithOnlyALandingPageShowsItAfterTheEndAndAsksBeforeLocatingTheUser() throws Exception {
        String lpg = "http://api.adservice.example/lp";
        // replaceFirst empties vhtml, so the ad has a landing page but no end card.
        InterstitialAdActivity screen = openVideo(videoReply(VURL, "", "", lpg).replaceFirst("\"vhtml\":\".*?</html>\"", "\"vhtml\":\"\"")).get();
        VideoPlayerView player = find(screen, VideoPlayerView.class);
        complete(player, play(player, 1000, 3000));

        WebView page = find(screen, WebView.class);
        assertEquals(lpg, shadowOf(page).getLastLoadedUrl());
        // The landing page keeps the screen open after the video.
        assertFalse(screen.isFinishing());

        // The page asks for the location: it is given only when the user allows it.
        List<Boolean> granted = new ArrayList<>();
        // The callback records the allow value; nothing is given while the dialog waits.
        shadowOf(page).getWebChromeClient().onGeolocationPermissionsShowPrompt(lpg, (origin, allow, retain) -> granted.add(allow));
        assertTrue(granted.isEmpty());
        // Only the positive button grants the location.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), granted);
    }

    @Test
    public void aTapOnTheLandingImageAfterTheVideoShowsTheLandingPage() throws Exception {
        String lpg = "http://api.adservice.example/lp";
        String lpic = TRACK + "pic.png";
        // A real PNG from the app's assets, so the picture decodes into a bitmap.
        server.server().serve("/r/pic.png", Files.readAllBytes(Paths.get("src/main/assets/uniplayad_close.png")));
        InterstitialAdActivity screen = openVideo(videoReply(VURL, "", "", lpg).replaceFirst("\"vhtml\":\".*?</html>\"", "\"vhtml\":\"\"")
                .replace("\"lpic\":\"\"", "\"lpic\":\"" + lpic + "\"")).get();
        // Waits until the picture is in the loader's memory cache before the video ends.
        SdkTestState.idleUntil(() -> AsyncImageLoader.getInstance().getBitmapFromMemory(lpic) != null);
        VideoPlayerView player = find(screen, VideoPlayerView.class);
        complete(player, play(player, 1000, 3000));

        // The first ImageView in the tree is the landing picture.
        ImageView image = find(screen, ImageView.class);
        WebView page = find(screen, WebView.class);
        assertEquals(View.VISIBLE, image.getVisibility());
        image.performClick();
        // A tap hides the picture and shows the web view loaded with lpg.
        assertEquals(View.GONE, image.getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(lpg, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aVideoScreenClosedBeforeTheEndReportsItsCloseOnce() throws Exception {
        // The controller is kept so the screen can be destroyed after it finishes.
        ActivityController<InterstitialAdActivity> screen = openVideo(videoReply(VURL, "", "", ""));
        VideoPlayerView player = find(screen.get(), VideoPlayerView.class);
        play(player, 1000, 3000);
        // The player fails on the file: the screen closes before the video's end.
        shadowOf(player.getVideoView()).getOnErrorListener().onError(new MediaPlayer(), 1, 0);
        assertTrue(screen.get().isFinishing());
        // Destroying the finished screen must not add a second close.
        screen.destroy();
        // The failure comes before close, and complete is never reported.
        assertEquals(Arrays.asList("ready", "start", "progress 1/3", "failed 播放失败", "close"), events);
    }
}
