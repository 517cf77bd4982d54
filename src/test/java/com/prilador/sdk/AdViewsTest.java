package com.prilador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.prilador.sdk.api.ErrorCode;
import com.prilador.sdk.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    static final String PAGE = "<html><body><a href='#'>ad</a></body></html>";

    private AdServer server;
    private Activity host;
    private final List<String> events = new ArrayList<String>();

    /** The ad server's reply for a slot: the page, its impression and click lists, and ctrl. */
    static String reply(String slot, String ctrl) {
        String base = "http://api.adservice.example/";
        return "{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":4,\"img\":\"\",\"title\":\"t\",\"desc\":\"\",\"txt\":\"\","
                + "\"ctrl\":{" + ctrl + "},\"click\":[\"" + base + "click/" + slot + "\"],\"imp\":[\"" + base + "imp/" + slot
                + "\"],\"act\":1,\"lpg\":\"" + base + "lpg/" + slot + "\",\"adw\":0,\"adh\":0,\"logo\":\"\",\"html\":\"" + PAGE
                + "\",\"icon\":\"\",\"dplink\":\"\",\"adext\":{\"st\":3,\"pkg\":\"com.example.game\",\"downsucc\":[\"" + base
                + "downsucc/" + slot + "\"],\"sin\":0,\"md5\":\"\",\"rpt\":0,\"iaction\":\"\",\"appname\":\"Game\",\"appicon\":\"\"}}}";
    }

    @Before
    public void setUp() throws Exception {
        SdkTestState.newApp();
        server = AdServer.start().reset();
        AdManager.splashLastUpdate = 0;
        AdManager.interstLastUpdate = 0;
        host = Robolectric.buildActivity(Activity.class).setup().windowFocusChanged(true).get();
    }

    /** The page loads (Robolectric's WebView runs none): its client hears it finished. */
    static void pageLoads(WebView page) {
        shadowOf(page).getWebViewClient().onPageFinished(page, "about:blank");
    }

    private int requests(String path) {
        return server.server().requests(path).size();
    }

    private AdBannerListener bannerListener() {
        return new AdBannerListener() {
            public void onAdShow(Object info) { events.add("show " + info.getClass().getSimpleName()); }
            public void onAdClick() { events.add("click"); }
            public void onAdError(String error) { events.add("error " + error); }
        };
    }

    @Test
    public void aBannerInTheHostLayoutShowsTheServedPageReportsItAndRefreshesWithAnAnimation() throws Exception {
        server.ad("banner", reply("banner", ""));
        final AdView banner = new AdView(host, AdSize.Size_320X50, "App 1");
        banner.setAdListener(bannerListener());
        host.setContentView(banner);
        SdkTestState.idleUntil(() -> banner.frontWebView != null);

        assertTrue(server.server().requests("/phone/get.php").get(0).secure);
        String request = server.server().requests("/phone/get.php").get(0).body;
        assertTrue(request, request.contains("\"appid\":\"app1\"") && request.contains("\"slotid\":\"banner\""));
        WZAdWebView front = banner.frontWebView;
        assertEquals(PAGE, shadowOf(front).getLastLoadDataWithBaseURL().data);
        assertFalse(front.getSettings().getAllowFileAccess());
        assertEquals(Arrays.asList("show AdView"), events);
        SdkTestState.idleUntil(() -> requests("/imp/banner") == 1);

        pageLoads(front);
        assertSame(front, banner.viewSwitcher.getCurrentView());
        // The page's script reports a click through the "wzad" bridge.
        ((JavaScriptInterface) shadowOf(front).getJavascriptInterface("wzad")).click();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("click", events.get(1));
        SdkTestState.idleUntil(() -> requests("/click/banner") == 1);

        // intervaltime (20 s by default) later the next ad comes into the back view and is switched in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        SdkTestState.idleUntil(() -> banner.backWebView != null);
        pageLoads(banner.backWebView);
        assertSame(banner.backWebView, banner.viewSwitcher.getCurrentView());
        assertEquals(2, requests("/imp/banner"));
        assertEquals(2, requests("/phone/get.php"));
    }

    @Test
    public void aBannerTellsNoAdAndStopsAskingAfterTheFailureLimitOrWhenSwitchedOff() throws Exception {
        PreferencesHelper prefs = PreferencesHelper.getInstance(host);
        AdView banner = new AdView(host, "app1");
        banner.setAdListener(bannerListener());
        host.setContentView(banner);
        SdkTestState.idleUntil(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("error "));
        assertEquals(1, prefs.getBcont());

        prefs.saveBcont(5);
        events.clear();
        AdView limited = new AdView(host, "app1");
        limited.setAdListener(bannerListener());
        host.setContentView(limited);
        assertEquals(Arrays.asList("error " + ErrorCode.NOT_SEND_REQUEST_ONEHOUS_LIMIT.getCode()), events);

        // Switched off by the config: no request at all.
        server.config("{\"res\":0,\"slots\":{\"banner\":{\"intervaltime\":20,\"adswitch\":0}}}");
        ConfigureModule.initConfigModule(host, "app1");
        SdkTestState.idleUntil(() -> Boolean.FALSE.equals(ConfigureModule.getConfigureData("banner", "adswitch")));
        prefs.saveBcont(0);
        int asked = requests("/phone/get.php");
        host.setContentView(new View(host));
        host.setContentView(banner);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asked, requests("/phone/get.php"));
    }

    @Test
    public void aBannerGoesOnAskingWhenAnotherBannerLeavesTheWindow() throws Exception {
        server.ad("banner", reply("banner", ""));
        android.widget.LinearLayout layout = new android.widget.LinearLayout(host);
        final AdView kept = new AdView(host, AdSize.Size_320X50, "app1");
        final AdView left = new AdView(host, AdSize.Size_320X50, "app1");
        layout.addView(kept);
        layout.addView(left);
        host.setContentView(layout);
        SdkTestState.idleUntil(() -> kept.frontWebView != null && left.frontWebView != null);

        layout.removeView(left);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        SdkTestState.idleUntil(() -> requests("/phone/get.php") == 3);
    }

    private InterstitialAdListener interstitialListener() {
        return new InterstitialAdListener() {
            public void onInterstitialAdReady() { events.add("ready"); }
            public void onInterstitialAdClick() { events.add("click"); }
            public void onInterstitialAdShow() { events.add("show"); }
            public void onInterstitialAdFailed(String message) { events.add("failed " + message); }
            public void onInterstitialAdClose() { events.add("close"); }
        };
    }

    /** Loads an interstitial until ready and opens its screen. */
    private InterstitialAdActivity loadAndShow(InterstitialAd ad) throws Exception {
        ad.setInterstitialAdListener(interstitialListener());
        ad.loadInterstitialAd();
        SdkTestState.idleUntil(() -> ad.frontWebView != null);
        assertFalse(ad.isInterstitialAdReady());
        pageLoads(ad.frontWebView);
        assertTrue(ad.isInterstitialAdReady());
        ad.showInterstitialAd(host);
        Intent screen = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(InterstitialAdActivity.class, screen).setup().get();
    }

    @Test
    public void anInterstitialLoadsShowsItsPageInTheDimmedScreenReportsAndCloses() throws Exception {
        server.ad("interst", reply("interst", ""));
        InterstitialAd ad = new InterstitialAd(host, "app1");
        InterstitialAdActivity screen = loadAndShow(ad);

        assertEquals(Arrays.asList("ready", "show"), events);
        assertTrue(server.server().requests("/phone/get.php").get(0).secure);
        assertFalse(ad.isInterstitialAdReady());
        SdkTestState.idleUntil(() -> requests("/imp/interst") == 1);
        ViewGroup frame = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ViewGroup box = (ViewGroup) frame.getChildAt(0);
        assertSame(ad.frontWebView, box.getChildAt(0));
        View close = box.getChildAt(1);
        assertTrue(close instanceof ImageButton);

        close.performClick();
        assertTrue(screen.isFinishing());
        assertEquals("close", events.get(2));
    }

    @Test
    public void aClickOnTheInterstitialPageReportsItAndClosesTheScreenThroughItsBroadcast() throws Exception {
        server.ad("interst", reply("interst", ""));
        InterstitialAd ad = new InterstitialAd(host, "app1");
        InterstitialAdActivity screen = loadAndShow(ad);

        ((JavaScriptInterface) shadowOf(ad.frontWebView).getJavascriptInterface("wzad")).click();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("click", events.get(2));
        SdkTestState.idleUntil(() -> requests("/click/interst") == 1);
        // A tap on the page (down and up at one point) closes the screen.
        long now = android.os.SystemClock.uptimeMillis();
        ad.frontWebView.onTouchEvent(android.view.MotionEvent.obtain(now, now, 0, 5, 5, 0));
        ad.frontWebView.onTouchEvent(android.view.MotionEvent.obtain(now, now, 1, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());

        // The page goes on to the landing page; closing it tells the host the interstitial closed.
        shadowOf(ad.frontWebView).getWebViewClient().onPageStarted(ad.frontWebView, ad.frontWebView.ad.lpg, null);
        AdActivity landing = Robolectric.buildActivity(AdActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) landing.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0))
                .getChildAt(1).performClick();
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    public void anInterstitialWithAWaitShowsTheCountdownThenACloseButtonThatCloses() throws Exception {
        AdEntity entity = (AdEntity) new AdParser().parseInBackgroud(reply("interst", "\"waitsec\":3"));
        InterstitialAd ad = new InterstitialAd(host, "app1");
        ad.setInterstitialAdListener(interstitialListener());
        ad.showInterstitialAd(host, entity);
        InterstitialAdActivity screen = Robolectric.buildActivity(InterstitialAdActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        ViewGroup box = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        TextView countdown = (TextView) box.findViewWithTag("tv_waitsec");
        assertEquals("3秒", countdown.getText().toString());
        assertEquals(2, box.getChildCount());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(box.findViewWithTag("tv_waitsec"));
        View close = box.getChildAt(1);
        close.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("show", "close"), events);
    }

    @Test
    public void anInterstitialFailsWithNoAdAndWithoutANetwork() throws Exception {
        InterstitialAd ad = new InterstitialAd(host, "app1");
        ad.setInterstitialAdListener(interstitialListener());
        ad.loadInterstitialAd();
        SdkTestState.idleUntil(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("failed "));
        assertEquals(1, PreferencesHelper.getInstance(host).getIcont());

        events.clear();
        shadowOf(host.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        ad.loadInterstitialAd();
        assertEquals(Arrays.asList("failed Network Error"), events);
    }

    @Test
    public void aSplashJoinsTheHostContainerThenDismissesAndCanBeRemoved() throws Exception {
        server.ad("splash", reply("splash", ""));
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        SplashAdListener listener = new SplashAdListener() {
            public void onSplashAdShow() { events.add("show"); }
            public void onSplashAdFailed(String error) { events.add("failed " + error); }
            public void onSplashAdClick() { events.add("click"); }
            public void onSplashAdDismiss() { events.add("dismiss"); }
        };
        final SplashAdView splash = new SplashAdView(host, container, "app1", listener);
        SdkTestState.idleUntil(() -> splash.frontWebView != null);
        assertTrue(server.server().requests("/phone/get.php").get(0).secure);
        assertEquals(0, container.getChildCount());

        pageLoads(splash.frontWebView);
        assertSame(splash.frontWebView, container.getChildAt(0));
        assertNotNull(splash.frontWebView.getAnimation());
        assertEquals(Arrays.asList("show"), events);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(Arrays.asList("show", "dismiss"), events);
        splash.removeSplashAdView();
        assertEquals(0, container.getChildCount());

        // No ad for the next one (6 s on, past the request spacing).
        server.reset();
        events.clear();
        AdManager.splashLastUpdate = 0;
        SplashAdView none = new SplashAdView(host, container, "app1", listener);
        SdkTestState.idleUntil(() -> !events.isEmpty());
        assertTrue(events.get(0), events.get(0).startsWith("failed "));
        none.setVisible(View.GONE);
    }
}
