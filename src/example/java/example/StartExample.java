/*
 * A JUnit test that runs the example host under Robolectric for a fixed stretch of wall time. It
 * first starts the servers and registers the ad config and the ads, then builds HostActivity. Next
 * it loops: each pass opens every activity and service started so far, lets play drive any video
 * views, and advances the main looper by 100 ms. A 50 ms sleep in each pass gives background
 * threads time to answer. Activities opened by the loop are appended to the same list, so screens
 * they start are opened in later passes.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.AdServer;
import standin.StandInServer;

/**
 * Starts the example host under Robolectric, the Android host here, with the stand-in servers:
 * {@code mvn test -Dtest=StartExample}. Robolectric plays the system's part for a while: its clock
 * moves on with real time, and each screen and service that the host or a screen starts is opened.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageShadow.class)
public class StartExample {

    /**
     * Wall-clock run time; the latest scripted step, in AgentsPart, falls at 7900 ms, well inside
     * it.
     */
    private static final int SECONDS = 20;

    @Test
    public void start() throws Exception {
        StandInServer.start();
        AdServer.start().config("{\"res\":0,\"slots\":{\"enablelbs\":1,\"ext\":\"none\",\"c\":\"example\","
                + "\"banner\":{\"intervaltime\":30,\"adswitch\":1},\"interst\":{\"adswitch\":1},\"splash\":{\"adswitch\":1}}}");
        // AdServer.start() is called three times and its result used each time; each serveAds adds
        // its replies to the instance it returns.
        AdViewsPart.serveAds(AdServer.start());
        VideoAdsPart.serveAds(AdServer.start());
        List<Activity> screens = new ArrayList<>();
        screens.add(Robolectric.buildActivity(HostActivity.class).setup().get());
        long end = System.currentTimeMillis() + SECONDS * 1000L;
        while (System.currentTimeMillis() < end) {
            // An indexed loop because open appends to screens during the loop, which a for-each
            // would reject with ConcurrentModificationException.
            for (int i = 0; i < screens.size(); i++) {
                Intent next;
                while ((next = shadowOf(screens.get(i)).getNextStartedActivity()) != null) {
                    if (next.getComponent() == null) {     // a system screen, such as a permission request
                        HostActivity.print("system", "shows " + next.getAction());
                        // continue moves on to the next started intent without building an
                        // activity for this one.
                        continue;
                    }
                    screens.add(open(next));
                }
            }
            Intent service;
            while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                Class<? extends Service> cls =
                        Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
                // Each started service is created and given one start command with flags 0 and
                // start id 1.
                Robolectric.buildService(cls, service).create().startCommand(0, 1);
                HostActivity.print("system", "started " + cls.getSimpleName());
            }
            for (Activity screen : screens) {
                // Every pass walks each screen's whole view tree, so a playing video moves on by
                // one step per pass.
                play(screen.getWindow().getDecorView());
            }
            // idleFor moves Robolectric's clock forward by 100 ms and runs the main-looper tasks
            // that have come due, such as the parts' delayed steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The media system's part: a video view given a video is prepared, plays 3 s of it, and completes. */
    private static void play(View view) {
        // Only a VideoView with a path set is driven; other ViewGroups are walked recursively, and
        // plain views are left alone.
        if (view instanceof VideoView && shadowOf((VideoView) view).getVideoPath() != null) {
            VideoView video = (VideoView) view;
            // A duration of 0 or less means not yet prepared, so the duration is set to 3000 ms
            // and the prepared listener is fired.
            if (video.getDuration() <= 0) {
                shadowOf(video).setDuration(3000);
                shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
            } else if (video.getCurrentPosition() < 3000) {
                // Below 3000 the position advances 150 ms per pass; starting from 0, it reads 3000
                // after 20 passes.
                video.seekTo(video.getCurrentPosition() + 150);
            } else if (video.getCurrentPosition() == 3000) {
                // At exactly 3000, completion is fired once; seeking to 3001 puts the view past
                // every branch, so completion is not reported again.
                video.seekTo(3001);
                shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                play(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> screen =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, post-create, resume and visible, with
        // the intent as its launch intent.
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        HostActivity.print("system", "opened " + opened.getClass().getSimpleName());
        return opened;
    }
}
