/*
 * Drives HttpUtil's task queue against the server from AdServer and collects each task's outcome
 * through one shared listener that asserts it runs on the main looper. One GET is queued at the
 * tail with a GdtParser, then six failing requests at the head, one of them with no listener. The
 * test waits for six outcomes, then checks the parsed click id and the error details.
 */
package com.prilador.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilador.sdk.entity.GdtEntity;
import com.prilador.sdk.parser.GdtParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.AdServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilTest {

    private AdServer server;
    private final List<TaskEntity> results = new ArrayList<>();
    private final List<TaskEntity> errors = new ArrayList<>();
    /**
     * Both callbacks assert they run on the main looper, so an outcome delivered from a worker
     * thread fails the test.
     */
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
        server = AdServer.start().reset();
    }

    @Test
    public void aGetGoesThroughItsParserAfterMoreRefusalsThanThePoolHoldsConnections() throws Exception {
        server.server().serve("/click/gdt", "{\"ret\":\"0\",\"clktype_data\":{\"dstlink\":\"http://api.adsdk.example/d\",\"clickid\":\"ck-9\"}}");
        HttpUtil.AddTaskToQueueTail("http://api.adsdk.example/click/gdt?x=1", 263, new GdtParser(), listener);
        HttpUtil.AddTaskToQueueHead("http://unknown-host.invalid/x", 264, null, listener);
        for (int i = 0; i < 4; i++) {
            HttpUtil.AddTaskToQueueHead("http://api.adsdk.example/missing", 264, null, listener);
        }
        // This task has no listener and so adds no outcome, which is why the wait is for 6
        // outcomes from 7 tasks.
        HttpUtil.AddTaskToQueueHead("http://api.adsdk.example/missing", 264, null, null);
        waitFor(6);
        // The tail task is the only one whose path is served with a body, so it is expected as the
        // single result, with outObject being the GdtEntity GdtParser built from the served JSON.
        GdtEntity gdt = (GdtEntity) results.get(0).outObject;
        assertEquals("ck-9", gdt.getClickid());
        assertEquals(TaskEntity.REQUEST_GET, results.get(0).requestType);
        // Every failed task carries the id it was queued with and a non-empty error message.
        for (TaskEntity error : errors) {
            assertEquals(264, error.taskId);
            assertTrue(error.errorMsg.errorMessage.length() > 0);
        }
    }

    /**
     * Polls for up to 10 seconds, idling the main looper each round so posted callbacks run, then
     * asserts the count was reached exactly.
     */
    private void waitFor(int outcomes) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (results.size() + errors.size() < outcomes && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(outcomes, results.size() + errors.size());
    }
}
