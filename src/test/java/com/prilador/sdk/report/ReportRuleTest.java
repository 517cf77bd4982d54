/*
 * Sends tracking reports through ReportRule.Builder to the /track path of the AdServer server and
 * inspects the requests it records. The first test checks that time, play-position and click-point
 * macros in the URL are filled before sending. The second checks that every URL of a list is sent.
 * The request listener receives each sent URL, and the helper waits for them by idling the main
 * looper.
 */
package com.prilador.sdk.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.AdServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReportRuleTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start().reset().server();
        // Both tests report to /track, which answers with a plain body.
        server.serve("/track", "ok");
    }

    @Test
    public void aClickReportReachesTheServerWithItsMacrosFilled() throws Exception {
        List<String> sent = new ArrayList<>();
        String url = "http://api.adsdk.example/track?ts=__TMS__&s=__TMMS__&ms={_PLAYMSEC_}&dw=__DWXY__&up=__UPXY__"
                + "&dx=IT_CLK_PNT_DOWN_X&dy=IT_CLK_PNT_DOWN_Y&ux=IT_CLK_PNT_UP_X&uy=IT_CLK_PNT_UP_Y";
        // Taken before the build, so the ts macro, a millisecond timestamp, must be at least this
        // value.
        long before = System.currentTimeMillis();
        // The points are given as down x, down y, up x, up y, so 10,20 is the down point and 30,40
        // the up point; both are sent as floats.
        new ReportRule.Builder().url(url).sendTypeId(524).ClickXY(10, 20, 30, 40).currentPosition(1500)
                .setRequestListener(sent::add).build().sendReportTrack();
        waitFor(sent, 1);

        StandInServer.Request report = server.requests("/track").get(0);
        assertTrue(Long.parseLong(report.param("ts")) >= before);
        // __TMMS__ is expected to be the ts value in whole seconds; for example, 123456 ms gives
        // 123.
        assertEquals(Long.parseLong(report.param("ts")) / 1000, Long.parseLong(report.param("s")));
        assertEquals("1500", report.param("ms"));
        assertEquals("10.0x20.0", report.param("dw"));
        assertEquals("30.0x40.0", report.param("up"));
        assertEquals("10.0", report.param("dx"));
        assertEquals("40.0", report.param("uy"));
        // The listener receives the URL as it was given, with its macros still in place.
        assertEquals(url, sent.get(0));
    }

    @Test
    public void eachUrlOfAListIsSentAndAMissingClickPointIsSentAsMinus999() throws Exception {
        List<String> sent = new ArrayList<>();
        // No click points are set here, so each of the down and up pairs is filled with -999.
        new ReportRule.Builder().sendTypeId(523).setRequestListener(sent::add)
                .arrayList(new ArrayList<>(Arrays.asList("http://api.adsdk.example/track?n=1&dw=__DWXY__&up=__UPXY__",
                        "http://api.adserver.example/track?n=2")))
                .build().sendReportTrack();
        waitFor(sent, 2);

        List<StandInServer.Request> reports = server.requests("/track");
        // The two reports may be recorded in either order, so the one with n=1 is picked out by
        // its parameter.
        StandInServer.Request first = reports.get(0).param("n").equals("1") ? reports.get(0) : reports.get(1);
        assertEquals("-999.0x-999.0", first.param("dw"));
        assertEquals(2, reports.size());
    }

    /**
     * Idles the main looper between checks so listener calls posted there can run, gives up after
     * 10 seconds, then asserts the count.
     */
    private static void waitFor(List<String> sent, int count) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (sent.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, sent.size());
    }
}
