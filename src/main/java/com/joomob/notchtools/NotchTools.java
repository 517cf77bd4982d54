package com.joomob.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.joomob.notchtools.core.NotchProperty;
import com.joomob.notchtools.core.OnNotchCallBack;

/**
 * Lays a full-screen activity out into the notch (display cutout) area and tells the caller how
 * far its views must keep from the notch: the cutout's largest safe inset, 0 without a notch.
 */
public class NotchTools {
    /**
     * One shared instance; it holds no state, so callers may share it.
     */
    private static final NotchTools FULL_SCREEN_TOOLS = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return FULL_SCREEN_TOOLS;
    }

    /**
     * @param view a view of the activity's window; the notch is read once it is laid out
     */
    public void notch(final Activity activity, final OnNotchCallBack callBack, View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // The attributes are written only when the mode differs, which avoids a needless
            // window relayout.
            if (lp.layoutInDisplayCutoutMode != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            }
        }
        final View target = view != null ? view : activity.getWindow().getDecorView();
        // Posted so the insets are read after the view is attached; before that
        // getRootWindowInsets returns null.
        target.post(new Runnable() {
            @Override
            public void run() {
                NotchProperty property = new NotchProperty();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    WindowInsets insets = target.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        // One number for whichever edge the notch is on. For example, top 80 with
                        // the others 0 gives 80, and in landscape left 80 also gives 80.
                        property.setMarginTop(Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetLeft()),
                                Math.max(cutout.getSafeInsetRight(), cutout.getSafeInsetBottom())));
                    }
                }
                // The callback runs on the main thread, with 0 below API 28 or without a cutout.
                if (callBack != null) {
                    callBack.onNotchPropertyCallback(property);
                }
            }
        });
    }
}
