/*
 * Robolectric tests of what follows an ad click: a navigation inside a served ad's web view
 * reports the click and opens AdActivity on the landing page; AdActivity sends tel, sms and deep
 * links to the system; an APK link becomes a stored download record that DownloadService fetches
 * and then offers for install; and AdActivity's download entry passes a record to the service.
 * Each test starts from SdkTestState.newApp() and a freshly reset AdServer. The checks read
 * started activities and services from Robolectric shadows and count the requests the server
 * received by path. The helpers adPage, open and clientOf build and reach the pieces under test.
 */
package com.prilador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilador.sdk.utils.DatabaseUtils;
import com.prilador.sdk.utils.Record;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.AdServer;

/**
 * The Robolectric runner makes activities, services, the main looper and the package manager into
 * shadows that the tests can drive and inspect.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingAndDownloadTest {

    /**
     * Created again in setUp before each test; assertions count the requests it received under a
     * path such as /click/banner.
     */
    private AdServer server;
    /**
     * The activity that launches the ad, so the landing intent started by the ad's client is read
     * from host's shadow rather than from the application's.
     */
    private Activity host;
    /**
     * The application shadow collects started services and resolves database paths.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Clears the SDK's statics before anything touches the SDK, so initAdManager and the
        // database checks behave as in a newly started app.
        SdkTestState.newApp();
        server = AdServer.start().reset();
        // setup() drives the activity through create, start and resume, so it can start other
        // activities.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A served ad shown in a WZAdWebView with its AdWebClient, as the banner and interstitial join them. */
    private WZAdWebView adPage() throws Exception {
        AdManager.getInstance().initAdManager(host, "app1");
        // parseInBackgroud returns Object, hence the cast; the reply is a banner answer built by
        // AdViewsTest.reply.
        AdEntity ad = (AdEntity) new AdParser().parseInBackgroud(AdViewsTest.reply("banner", ""));
        WZAdWebView page = new WZAdWebView(host);
        AdWebClient client = new AdWebClient(host);
        // The page and the client get the same AdEntity: the page exposes it as page.ad, which the
        // APK test rewrites, and the client reads it when a navigation starts.
        page.setAd(ad);
        page.setWebViewClient(client);
        client.setAdEntity(ad);
        return page;
    }

    private AdActivity open(Intent intent) {
        // The intent's extras (url, st, dplink, action, id and so on) decide what the built
        // AdActivity shows and whether it finishes at once.
        return Robolectric.buildActivity(AdActivity.class, intent).setup().get();
    }

    private WebViewClient clientOf(AdActivity screen) {
        // Walks content root, then first child three times; this path follows AdActivity's layout,
        // so a layout change breaks the lookup.
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(0)).getChildAt(0);
        // The shadow returns the client that AdActivity passed to setWebViewClient.
        return shadowOf(web).getWebViewClient();
    }

    @Test
    public void aClickThatNavigatesTheAdReportsItAndOpensTheLandingPageWithItsCloseAndBackRules() throws Exception {
        WZAdWebView page = adPage();
        // Calls onPageStarted directly, as WebView would when the ad page navigates to another
        // URL.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://api.adservice.example/landing", null);
        // The click report is sent off the main thread, so the test polls until the server holds
        // exactly one /click/banner request.
        SdkTestState.idleUntil(() -> server.server().requests("/click/banner").size() == 1);
        Intent landing = shadowOf(host).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), landing.getComponent().getClassName());
        // st is 3: the number of seconds until the second close button appears and Back is
        // accepted, as checked below.
        assertEquals(3, landing.getIntExtra("st", 0));

        AdActivity screen = open(landing);
        // The same container clientOf walks: the web view is child 0, and before st passes there
        // is one close button, giving 2 children.
        ViewGroup frame = (ViewGroup) ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        WebView web = (WebView) frame.getChildAt(0);
        assertEquals("http://api.adservice.example/landing", shadowOf(web).getLastLoadedUrl());
        assertEquals(2, frame.getChildCount());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Before st has passed, onKeyDown returns false for Back.
        assertFalse(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back));

        // "st" seconds on, the second close button shows and Back works.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 seconds on the looper clock the second close button is added: the count goes
        // from 2 to 3.
        assertEquals(3, frame.getChildCount());
        // Back counts as working whether onKeyDown reports it handled or the activity is already
        // finishing.
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, back) || screen.isFinishing());
        // Child 2 is the close button added after the wait; its click finishes the activity.
        frame.getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theLandingPageSendsTelSmsAndDeepLinksToTheSystem() throws Exception {
        // Only a url extra, with no dplink, so the client handles each scheme by itself.
        AdActivity screen = open(new Intent(app, AdActivity.class).putExtra("url", "http://api.adservice.example/landing"));
        WebViewClient client = clientOf(screen);
        // A null view is passed because tel links are handed off rather than loaded; true means
        // the web view must not load the URL, and the started intent carries the same URI.
        assertTrue(client.shouldOverrideUrlLoading(null, "tel:5550100"));
        assertEquals(Uri.parse("tel:5550100"), shadowOf(screen).getNextStartedActivity().getData());
        assertTrue(client.shouldOverrideUrlLoading(null, "sms:5550100"));
        assertEquals(Uri.parse("sms:5550100"), shadowOf(screen).getNextStartedActivity().getData());

        // A deep link that an installed app handles opens it and closes the page.
        Intent game = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(game, new android.content.pm.ResolveInfo());
        AdActivity linked = open(new Intent(app, AdActivity.class).putExtra("url", "http://api.adservice.example/landing")
                .putExtra("dplink", "game://open"));
        // With dplink set, a navigation to an http page starts the deep link instead and finishes
        // the activity.
        assertTrue(clientOf(linked).shouldOverrideUrlLoading(null, "http://api.adservice.example/next"));
        assertEquals(Uri.parse("game://open"), shadowOf(linked).getNextStartedActivity().getData());
        assertTrue(linked.isFinishing());

        // Other pages load in place, after the image-fit script.
        WebView web = new WebView(screen);
        // A real WebView is needed here because the URL is loaded into it, and the shadow records
        // the last loaded URL.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://api.adservice.example/next"));
        assertEquals("http://api.adservice.example/next", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void anApkLinkIsRecordedAndTheServiceDownloadsItReportsAndOffersTheInstall() throws Exception {
        // The bytes served as the APK; the downloaded file is compared with them byte for byte.
        byte[] apk = "PK stand-in apk".getBytes("UTF-8");
        server.server().serve("/files/game.apk", apk);
        WZAdWebView page = adPage();
        // Points the ad's lpg at an .apk path so that the navigation is treated as a download.
        page.ad.lpg = "http://api.adservice.example/files/game.apk";
        shadowOf(page).getWebViewClient().onPageStarted(page, page.ad.lpg, null);

        // getNextStartedService returns services in start order, so DownloadService must be
        // checked before gdService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Not running yet: the same request goes to gdService too.
        assertEquals(gdService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // The id extra is the row id of the stored record; the default of -1 would find no record.
        long id = started.getLongExtra("id", -1);
        Record record = DatabaseUtils.getRecordById(app, id);
        assertTrue(app.getDatabasePath("uniplayad.db").isFile());
        assertEquals(page.ad.lpg, record.getUrl());
        assertEquals("com.example.game", record.getPkgName());

        // create() only builds the service; onStartCommand is called by hand with the same intent
        // and start id 1.
        DownloadService service = Robolectric.buildService(DownloadService.class, started).create().get();
        service.onStartCommand(started, 0, 1);
        final Intent[] install = new Intent[1];
        // The install activity is started after the download finishes on another thread; the array
        // lets the lambda store the intent, because it can capture only effectively final locals.
        SdkTestState.idleUntil(() -> (install[0] = shadowOf(service).getNextStartedActivity()) != null);
        // The record is read again because its file path is set once the download is done.
        File file = new File(DatabaseUtils.getRecordById(app, id).getFilePath());
        // The file is saved directly inside DownloadService.DL_PATH.
        assertEquals(new File(DownloadService.DL_PATH), file.getParentFile());
        assertTrue(java.util.Arrays.equals(apk, Files.readAllBytes(file.toPath())));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The APK is offered through a content URI that the content resolver can open, not through
        // a file path.
        assertEquals("content", install[0].getData().getScheme());
        assertNotNull(app.getContentResolver().openInputStream(install[0].getData()));
        // After the file is offered, a success report goes to /downsucc/banner.
        SdkTestState.idleUntil(() -> server.server().requests("/downsucc/banner").size() == 1);
    }

    @Test
    public void theDownloadEntryOfTheLandingPageHandsTheRecordToTheServiceAndClosesAtOnce() throws Exception {
        java.util.ArrayList<String> track = new java.util.ArrayList<String>();
        track.add("http://api.adservice.example/track/1");
        // Action b with an id selects the download entry: the activity passes id and dtimes on to
        // the service and finishes during setup.
        AdActivity screen = open(new Intent(app, AdActivity.class).putExtra("action", "b").putExtra("id", 7L)
                .putExtra("dtimes", 2).putStringArrayListExtra("track", track));
        assertTrue(screen.isFinishing());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(7L, started.getLongExtra("id", 0));
        assertEquals(2, started.getIntExtra("dtimes", 0));
        // The sleeps before and after the first /track/1 request leave time for a second request
        // to arrive, so the count of exactly one is meaningful.
        Thread.sleep(500);
        SdkTestState.idleUntil(() -> server.server().requests("/track/1").size() >= 1);
        Thread.sleep(500);
        assertEquals(1, server.server().requests("/track/1").size());
    }
}
