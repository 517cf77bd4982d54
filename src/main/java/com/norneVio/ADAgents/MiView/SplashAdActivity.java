/*
 * Shows a splash-ad screen and blocks the back key while the ad container is visible and holds at
 * least one child view, so back cannot dismiss the ad.
 */
package com.norneVio.ADAgents.MiView;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norneVio.ADAgents.R;

public class SplashAdActivity extends Activity {
    private final static String TAG = "MiAgent";
    private ViewGroup mContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("splashId");

        // mContainer must be set here, because dispatchKeyEvent reads it on every key event.
        setContentView(R.layout.layout_mi_splashad);
        mContainer = this.findViewById(R.id.splash_ad_container);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Swallow the back key while the splash ad is showing
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mContainer.getVisibility() == View.VISIBLE
                && mContainer.getChildCount() > 0) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
