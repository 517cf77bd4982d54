/*
 * Abstract base for content shown in an ad activity: subclasses supply the view and done(). The
 * start and stop hooks do nothing by default, shouldClose returns true, and the layout wraps the
 * content, centered in a FrameLayout.
 */
package com.prilador.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class AdActivityContentWrapper {
    abstract public View getContentView(Activity activity);

    public void startContent() {

    }

    public void stopContent() {

    }

    public boolean shouldClose() {
        return true;
    }

    /**
     * Set child's layout_gravity and width, height.
     *
     * @return LayoutParams of child
     */
    public ViewGroup.LayoutParams getContentLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }

    public abstract void done();
}
