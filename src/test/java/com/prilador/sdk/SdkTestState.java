package com.prilador.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prilador.sdk.utils.PreferencesHelper;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Test support: each Robolectric test has a new application, while the SDK keeps its state in
 * statics meant to live as long as one app; this forgets them so each test starts as a new app.
 */
final class SdkTestState {

    /**
     * Call this before the test touches the SDK. Private fields are reset through reflection; a
     * renamed field throws NoSuchFieldException.
     */
    static void newApp() throws Exception {
        set(PreferencesHelper.class, "instance", null);
        set(AppInfo.class, "isInited", false);
        set(ConfigureModule.class, "configureDic", null);
        set(DeviceInfo.class, "did", "");
        // device is reachable from the test package, so it is cleared without reflection.
        DeviceInfo.device = null;
        set(VideoAd.class, "instance", null);
        set(AdNative.class, "instance", null);
        // DownloadService.DL_PATH is fixed under the external storage of the test that loads it:
        // every test keeps that storage, as an app keeps one.
        ShadowEnvironment.setExternalStorageDirectory(new File(DownloadService.DL_PATH).getParentFile().getParentFile().toPath());
    }

    /**
     * Only for static fields: null is passed as the target instance.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (requests run on the SDK's own threads). */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Gives up after 10 s, checking about every 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling the main looper runs callbacks that SDK threads posted, which the condition
            // often waits on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
