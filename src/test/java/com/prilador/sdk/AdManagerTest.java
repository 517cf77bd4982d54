/*
 * Robolectric tests of SDK start-up through AdManager.initAdManager. Start-up creates the Uniplay
 * folders on external storage, fills the shared DeviceInfo, AppInfo and GeoInfo JSON objects, and
 * stores did and appid through PreferencesHelper. It then asks the local ad server for the
 * configuration over a secure request. A served config is written to Uniplay/config.cfg and
 * answers later reads that day, while a failed fetch leaves built-in defaults in place and saves
 * nothing, so the next init asks again. Each test starts from SdkTestState.newApp() and a reset
 * server, so the request counts begin at zero.
 */
package com.prilador.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.prilador.sdk.utils.PreferencesHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import standin.AdServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * res 0 marks success. Banner adswitch 0 is read back as Boolean false, and intervaltime 45
     * replaces the default of 20 that the second test sees.
     */
    private static final String CONFIG = "{\"res\":0,\"slots\":{\"enablelbs\":0,\"ext\":\"none\",\"c\":\"chn-7\","
            + "\"banner\":{\"intervaltime\":45,\"adswitch\":0},\"interst\":{\"adswitch\":1},\"splash\":{\"adswitch\":1}}}";

    private AdServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test's request counts and saved preferences start fresh.
     */
    @Before
    public void setUp() throws Exception {
        SdkTestState.newApp();
        server = AdServer.start().reset();
    }

    @Test
    public void startUpGivesADeviceWithADidAndFetchesTheConfigOnceADay() throws Exception {
        server.config(CONFIG);
        AdManager.getInstance().initAdManager(context, "app-1");

        File root = Environment.getExternalStorageDirectory();
        assertTrue(new File(root, "Uniplay/Data").isDirectory());
        assertTrue(new File(root, "Uniplay/Download").isDirectory());
        String did = DeviceInfo.device.getString("did");
        // The did is checked only by its length of 32, and it must equal the value persisted in
        // preferences.
        assertEquals(32, did.length());
        assertEquals(did, PreferencesHelper.getInstance(context).getDid());
        assertEquals(context.getPackageName(), AppInfo.app.getString("pkg"));
        assertTrue(GeoInfo.loc.has("ltd"));
        assertEquals("app-1", PreferencesHelper.getInstance(context).getAppid());

        File saved = new File(context.getFilesDir(), "Uniplay/config.cfg");
        // The config fetch completes asynchronously, so the test polls for the saved file before
        // it looks at the request.
        SdkTestState.idleUntil(() -> saved.isFile());
        StandInServer.Request request = server.server().requests("/phone/config.php").get(0);
        assertTrue(request.secure);
        assertEquals("app-1", request.param("appid"));
        assertEquals(context.getPackageName(), request.param("pkg"));
        // The values come from the served CONFIG, not from the defaults.
        assertEquals(45, ConfigureModule.getConfigureData("banner", "intervaltime"));
        assertEquals(false, ConfigureModule.getConfigureData("banner", "adswitch"));

        // The same day: answered from config.cfg, not fetched again.
        ConfigureModule.initConfigModule(context, "app-1");
        // A fixed pause gives a second fetch, if one had started, time to reach the server before
        // the count is checked.
        Thread.sleep(300);
        assertEquals(1, server.server().requests("/phone/config.php").size());
        // An empty section name reads a top-level key of slots, here c.
        assertEquals("chn-7", ConfigureModule.getConfigureData("", "c"));
    }

    @Test
    public void withoutAConfigTheDefaultsAnswerAndTheNextStartAsksAgain() throws Exception {
        AdManager.getInstance().initAdManager(context, "app-1");
        // No config is served here, so the fetch fails. The extra pause lets the reply handling
        // finish before the defaults are read.
        SdkTestState.idleUntil(() -> server.server().requests("/phone/config.php").size() == 1);
        Thread.sleep(200);

        // Defaults when nothing was fetched: a 20 second banner interval, the interstitial
        // switched on, and the built-in channel value.
        assertEquals(20, ConfigureModule.getConfigureData("banner", "intervaltime"));
        assertEquals(true, ConfigureModule.getConfigureData("interst", "adswitch"));
        assertEquals("wzhl", ConfigureModule.getConfigureData("", "c"));
        // A failed fetch writes no config.cfg, which is why the next initConfigModule makes a
        // second request.
        assertFalse(new File(context.getFilesDir(), "Uniplay/config.cfg").exists());
        ConfigureModule.initConfigModule(context, "app-1");
        SdkTestState.idleUntil(() -> server.server().requests("/phone/config.php").size() == 2);
    }

    @Test
    public void startUpWithoutThePhoneStatePermissionStillGivesADeviceAndFetchesTheConfig() throws Exception {
        // Without READ_PHONE_STATE the did is still generated, while imsi is stored as an empty
        // string.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // A phone on its mobile network (Robolectric's network info has no type name of its own).
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, true);
        ReflectionHelpers.setField(mobile, "mTypeName", "MOBILE");
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        // Start-up runs with the mobile network as the active connection.
        AdManager.getInstance().initAdManager(context, "app-1");

        assertEquals(32, DeviceInfo.device.getString("did").length());
        assertEquals("", DeviceInfo.device.getString("imsi"));
        SdkTestState.idleUntil(() -> server.server().requests("/phone/config.php").size() == 1);
    }
}
