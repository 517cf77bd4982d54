package com.prilador.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilador.sdk.AdEntity;
import com.prilador.sdk.AdParser;
import com.prilador.sdk.entity.GdtEntity;
import com.prilador.sdk.parser.GdtParser;

import org.apache.http.entity.StringEntity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private static final String AD = "{\"res\":0,\"msg\":\"\",\"ad\":{\"adt\":1,\"img\":\"\",\"title\":\"Play\",\"desc\":\"\","
            + "\"txt\":\"\",\"ctrl\":{\"noadnum\":3,\"noadwait\":2},\"click\":[\"http://api.adsdk.example/c\"],"
            + "\"imp\":[],\"act\":1,\"lpg\":\"http://api.adsdk.example/lpg\",\"adw\":600,\"adh\":500,"
            + "\"logo\":\"\",\"html\":\"<p>ad</p>\",\"icon\":\"\",\"dplink\":\"\"}}";

    private AdServer server;
    private final List<TaskEntity> results = new ArrayList<>();
    private final List<TaskEntity> errors = new ArrayList<>();
    private final TaskEntity.OnResultListener listener = new TaskEntity.OnResultListener() {
        @Override
        public void onResult(Object object) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            results.add((TaskEntity) object);
        }

        @Override
        public void onError(Object object) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            errors.add((TaskEntity) object);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = AdServer.start().reset().ad("slot-1", AD);
    }

    @Test
    public void anAdRequestReachesOnResultWithTheParsedAdAndARefusedOneOnError() throws Exception {
        HttpUtil.AddTaskToQueueHead("http://api.adservice.example/phone/get.php",
                new StringEntity("{\"appid\":\"app-1\",\"slotid\":\"slot-1\"}", "utf-8"), 259, new AdParser(), listener);
        waitFor(1);
        TaskEntity task = results.get(0);
        assertEquals(259, task.taskId);
        assertEquals(TaskEntity.REQUEST_POST, task.requestType);
        AdEntity ad = (AdEntity) task.outObject;
        assertEquals(0, ad.res);
        assertEquals("Play", ad.title);
        assertEquals("http://api.adsdk.example/lpg", ad.lpg);
        assertEquals(3, ad.noadnum);
        assertEquals("POST", server.server().requests("/phone/get.php").get(0).method);

        HttpUtil.AddTaskToQueueHead("https://v.videoads.example/phone/video.php", "app-2",
                new StringEntity("{\"appid\":\"app-2\",\"slotid\":\"slot-none\"}", "utf-8"), 259, new AdParser(), listener);
        waitFor(2);
        TaskEntity refused = errors.get(0);
        assertEquals("app-2", refused.u_appid);
        assertNull(refused.outObject);
        assertTrue(refused.errorMsg.errorMessage.startsWith("no reply"));
        assertEquals("v.videoads.example", server.server().requests("/phone/video.php").get(0).host);
    }

    @Test
    public void aGetGoesThroughItsParserAfterMoreRefusalsThanThePoolHoldsConnections() throws Exception {
        server.server().serve("/click/gdt", "{\"ret\":\"0\",\"clktype_data\":{\"dstlink\":\"http://api.adsdk.example/d\",\"clickid\":\"ck-9\"}}");
        HttpUtil.AddTaskToQueueTail("http://api.adsdk.example/click/gdt?x=1", 263, new GdtParser(), listener);
        HttpUtil.AddTaskToQueueHead("http://unknown-host.invalid/x", 264, null, listener);
        for (int i = 0; i < 4; i++) {
            HttpUtil.AddTaskToQueueHead("http://api.adsdk.example/missing", 264, null, listener);
        }
        HttpUtil.AddTaskToQueueHead("http://api.adsdk.example/missing", 264, null, null);
        waitFor(6);
        GdtEntity gdt = (GdtEntity) results.get(0).outObject;
        assertEquals("ck-9", gdt.getClickid());
        assertEquals(TaskEntity.REQUEST_GET, results.get(0).requestType);
        for (TaskEntity error : errors) {
            assertEquals(264, error.taskId);
            assertTrue(error.errorMsg.errorMessage.length() > 0);
        }
    }

    private void waitFor(int outcomes) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() + errors.size() < outcomes && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(outcomes, results.size() + errors.size());
    }
}
