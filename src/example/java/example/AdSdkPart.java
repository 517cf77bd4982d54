package example;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.prilador.sdk.AdManager;
import com.prilador.sdk.AppInfo;
import com.prilador.sdk.DeviceInfo;

import java.io.File;

/**
 * The host's part for the ad SDK (com.prilador.sdk): starts it as every ad entry point does, then
 * prints the device id it made and the configuration the ad server sent.
 */
final class AdSdkPart {

    /**
     * The app id that every ad entry point in this example passes to the SDK; AdViewsPart and
     * VideoAdsPart reuse it.
     */
    static final String APPID = "example-appid";

    static void start(final Activity host) {
        AdManager.getInstance().initAdManager(host, APPID);
        HostActivity.print("ad sdk", "device did " + DeviceInfo.getDid(host));
        // The configuration comes back on the SDK's request queue; look for it a moment later.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The file the SDK keeps the server's configuration reply in; if it is absent
                // after 3 s, the host reports that defaults are in use.
                File config = new File(AppInfo.packageDataDir + "/Uniplay/config.cfg");
                HostActivity.print("ad sdk", config.isFile()
                        ? "config reply " + DeviceInfo.readStringFromFile(config)
                        : "no config fetched; defaults in use");
            }
        }, 3000);
    }
}
