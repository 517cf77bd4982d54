/*
 * Robolectric tests of native ads. AdNative.init registers a listener, and loadAdNativeData asks
 * the server for the feed slot. Each reply reaches onAdRecieved as a NativeAdInfo, or reaches
 * onAdFailed with a message. The index of a received ad is passed back to onDisplay, which reports
 * the impression, and to setOnClickListener. That click call fills the touch point into the lpg,
 * asks that url for the click id and landing link, reports the click with the id, and starts
 * AdActivity on the landing link. The second test checks VideoNativeAdView on its own: its
 * measuring inside a layout and the listener events it sends while playing.
 */
package com.prilador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prilador.sdk.video.Player;
import com.prilador.sdk.video.VideoPlayerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdNativeTest {

    private static final String IMG = "http://api.adservice.example/img/";

    /**
     * The lpg holds placeholders for the touch-down and touch-up coordinates. A click at 5, 6, 7,
     * 8 must reach the server as dx=5.0, dy=6.0, ux=7.0, uy=8.0.
     */
    private static final String LPG =
            "http://api.adservice.example/gdt?dx=IT_CLK_PNT_DOWN_X&dy=IT_CLK_PNT_DOWN_Y&ux=IT_CLK_PNT_UP_X&uy=IT_CLK_PNT_UP_Y";

    /**
     * Builds a feed reply with three images, an icon and an adlogo under IMG, tracking urls from
     * VideoAdTest.TRACK, and the given title and lpg. The click url's __CLICK_ID__ is expected to
     * carry the click id returned by the lpg lookup.
     */
    private static String nativeReply(String title, String lpg) {
        return "{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":1,\"img\":\"" + IMG + "1.png\",\"img2\":\"" + IMG + "2.png\",\"img3\":\"" + IMG + "3.png\","
                + "\"title\":\"" + title + "\",\"desc\":\"\",\"txt\":\"Play the game\",\"adlogo\":\"" + IMG + "logo.png\","
                + "\"click\":[\"" + VideoAdTest.TRACK + "click?id=__CLICK_ID__\"],\"imp\":[\"" + VideoAdTest.TRACK + "imp\"],"
                + "\"act\":2,\"lpg\":\"" + lpg + "\",\"clktype\":1,\"adw\":300,\"adh\":300,\"logo\":\"\",\"html\":\"\","
                + "\"icon\":\"" + IMG + "icon.png\",\"dplink\":\"\"}}";
    }

    @Test
    public void aNativeAdIsReceivedDisplayedAndClickedThroughItsClickId() throws Exception {
        SdkTestState.newApp();
        Application app = RuntimeEnvironment.getApplication();
        AdServer server = AdServer.start().reset();
        VideoAdTest.serve(server);
        // The lpg lookup answers with the landing link and click id ck-7, which the click report
        // must carry.
        server.server().serve("/gdt", "{\"ret\":\"0\",\"clktype_data\":{\"dstlink\":\"http://api.adservice.example/landing\",\"clickid\":\"ck-7\"}}");
        server.ad("feed", nativeReply("Game", LPG));
        final List<NativeAdInfo> received = new ArrayList<>();
        final List<String> failures = new ArrayList<>();
        AdNative adNative = AdNative.getInstance();
        adNative.init(app, "app-1", new AdNativeListener() {
            public void onAdRecieved(String msg, NativeAdInfo nativeAdInfo) { received.add(nativeAdInfo); }
            public void onAdFailed(String errorMessage) { failures.add(errorMessage); }
        });
        adNative.loadAdNativeData();
        // Delivery is asynchronous, so the test waits on the listener instead of on
        // loadAdNativeData returning.
        SdkTestState.idleUntil(() -> received.size() == 1);

        assertTrue(server.server().requests("/phone/get.php").get(0).secure);
        NativeAdInfo info = received.get(0);
        assertEquals(Arrays.asList("Game", "Play the game", IMG + "1.png", IMG + "2.png", IMG + "3.png", IMG + "icon.png",
                        IMG + "logo.png", LPG),
                Arrays.asList(info.getTitle(), info.getTxt(), info.getImage_url(), info.getImage_url2(), info.getImage_url3(),
                        info.getIcon(), info.getAdlogo(), info.getLpg()));
        // The first received ad gets index 0. Display and click calls identify the ad by that
        // index.
        assertEquals(0, info.getIndex());

        adNative.onDisplay(info.getIndex());
        // onDisplay fires the imp url, and the test polls until one request has arrived.
        VideoAdTest.waitForRequests(server, "/r/imp", 1);

        // The click: the touch point into the lpg, the click id lookup, then the landing page.
        adNative.setOnClickListener(info.getIndex(), 5, 6, 7, 8);
        // The landing screen starts only after the lpg lookup returns, so the test polls for a
        // started activity.
        SdkTestState.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://api.adservice.example/landing", landing.getStringExtra("url"));
        StandInServer.Request gdt = server.server().requests("/gdt").get(0);
        // The float touch coordinates arrive as their string forms, such as 5.0.
        assertEquals(Arrays.asList("5.0", "6.0", "7.0", "8.0"),
                Arrays.asList(gdt.param("dx"), gdt.param("dy"), gdt.param("ux"), gdt.param("uy")));
        VideoAdTest.waitForRequests(server, "/r/click", 1);
        assertEquals("ck-7", server.server().requests("/r/click").get(0).param("id"));

        // An ad without a landing page: the click is refused.
        server.ad("feed", nativeReply("No page", "").replace("\"clktype\":1", "\"clktype\":0"));
        adNative.loadAdNativeData();
        SdkTestState.idleUntil(() -> received.size() == 2);
        adNative.setOnClickListener(received.get(1).getIndex(), 5, 6, 7, 8);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(Arrays.asList("暂无落地页数据."), failures);

        // Nothing to serve.
        server.ad("feed", "{\"res\":1,\"msg\":\"no ad\"}");
        adNative.loadAdNativeData();
        SdkTestState.idleUntil(() -> failures.size() == 2);
        assertEquals("no ad", failures.get(1));
    }

    @Test
    public void videoNativeAdViewInALayoutMeasuresAndPlaysLikeItsParent() throws Exception {
        // Uses no server and no newApp reset, so the view is exercised alone.
        Application app = RuntimeEnvironment.getApplication();
        FrameLayout layout = new FrameLayout(app);
        VideoNativeAdView view = new VideoNativeAdView(app);
        layout.addView(view, new FrameLayout.LayoutParams(640, 360));
        // Exact 640 by 360 specs give that measured size, and after layout the inner video view
        // takes the same size.
        view.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
        assertEquals(Arrays.asList(640, 360), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));
        view.layout(0, 0, 640, 360);
        assertEquals(Arrays.asList(640, 360), Arrays.asList(view.getVideoView().getWidth(), view.getVideoView().getHeight()));
        // A spec of UNSPECIFIED on both axes makes the view fall back to a measured size of 1920
        // by 300.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals(Arrays.asList(1920, 300), Arrays.asList(view.getMeasuredWidth(), view.getMeasuredHeight()));

        final List<String> events = new ArrayList<>();
        view.addCallback(new VideoPlayerListener() {
            public void onVideoPlay(Player player) { events.add("play"); }
            public void onVideoPause(Player player) {}
            public void onVideoResume(Player player) {}
            public void onVideoComplete(Player player) { events.add("complete"); }
            public void onVideoError(Player player) {}
            public void onVideoClick(Player player) {}
            public void onVideoProgress(Player player, int position, int duration) { events.add(position + "/" + duration); }
            public void onVideoVolumeChanged(Player player, int volume) {}
        });
        view.playAd("/cache/native.mp4");
        // VideoAdTest.play with 3500 and 8000 shows up in the listener as a single 3/8 progress
        // call, between play and complete.
        VideoAdTest.complete(view, VideoAdTest.play(view, 3500, 8000));
        assertEquals(Arrays.asList("play", "3/8", "complete"), events);
        // The countdown label is found by its tag, and its text is checked as it stands after
        // completion.
        assertEquals("5秒", ((TextView) view.findViewWithTag("countdowntextview")).getText().toString());
    }
}
