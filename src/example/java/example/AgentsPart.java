/*
 * Drives two ad agents, MiAgent and MiNativeAgent, through a timed script on the main looper and
 * prints each ADParam after every step. start shares the host through VigameLoader.mActivity,
 * inits both agents, loads their sources and then loads seven params. Everything after that runs
 * in delayed steps posted with at, where the host plays the user by clicking and dismissing the
 * dialogs found with ShadowDialog. The delays alone set the order, so changing one time can make a
 * step pick the wrong dialog or open an ad before it has loaded.
 */
package example;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.libVigame.VigameLoader;
import com.norneVio.ADAgents.MiAgent;
import com.norneVio.ADAgents.MiNativeAgent;
import com.norneVio.ADParam;
import com.norneVio.ADSourceParam;
import com.norneVio.BaseADAgent;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/**
 * The ad framework's calling part: it hands the agents the game's activity, starts each with its
 * source's app id, then loads, opens and closes ads with ADParams and prints each param's outcome.
 * Where an ad needs a user (a click, a close), this host plays the user.
 */
class AgentsPart {

    /**
     * A single main-looper handler for every step, so steps run on the UI thread in order of their
     * delays.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    static void start(Activity host) {
        // Set before the agents are built, since Utils reads the app context from this static
        // field.
        VigameLoader.mActivity = host;
        MiAgent miAd = new MiAgent();
        MiNativeAgent miNative = new MiNativeAgent();
        for (BaseADAgent agent : new BaseADAgent[] { miAd, miNative }) {
            HostActivity.print("agents", agent.getAgentName() + " init " + agent.init(host));
        }
        miAd.loadAdSource(new ADSourceParam("example-mi-app"));
        miNative.loadAdSource(new ADSourceParam("example-mimo-app"));

        ADParam interstitial = new ADParam(1, "example-interstitial", null);
        // An empty ad unit code, loaded beside the real interstitial so both outcomes can be
        // reported side by side at 1000 ms.
        ADParam noCode = new ADParam(2, "", null);
        ADParam banner = new ADParam(3, "example-banner", null);
        ADParam video = new ADParam(4, "example-video", null);
        ADParam nativeInterstitial = new ADParam(5, "example-feed", null);
        // Placed params carry position and size as strings: msg sits at x 40, y 300 and is 600 by
        // 200, while nativeBanner passes -1 for all four.
        ADParam msg = place(6, "example-msg", 40, 300, 600, 200);
        ADParam nativeBanner = place(7, "example-feed-banner", -1, -1, -1, -1);
        miAd.loadIntersitial(interstitial);
        miAd.loadIntersitial(noCode);
        miAd.loadBanner(banner);
        miAd.loadVideo(video);
        miNative.loadIntersitial(nativeInterstitial);
        miNative.loadMsg(msg);
        miNative.loadBanner(nativeBanner);

        at(1000, () -> {
            report("MiAd interstitial loaded", interstitial);
            report("MiAd interstitial without ad unit", noCode);
            miAd.openIntersitial(interstitial);
        });
        at(1500, () -> {
            // The latest dialog is taken to be the interstitial opened at 1000 ms; any dialog
            // shown after it would be picked instead.
            Dialog dialog = ShadowDialog.getLatestDialog();
            report("MiAd interstitial open (" + (dialog.isShowing() ? "showing" : "not showing") + ")", interstitial);
            HostActivity.print("agents", "user clicks the MiAd interstitial and closes it");
            ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
            dialog.dismiss();
        });
        at(1700, () -> {
            report("MiAd interstitial after close", interstitial);
            miAd.openBanner(banner);
        });
        at(2000, () -> {
            report("MiAd banner open", banner);
            miAd.closeBanner(banner);
            HostActivity.print("agents", "MiAd banner closed");
            miAd.openVideo(video);
        });
        // A one-element array lets the 2200 ms step store the video dialog for the 7700 ms step,
        // because lambdas capture only effectively final locals.
        Dialog[] videoDialog = new Dialog[1];
        // Caught 200 ms after openVideo at 2000, before the native interstitial opens at 2500 and
        // becomes the latest dialog.
        at(2200, () -> videoDialog[0] = ShadowDialog.getLatestDialog());
        at(2500, () -> {
            report("MiNative interstitial loaded", nativeInterstitial);
            miNative.openIntersitial(nativeInterstitial);
        });
        at(3000, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            report("MiNative interstitial open in " + dialog.getClass().getSimpleName(), nativeInterstitial);
            HostActivity.print("agents", "user presses the close button");
            // In this dialog the content's first child is a container whose child at index 1 is
            // the close button, so the close goes through the ad's own button instead of dismiss.
            ViewGroup container = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
            container.getChildAt(1).performClick();
        });
        at(3200, () -> {
            report("MiNative interstitial after close", nativeInterstitial);
            miNative.openMsg(msg);
        });
        at(3500, () -> {
            report("MiNative msg open at x=40 y=300", msg);
            miNative.closeMsg(msg);
            HostActivity.print("agents", "MiNative msg closed");
            miNative.openBanner(nativeBanner);
        });
        at(4000, () -> {
            report("MiNative banner open at the bottom centre", nativeBanner);
            miNative.closeBanner(nativeBanner);
            HostActivity.print("agents", "MiNative banner closed");
        });
        // 2200 + 5500 = 7700 ms: the video dialog caught at 2200 is closed 5.5 s later, which
        // leaves time for the 3 s video that StartExample's play loop runs to completion.
        at(2200 + 5500, () -> {
            HostActivity.print("agents", "user closes the MiAd reward video after it played");
            videoDialog[0].dismiss();
        });
        // 200 ms after the close, the video param is printed to show whether the reward was given.
        at(2200 + 5700, () -> report("MiAd reward video (open=success: reward given)", video));
    }

    /**
     * Builds an ADParam whose value map holds x, y, width and height as decimal strings; place(6,
     * "example-msg", 40, 300, 600, 200) gives x=40, y=300, width=600, height=200.
     */
    private static ADParam place(int id, String code, int x, int y, int width, int height) {
        HashMap<String, String> values = new HashMap<>();
        values.put("x", String.valueOf(x));
        values.put("y", String.valueOf(y));
        values.put("width", String.valueOf(width));
        values.put("height", String.valueOf(height));
        return new ADParam(id, code, values);
    }

    private static void at(long millis, Runnable step) {
        // Every step is posted during start, so all delays count from nearly the same moment.
        HANDLER.postDelayed(step, millis);
    }

    private static void report(String what, ADParam param) {
        HostActivity.print("agents", what + ": " + param);
    }
}
