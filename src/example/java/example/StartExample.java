package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * Starts the example host under Robolectric, the Android host here, with the stand-in servers:
 * {@code mvn test -Dtest=StartExample}. Robolectric plays the system's part: each screen the host
 * starts is opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        StandInServer.start();
        Activity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        Intent next;
        while ((next = shadowOf(host).getNextStartedActivity()) != null) {
            Class<? extends Activity> screen =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity opened = Robolectric.buildActivity(screen, next).setup().get();
            HostActivity.print("system", "opened " + opened.getClass().getSimpleName());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
