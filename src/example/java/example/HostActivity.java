package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norneVio.ADAgents.MiView.SplashAdActivity;

/**
 * The example host app: it does the host's part for each part of the project and prints what each
 * part reports. Each part has its own class beside this one, started from onCreate.
 */
public class HostActivity extends Activity {

    /**
     * Every part prints through here with the one "[example]" prefix, so the run's output can be
     * filtered by it.
     */
    static void print(String part, String what) {
        System.out.println("[example] " + part + ": " + what);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The MiAd splash screen, opened the way an app opens a screen.
        startActivity(new Intent(this, SplashAdActivity.class).putExtra("splashId", "example-splash"));
        // The parts start in this order; their timed steps all run later on the same main looper.
        PayPart.start(this);
        MiscPart.run(this);
        AgentsPart.start(this);
        AdSdkPart.start(this);
        AdViewsPart.start(this);
        VideoAdsPart.start(this);
    }
}
