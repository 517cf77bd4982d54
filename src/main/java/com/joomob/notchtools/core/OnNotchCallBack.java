package com.joomob.notchtools.core;

/**
 * Told the screen's notch (display cutout) once the window knows it.
 */
public interface OnNotchCallBack {
    /**
     * Called on the main thread, once per NotchTools.notch call.
     */
    void onNotchPropertyCallback(NotchProperty notchProperty);
}
