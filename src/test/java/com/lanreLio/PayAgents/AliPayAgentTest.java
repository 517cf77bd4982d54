/*
 * Drives AliPayAgent through init and pay against a signing server, with PayTask's answer set per
 * test. pay() waits until the listener has received exactly the same PayParams. The tests check
 * the code left in PayParams and the request sent for signing: 0 for paid, 1 for not paid or no
 * signed order, -2 for not inited and -3 for an unknown item.
 */
package com.lanreLio.PayAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lanreLio.PayParams;
import com.libVigame.VigameLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.PaySignServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AliPayAgentTest {

    private Activity activity;
    private AliPayAgent agent;
    private StandInServer server;
    private final List<PayParams> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StandInServer.start().reset();      // forgets earlier tests' requests
        server = PaySignServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VigameLoader.mActivity = activity;
        agent = new AliPayAgent();
        agent.setPayListener(finished::add);
    }

    @After
    public void unpaid() {
        // PayTask's answer is static, so it is put back to unpaid after each test to keep the
        // tests independent.
        PayTask.answerPaid(false);
    }

    /** Pays and waits for the result (the order is fetched and paid off the main thread). */
    private PayParams pay(int payId, int price) throws InterruptedException {
        finished.clear();
        PayParams params = new PayParams(payId, price, "user-7");
        agent.pay(activity, params);
        // Waits up to 15 s in passes of 20 ms. The size and identity checks catch a second report
        // or a different params object.
        long end = System.currentTimeMillis() + 15000;
        while (finished.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, finished.size());
        assertTrue(finished.get(0) == params);
        return params;
    }

    @Test
    public void alipayOrderIsSignedFromTheAppsRequestAndAnswersUnpaid() throws Exception {
        assertTrue(agent.init(activity));

        PayParams params = pay(1, 600);
        assertEquals(1, params.getPayResult());
        assertEquals("ali_gems_60", params.getPayCode());

        List<StandInServer.Request> asked = server.requests(PaySignServer.PATH);
        assertEquals(1, asked.size());
        assertEquals("cfg.payserver.example", asked.get(0).host);
        // The value parameter is URL-safe Base64 of the query text. Only the prefix before &imei
        // and the suffix are compared; the part between is not.
        String request = new String(Base64.getUrlDecoder().decode(asked.get(0).param("value")), StandardCharsets.UTF_8);
        assertEquals("package=com.norneVio.ADAgents&appid=100001&pid=2001&lsn=example", request.substring(0, request.indexOf("&imei")));
        assertTrue(request, request.endsWith("&chlid=example&userdata=user-7&payType=ali&payGoodsId=1&payPrice=600"
                + "&paySubject=Game shell-60 gems&payBody=Game shell-60 gems"));
    }

    @Test
    public void paidStatusIsPaidOnlyWithASignedOrder() throws Exception {
        agent.init(activity);
        PayTask.answerPaid(true);
        PayParams paid = pay(2, 3000);
        assertEquals(0, paid.getPayResult());
        assertEquals("支付成功", paid.getReason());

        // With a null answer no signed order is obtained, so the pay must end with 1 and a reason
        // saying the pay info could not be fetched.
        server.answer(PaySignServer.PATH, request -> null);      // the signing server refuses
        PayParams noOrder = pay(2, 3000);
        assertEquals(1, noOrder.getPayResult());
        assertTrue(noOrder.getReason().contains("获取支付信息错误"));
    }

    @Test
    public void notInitedThenUnknownItem() throws Exception {
        // A pay before init gives -2. Item 9 has no fee entry and gives -3. Neither case sends
        // anything to the signing server.
        assertEquals(-2, pay(1, 600).getPayResult());
        // The first pay inits the agent on the way: the next goes on to the fee items.
        assertEquals(-3, pay(9, 600).getPayResult());
        assertTrue(server.requests(PaySignServer.PATH).isEmpty());
    }
}
