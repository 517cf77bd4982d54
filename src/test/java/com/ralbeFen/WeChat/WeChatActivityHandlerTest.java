/*
 * Launches WXEntryActivity with reply intents built by MiscPart.weChatReply and checks where
 * WeChatActivityHandler sends them. By default each reply becomes a result map given to
 * WeChatApi.mResultCallback. When mWeChatActivityHandlerCallback is set, the activity and later
 * intents go to that callback and no result is made. WeChatUserInfo parsing is checked against the
 * same map keys. setUp and tearDown keep the static callbacks from carrying over between tests.
 */
package com.ralbeFen.WeChat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import example.MiscPart;
import example.wxapi.WXEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class WeChatActivityHandlerTest {

    /**
     * Filled by the result callback set in setUp, one map per reply, in the order the replies
     * arrive.
     */
    private final List<HashMap<String, String>> results = new ArrayList<>();

    @Before
    public void setUp() {
        // The app id and result callback are set before any activity starts.
        WeChatApi.APP_ID = "wx-test";
        // Each result is copied into a fresh map, so a later result can't change an earlier entry.
        WeChatApi.mResultCallback = result -> {
            HashMap<String, String> map = new HashMap<>();
            result.getHashMap(map);
            results.add(map);
        };
    }

    @After
    public void tearDown() {
        // Both callbacks are static and would otherwise outlive the test, so the handler callback
        // of one test could take the intents of the next.
        WeChatActivityHandler.mWeChatActivityHandlerCallback = null;
        WeChatApi.mResultCallback = null;
    }

    /**
     * Builds the intent a login reply arrives with; it always carries code-1, so a successful
     * reply can be matched by that code.
     */
    private static Intent reply(int errCode, String errStr) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.errStr = errStr;
        resp.code = "code-1";
        return MiscPart.weChatReply(RuntimeEnvironment.getApplication(), resp);
    }

    @Test
    public void repliesReachTheHostsResultCallbackWithTheirCode() {
        ActivityController<WXEntryActivity> entry =
                Robolectric.buildActivity(WXEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK, null)).setup();
        assertEquals(1, results.size());
        assertEquals("1", results.get(0).get("retCode"));
        assertEquals("code-1", results.get(0).get("code"));

        // Later replies reach the same activity through onNewIntent. Each non-OK code gives
        // retCode 0, with the cancel text for a user cancel and the reply's errStr for a denial.
        entry.newIntent(reply(BaseResp.ErrCode.ERR_USER_CANCEL, null));
        entry.newIntent(reply(BaseResp.ErrCode.ERR_AUTH_DENIED, "denied"));
        assertEquals(3, results.size());
        assertEquals("0", results.get(1).get("retCode"));
        assertEquals("用户取消", results.get(1).get("reason"));
        assertEquals("0", results.get(2).get("retCode"));
        assertEquals("denied", results.get(2).get("reason"));
    }

    @Test
    public void theHostsActivityCallbackTakesTheIntentInstead() {
        List<Object> taken = new ArrayList<>();
        // With this callback set, onCreate gets the activity itself and onNewIntent gets the exact
        // intent, so the result callback must receive nothing.
        WeChatActivityHandler.mWeChatActivityHandlerCallback = new WeChatActivityHandler.Callback() {
            @Override
            public void onCreate(Context activity) {
                taken.add(activity);
            }

            @Override
            public void onNewIntent(Intent intent) {
                taken.add(intent);
            }
        };
        ActivityController<WXEntryActivity> entry =
                Robolectric.buildActivity(WXEntryActivity.class, reply(BaseResp.ErrCode.ERR_OK, null)).setup();
        Intent next = reply(BaseResp.ErrCode.ERR_OK, null);
        entry.newIntent(next);
        assertEquals(2, taken.size());
        assertSame(entry.get(), taken.get(0));
        assertSame(next, taken.get(1));
        assertTrue(results.isEmpty());
    }

    @Test
    public void userInfoParsesIntoTheMapWithTheToken() {
        WeChatUserInfo info = new WeChatUserInfo();
        // A reply that has an errcode and no user fields is rejected by parse.
        assertFalse(info.parse("{\"errcode\":40003}"));
        assertTrue(info.parse("{\"openid\":\"o1\",\"nickname\":\"Ann\",\"sex\":2,\"city\":\"c\",\"province\":\"p\","
                + "\"country\":\"CN\",\"headimgurl\":\"http://localhost/h.png\",\"unionid\":\"u1\"}"));
        info.setToken("tok");
        HashMap<String, String> map = new HashMap<>();
        // The token set after parse goes into the map as accesstoken, and the JSON key headimgurl
        // comes out as headimgUrl. The numeric sex is given as a string.
        info.getHashMap(map);
        assertEquals("1", map.get("retCode"));
        assertEquals("o1", map.get("openid"));
        assertEquals("2", map.get("sex"));
        assertEquals("http://localhost/h.png", map.get("headimgUrl"));
        assertEquals("tok", map.get("accesstoken"));

        // A user without a union id: the reply carries none.
        assertTrue(info.parse("{\"openid\":\"o2\",\"nickname\":\"Bo\",\"sex\":1,\"city\":\"c\",\"province\":\"p\","
                + "\"country\":\"CN\",\"headimgurl\":\"http://localhost/h.png\"}"));
        // The map is reused, so openid is overwritten by o2, and no unionid is found for a reply
        // that carries none.
        info.getHashMap(map);
        assertEquals("o2", map.get("openid"));
        assertNull(map.get("unionid"));
    }
}
