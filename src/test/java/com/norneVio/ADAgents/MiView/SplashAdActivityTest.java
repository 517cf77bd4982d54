/*
 * Robolectric tests of how SplashAdActivity handles the back key. While its splash container is
 * showing and holds a child, a back press is consumed and the activity keeps running. Once the
 * container is hidden, or no splash was asked for, a full back press (down then up) finishes the
 * activity.
 */
package com.norneVio.ADAgents.MiView;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norneVio.ADAgents.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    @Test
    public void backIsSwallowedWhileTheSplashContainerShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashAdActivity.class)
                .putExtra("splashId", "splash-1");
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class, intent).setup().get();
        View container = activity.findViewById(R.id.splash_ad_container);
        assertNotNull(container);

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ((ViewGroup) container).addView(new View(activity));
        // dispatchKeyEvent returning true means the activity consumed the back key, so the default
        // back handling never saw it.
        assertTrue(activity.dispatchKeyEvent(back));
        assertFalse(activity.isFinishing());

        // Hiding the container lets the back key through. Both down and up are sent because
        // Android's default back handling finishes the activity on key up, not on key down.
        container.setVisibility(View.GONE);
        activity.dispatchKeyEvent(back);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backLeavesWhileNoSplashAdShows() {
        // The activity is built without the splashId extra, so it starts with no splash, and back
        // behaves as in a plain activity.
        SplashAdActivity activity = Robolectric.buildActivity(SplashAdActivity.class).setup().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
