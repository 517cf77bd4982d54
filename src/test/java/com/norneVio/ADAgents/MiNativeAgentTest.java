/*
 * Tests MiNativeAgent, whose SDK start goes through MiInitUtil once per process, so setUp resets
 * that class's two static flags by reflection before each test. startedAgent() returns an agent
 * that is past init and loadAdSource. param() builds an ADParam whose x, y, width and height
 * values set where banner and msg views are placed and how large they are. The tests cover the
 * interstitial's bordered dialog and its two ways of closing, and retries of the SDK start while
 * another start runs or after one fails. They also cover banner and msg placement and closing, and
 * the 10 s retry after an empty code.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.libVigame.VigameLoader;
import com.norneVio.ADAgents.MiView.NativeExpressDialog;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

/** MiNative as the framework drives it: created, init, loadAdSource (the SDK start), then load/open/close. */
@RunWith(RobolectricTestRunner.class)
public class MiNativeAgentTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The SDK start is once per process: each test starts it afresh.
        for (String name : new String[] { "canInitSDk", "successFlag" }) {
            Field field = MiInitUtil.class.getDeclaredField(name);
            field.setAccessible(true);
            // canInitSDk becomes true and successFlag false, the state of a process that has not
            // yet started the SDK.
            field.setBoolean(null, name.equals("canInitSDk"));
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VigameLoader.mActivity = activity;
    }

    private MiNativeAgent startedAgent() {
        MiNativeAgent agent = new MiNativeAgent();
        assertTrue(agent.init(activity));
        agent.loadAdSource(new ADSourceParam("mimo-app"));
        // Idles so the SDK start's posted answer is handled before the test loads ads.
        idle();
        return agent;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ADParam param(int id, String code, int x, int y, int width, int height) {
        // Values are stored as strings. The value -1 is used below to ask for the default
        // placement.
        HashMap<String, String> values = new HashMap<>();
        values.put("x", String.valueOf(x));
        values.put("y", String.valueOf(y));
        values.put("width", String.valueOf(width));
        values.put("height", String.valueOf(height));
        return new ADParam(id, code, values);
    }

    /** The last container the agent put on the activity's content. */
    private FrameLayout lastContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Returns the newest child of the content, so it must be read right after the load that
        // adds the container.
        return (FrameLayout) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void interstitialShowsInTheBorderedDialogAndCloses() {
        MiNativeAgent agent = startedAgent();
        ADParam param = new ADParam(201, "feed-unit", null);
        agent.loadIntersitial(param);
        idle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, param.getStatus());

        agent.openIntersitial(param);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NativeExpressDialog && dialog.isShowing());
        assertEquals(ADParam.STATUS_OPENED, param.getStatus());
        // Uses the other test class's counter, since both agents' statistics are read from the
        // ADManager log tag.
        assertEquals(1, MiAgentTest.count("201 show 1"));
        // The dialog's content holds a container with the border background, and the container's
        // second child is the close icon.
        FrameLayout container = (FrameLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(R.drawable.native_border, shadowOf(container.getBackground()).getCreatedFromResId());
        ImageView close = (ImageView) container.getChildAt(1);
        assertEquals(R.drawable.mi_close, shadowOf(close.getDrawable()).getCreatedFromResId());
        close.performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());

        // The ad's own dismiss closes the dialog too, and counts as shown through.
        ADParam second = new ADParam(202, "feed-unit", null);
        agent.loadIntersitial(second);
        idle();
        agent.openIntersitial(second);
        idle();
        Dialog secondDialog = ShadowDialog.getLatestDialog();
        // The first child here is the ad view. The ad's own dismiss control is the second child of
        // the ad view's first child.
        ViewGroup adView = (ViewGroup) ((ViewGroup) secondDialog.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) adView.getChildAt(0)).getChildAt(1).performClick();
        idle();
        assertFalse(secondDialog.isShowing());
        assertEquals(ADParam.OPEN_SUCCESS, second.getOpenResult());
    }

    @Test
    public void sdkStartRetriesWhileInitingThenLoadsTheWaitingInterstitial() throws Exception {
        MiNativeAgent first = new MiNativeAgent();
        MiNativeAgent second = new MiNativeAgent();
        first.init(activity);
        second.init(activity);
        first.loadAdSource(new ADSourceParam("mimo-app"));
        second.loadAdSource(new ADSourceParam("mimo-app"));
        ADParam waiting = new ADParam(203, "feed-unit", null);
        // Two agents start the SDK back to back. The second start is refused while the first is
        // still under way, so the interstitial it waits for fails at first.
        second.loadIntersitial(waiting);
        assertEquals(ADParam.STATUS_LOAD_FAIL, waiting.getStatus());

        idle();
        // The second start is told "mimo initing" a second later (real time) and asks again: now it
        // succeeds. The looper's clock stands still, so the agent's own 1 s reload has not run.
        for (int i = 0; i < 100 && waiting.getStatus() != ADParam.STATUS_LOAD_SUCCESS; i++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, waiting.getStatus());
    }

    @Test
    public void sdkStartIsTriedAgainAfterAFailedStart() {
        MiNativeAgent agent = new MiNativeAgent();
        agent.init(activity);
        // An empty app id is expected to fail the start and leave the util free to start again.
        agent.loadAdSource(new ADSourceParam(""));
        idle();
        ADParam waiting = new ADParam(210, "feed-unit", null);
        agent.loadIntersitial(waiting);
        // The second loadAdSource starts the SDK again, and the interstitial requested in between
        // is expected to load once that start succeeds.
        agent.loadAdSource(new ADSourceParam("mimo-app"));
        idle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, waiting.getStatus());
    }

    @Test
    public void bannerIsPlacedByTheParamAndCloses() {
        MiNativeAgent agent = startedAgent();
        ADParam placed = param(204, "banner-unit", 10, 20, 300, 100);
        agent.loadBanner(placed);
        // loadBanner adds the container, so it is read before openBanner.
        FrameLayout container = lastContainer();
        agent.openBanner(placed);
        idle();
        assertEquals(1, container.getChildCount());
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        // x 10, y 20, width 300 and height 100 become margins of 10 and 20 and a view 300 by 100,
        // with no scaling.
        assertEquals(10, lp.leftMargin);
        assertEquals(20, lp.topMargin);
        assertEquals(300, lp.width);
        assertEquals(100, lp.height);
        assertEquals(ADParam.OPEN_SUCCESS, placed.getOpenResult());
        agent.closeBanner(placed);
        assertEquals(0, container.getChildCount());

        // Closed before the load answers: nothing shows.
        agent.openBanner(placed);
        // Closing before idling must cancel the banner whose load is still pending.
        agent.closeBanner(placed);
        idle();
        assertEquals(0, container.getChildCount());

        // The next banner takes its own size.
        ADParam smaller = param(209, "banner-unit", 0, 0, 360, 72);
        // The same container takes the next banner at 360 by 72, so the earlier param's size is
        // not kept.
        agent.loadBanner(smaller);
        agent.openBanner(smaller);
        idle();
        FrameLayout.LayoutParams smallerLp = (FrameLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
        assertEquals(360, smallerLp.width);
        assertEquals(72, smallerLp.height);

        // -1 everywhere: bottom centre, full width, 50 dp high, with a close icon that removes it.
        MiNativeAgent other = startedAgent();
        ADParam bottom = param(205, "banner-unit", -1, -1, -1, -1);
        other.loadBanner(bottom);
        FrameLayout bottomContainer = lastContainer();
        other.openBanner(bottom);
        idle();
        // Two children, the banner and the close icon; the placed banner above had only one.
        assertEquals(2, bottomContainer.getChildCount());
        FrameLayout.LayoutParams bottomLp = (FrameLayout.LayoutParams) bottomContainer.getChildAt(0).getLayoutParams();
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, bottomLp.gravity);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, bottomLp.width);
        ImageView close = (ImageView) bottomContainer.getChildAt(1);
        assertEquals(R.drawable.mi_banner_close, shadowOf(close.getDrawable()).getCreatedFromResId());
        // The close icon removes both the banner and itself.
        close.performClick();
        assertEquals(0, bottomContainer.getChildCount());
    }

    @Test
    public void msgShowsAtTheParamsPositionAndCloseRemovesIt() {
        MiNativeAgent agent = startedAgent();
        ADParam msg = param(206, "msg-unit", 30, 40, 200, 120);
        agent.loadMsg(msg);
        // Read after loadMsg, which adds the msg container, and before idling.
        FrameLayout container = lastContainer();
        idle();
        agent.openMsg(msg);
        idle();
        assertEquals(1, container.getChildCount());
        View adView = container.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) adView.getLayoutParams();
        assertEquals(30, lp.leftMargin);
        assertEquals(40, lp.topMargin);
        assertEquals(200, lp.width);
        assertEquals(120, lp.height);
        assertEquals(ADParam.OPEN_SUCCESS, msg.getOpenResult());

        agent.closeMsg(msg);
        assertEquals(0, container.getChildCount());
        // closeMsg detaches the ad view itself, not only the container's child list.
        assertNull(adView.getParent());
    }

    @Test
    public void emptyCodeIsALoadFailureRetriedAfterTenSeconds() {
        MiNativeAgent agent = startedAgent();
        ADParam interstitial = new ADParam(207, "", null);
        agent.loadIntersitial(interstitial);
        idle();
        assertEquals(ADParam.STATUS_LOAD_FAIL, interstitial.getStatus());
        assertEquals(1, MiAgentTest.count("207 load 0"));
        // Ten seconds of looper time run one retry, which fails again on the empty code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, MiAgentTest.count("207 load 0"));

        ADParam msg = param(208, "", 0, 0, 100, 100);
        // An empty msg code fails the load the same way.
        agent.loadMsg(msg);
        idle();
        assertEquals(ADParam.STATUS_LOAD_FAIL, msg.getStatus());
    }
}
