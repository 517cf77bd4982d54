package com.joomob.notchtools.core;

/**
 * The notch of the screen: how far content must keep from the edge it sits on (0: no notch).
 */
public class NotchProperty {
    /**
     * The largest safe inset of any edge, not only the top, in pixels.
     */
    private int marginTop;

    public int getMarginTop() {
        return marginTop;
    }

    public void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }
}
