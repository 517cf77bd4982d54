/*
 * Checks that StatsPoster sends each reporting stage once and in order, as a GET whose value
 * parameter is URL-safe Base64 of key=value pairs. The special stage goes to the point path, which
 * the server leaves unanswered, and is seen three times. The numbered stages go to the conversion
 * path, which answers ok. decode turns a recorded request back into fields, and await waits for an
 * expected request count.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.extra.platform.Utils;
import com.libVigame.VigameLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatsPosterTest {

    private static final String POINT = "/admsg/postpoint/v1";
    private static final String CONVER = "/admsg/postconver/v1";

    /**
     * Splits each pair on its first '=' only, so a value that itself contains '=' stays whole.
     */
    private static Map<String, String> decode(StandInServer.Request request) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : new String(Base64.decode(request.param("value"), Base64.URL_SAFE)).split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(kv[0], kv[1]);
        }
        return fields;
    }

    private static void await(StandInServer server, String path, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (server.requests(path).size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // The extra half second after the count is reached lets any further request arrive, so a
        // count above the expected one shows up in the later assertions.
        Thread.sleep(500);
    }

    @Test
    public void eachStageIsPostedOnceInOrderAndRetriedUntilAnswered() throws Exception {
        VigameLoader.mActivity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        StandInServer server = StandInServer.start();
        server.serve(CONVER, "ok");

        // The special stage first: the stats server doesn't answer it, so it is tried three times.
        StatsPoster.reportPost(StatsPoster.POST_TYPE_SPECIAL);
        await(server, POINT, 3);
        assertEquals(3, server.requests(POINT).size());
        Map<String, String> point = decode(server.requests(POINT).get(0));
        assertEquals("2001", point.get("pid"));
        assertEquals(Utils.get_uuid(), point.get("lsn"));
        assertEquals(Utils.get_uuid(), point.get("imei"));
        assertEquals("1", point.get("postType"));

        // A stage posted twice or after a later one is dropped.
        for (int type : new int[]{0, 0, 2, 1, 3, StatsPoster.POST_TYPE_SPECIAL}) {
            StatsPoster.reportPost(type);
        }
        await(server, CONVER, 3);
        List<String> types = new ArrayList<>();
        for (StandInServer.Request request : server.requests(CONVER)) {
            Map<String, String> fields = decode(request);
            assertEquals("2001", fields.get("pid"));
            long times = Long.parseLong(fields.get("times"));
            // times must lie between 0 and 60000, so at most one minute if it counts milliseconds.
            assertTrue(times >= 0 && times <= 60000);
            types.add(fields.get("postType"));
        }
        // Sorted because the three posts may be recorded in any order.
        types.sort(null);
        assertEquals(List.of("0", "2", "3"), types);
        assertEquals(3, server.requests(POINT).size());
    }
}
