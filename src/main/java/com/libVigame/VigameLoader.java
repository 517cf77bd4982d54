package com.libVigame;

import android.app.Activity;

/**
 * The framework's loader: the host sets the activity that the agents work in; the start time is
 * taken when the loader is loaded.
 */
public class VigameLoader {
    public static Activity mActivity;

    /**
     * Taken once when the class is initialized, not when the app starts.
     */
    private static final long startTime = System.currentTimeMillis();

    public static long getStartTime() {
        return startTime;
    }
}
