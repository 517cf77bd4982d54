/*
 * Exercises the ad-side MiAgent on Robolectric with interstitial, banner and reward video ads.
 * Outcomes are read from ADParam's status, open result and clicks, and from the statistics logged
 * under the ADManager tag. These are counted by count(), which MiNativeAgentTest reuses. Idling
 * the looper runs load answers and posted work, and idleFor moves its clock on for the timed
 * retries and playback.
 */
package com.norneVio.ADAgents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.libVigame.VigameLoader;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** MiAd as the framework drives it: created, init, loadAdSource, then load/open/close with ADParams. */
@RunWith(RobolectricTestRunner.class)
public class MiAgentTest {

    private Activity activity;
    private MiAgent agent;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        VigameLoader.mActivity = activity;
        agent = new MiAgent();
        // Every test starts from an inited agent with its ad source loaded, so each one begins at
        // the load step.
        assertTrue(agent.init(activity));
        agent.loadAdSource(new ADSourceParam("mi-app"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How often ADManager was told this statistic ("id event result"). */
    static int count(String record) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ADManager")) {
            n += item.msg.equals("onADTJ " + record) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void interstitialLoadsShowsAndReportsClickAndClose() {
        ADParam param = new ADParam(101, "interstitial-unit", null);
        agent.loadIntersitial(param);
        idle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, param.getStatus());
        assertEquals(1, count("101 load 1"));

        agent.openIntersitial(param);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(ADParam.OPEN_SUCCESS, param.getOpenResult());
        assertEquals(1, count("101 show 1"));
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        assertEquals(1, param.getClicks());
        assertEquals(1, count("101 click 1"));
        dialog.dismiss();
        idle();
        assertEquals(ADParam.STATUS_CLOSED, param.getStatus());

        // A loaded ad is shown once: opening the id again fails.
        agent.openIntersitial(param);
        // No idle is needed: the failure is expected at once.
        assertEquals(ADParam.OPEN_FAIL, param.getOpenResult());
    }

    @Test
    public void emptyCodeFailsTheLoadAndRetriesAfterTenSeconds() {
        ADParam interstitial = new ADParam(102, "", null);
        ADParam video = new ADParam(103, "", null);
        agent.loadIntersitial(interstitial);
        agent.loadVideo(video);
        idle();
        assertEquals(ADParam.STATUS_LOAD_FAIL, interstitial.getStatus());
        assertEquals(ADParam.STATUS_LOAD_FAIL, video.getStatus());
        assertEquals(1, count("102 load 0"));
        assertEquals(1, count("103 load 0"));

        // Moving the looper clock on 10 s runs the retry posted after each failure. Each retry
        // fails again on the empty code, which gives a second "load 0" record per id.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(2, count("102 load 0"));
        assertEquals(2, count("103 load 0"));
    }

    @Test
    public void bannerShowsInTheBottomContainerAndCloseRemovesIt() {
        ADParam param = new ADParam(104, "banner-unit", null);
        agent.loadBanner(param);
        // A banner load is expected to succeed at once, without idling.
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, param.getStatus());
        agent.openBanner(param);
        idle();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The agent's container is the newest child of the activity content.
        FrameLayout container = (FrameLayout) content.getChildAt(content.getChildCount() - 1);
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
        assertEquals(1, container.getChildCount());
        assertEquals(ADParam.OPEN_SUCCESS, param.getOpenResult());
        assertEquals(1, count("104 show 1"));
        container.getChildAt(0).performClick();
        assertEquals(ADParam.OPEN_SUCCESS, param.getOpenResult());
        assertEquals(1, param.getClicks());

        agent.closeBanner(param);
        assertEquals(0, container.getChildCount());

        // Closed again before the next load answers: the late banner is taken away.
        agent.openBanner(param);
        // Closing straight after the open, before idling runs the load answer, must still leave
        // the container empty.
        agent.closeBanner(param);
        idle();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoPaysOnlyWhenPlayedToTheEnd() {
        ADParam watched = new ADParam(105, "video-unit", null);
        agent.loadVideo(watched);
        idle();
        assertEquals(ADParam.STATUS_LOAD_SUCCESS, watched.getStatus());
        agent.openVideo(watched);
        idle();
        // Five seconds of looper time count as playing to the end. The dismiss after it should
        // give OPEN_SUCCESS, STATUS_CLOSED and one show record.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        assertEquals(ADParam.OPEN_SUCCESS, watched.getOpenResult());
        assertEquals(ADParam.STATUS_CLOSED, watched.getStatus());
        assertEquals(1, count("105 show 1"));

        ADParam skipped = new ADParam(106, "video-unit", null);
        agent.loadVideo(skipped);
        idle();
        agent.openVideo(skipped);
        idle();
        // Only two seconds pass before the dismiss, so the video counts as skipped: OPEN_FAIL and
        // no show record for 106.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(ADParam.OPEN_FAIL, skipped.getOpenResult());
        assertEquals(0, count("106 show 1"));
    }
}
