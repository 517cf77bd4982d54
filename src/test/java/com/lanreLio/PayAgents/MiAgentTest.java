/*
 * Tests the pay-side MiAgent over HyDJ, whose answer is set per test after
 * MiApplicationAgent.onCreate. Each pay is expected to report once the main looper idles. The
 * codes are 0 for paid, 1 for not paid, -2 for not inited, and -3 for an unknown item or an item
 * without a code. The MiPayAgent preferences record the channel to try (PAYCHANNEL) and the last
 * successful one (PAYSUCCESSCHANNEL), and the tests follow how payments move them. The last test
 * resets the permission util's static state to check which permissions are asked for.
 */
package com.lanreLio.PayAgents;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;

import com.lanreLio.BasePayApplicationAgent;
import com.lanreLio.PayParams;
import com.xiaomi.hy.dj.HyDJ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiAgentTest {

    private Activity activity;
    private MiAgent agent;
    private final List<PayParams> finished = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        agent = new MiAgent();
        agent.setPayListener(finished::add);
    }

    @After
    public void unpaid() {
        // HyDJ's answer is static, so it is reset to unpaid after each test.
        HyDJ.answerPaid(false);
    }

    private PayParams pay(int payId, int price) {
        finished.clear();
        PayParams params = new PayParams(payId, price, "user-1");
        agent.pay(activity, params);
        // A single idle is enough here: the result must arrive within work posted to the main
        // looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, finished.size());
        assertTrue(finished.get(0) == params);
        return params;
    }

    private String channel(String key) {
        // An unset key reads as an empty string, so an empty result means nothing was recorded.
        return activity.getSharedPreferences("MiPayAgent", Activity.MODE_PRIVATE).getString(key, "");
    }

    @Test
    public void hyDJPayStartedByTheApplicationAgentAnswersUnpaid() {
        new MiApplicationAgent().onCreate(activity.getApplication());
        assertTrue(agent.init(activity));

        PayParams params = pay(1, 600);
        assertEquals(1, params.getPayResult());
        assertEquals("mi_gems_60", params.getPayCode());
        assertEquals("60 gems", params.getPayDesc());
        // Alipay was tried first (no record yet); after its failure WeChat is preferred.
        assertEquals("PAYWECHAT", channel("PAYCHANNEL"));
        assertEquals("", channel("PAYSUCCESSCHANNEL"));
    }

    @Test
    public void paidAnswerIsReportedAndItsChannelUsedFirstFromThenOn() {
        BasePayApplicationAgent applicationAgent = new MiApplicationAgent();
        applicationAgent.onCreate(activity.getApplication());
        agent.init(activity);
        // The failure through Alipay leaves PAYCHANNEL at PAYWECHAT, so the paid order below goes
        // through WeChat and is recorded as the success channel.
        assertEquals(1, pay(1, 600).getPayResult());        // through Alipay, then WeChat preferred

        HyDJ.answerPaid(true);
        assertEquals(0, pay(2, 3000).getPayResult());       // through WeChat
        assertEquals("PAYWECHAT", channel("PAYSUCCESSCHANNEL"));

        // Forcing PAYCHANNEL to Alipay checks that the recorded success channel is used before the
        // preference.
        SharedPreferences.Editor editor = activity.getSharedPreferences("MiPayAgent", Activity.MODE_PRIVATE).edit();
        editor.putString("PAYCHANNEL", "PAYALI").apply();
        HyDJ.answerPaid(false);
        assertEquals(1, pay(1, 600).getPayResult());
        // WeChat, the last success, was used: its failure turns the preference to Alipay again.
        assertEquals("PAYALI", channel("PAYCHANNEL"));
    }

    @Test
    public void notInitedUnknownItemAndItemWithoutCode() {
        new MiApplicationAgent().onCreate(activity.getApplication());
        HyDJ.answerPaid(true);
        // Init was not called, so even with HyDJ answering paid the result is -2.
        assertEquals(-2, pay(1, 600).getPayResult());

        agent.init(activity);
        assertEquals(-3, pay(9, 600).getPayResult());
        // Item 3 is known but has no pay code. It must fail with -3 and leave the code null.
        PayParams noCode = pay(3, 1200);
        assertEquals(-3, noCode.getPayResult());
        assertNull(noCode.getPayCode());
    }

    @Test
    public void permissionsAskedOnlyForThoseNotGrantedAndOnce() throws Exception {
        // Both fields are private statics, so they are reached by reflection. Clearing the list
        // drops permissions queued by an earlier test.
        Field flag = MiSinglePayPermissionUtil.class.getDeclaredField("permissionFlag");
        flag.setAccessible(true);
        flag.set(null, false);      // the util asks once per process; this test plays a new one
        Field list = MiSinglePayPermissionUtil.class.getDeclaredField("mNeedRequestPMSList");
        list.setAccessible(true);
        ((List<?>) list.get(null)).clear();
        // Two of the four permissions are granted, so only the other two are expected in the
        // request, in this order.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);

        agent.init(activity);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // A second agent on a new activity asks for nothing, because the flag set by the first
        // init is still set.
        new MiAgent().init(next);
        assertNull(shadowOf(next).getLastRequestedPermission());
    }
}
