/*
 * Defines integer codes for fixed ad sizes, picks a code from the device's screen width for
 * interstitial, splash and banner ads, and maps each code to its width and height in pixels. The
 * selectors read the shared DeviceInfo.screenWidth, so its value must be set before they are
 * called.
 */
package com.prilador.sdk;

/**
 * The size codes run from 2 to 12; Size_NA (-1) has no case in the lookups below, so its width and
 * height come out as 0.
 */
public final class AdSize {

    /**
     * 未指定尺寸常量
     */
    static final int Size_NA = -1;
    /**
     * 嵌入式广告条320x50
     */
    public static final int Size_320X50 = 2;
    /**
     * 嵌入式广告条480x75
     */
    public static final int Size_480X75 = 3;
    /**
     * 嵌入式广告条640x100
     */
    public static final int Size_640X100 = 4;
    /**
     * 嵌入式广告条728x90
     */
    public static final int Size_728X90 = 5;
    /**
     * 嵌入式广告条960x150
     */
    public static final int Size_960X150 = 6;
    /**
     * 嵌入式广告条300x300
     */
    public static final int Size_300X300 = 7;
    /**
     * 嵌入式广告条300x250
     */
    public static final int Size_300X250 = 8;
    /**
     * 嵌入式广告条600x600
     */
    public static final int Size_600X600 = 9;
    /**
     * 嵌入式广告条600x500
     */
    public static final int Size_600X500 = 10;
    /**
     * 嵌入式广告条960x640
     */
    public static final int Size_960X640 = 11;
    /**
     * 嵌入式广告条1024x768
     */
    public static final int Size_1024X768 = 12;

    /**
     * 按屏幕宽度选择插屏尺寸
     *
     * @return int
     */
    public static int getFixInterstitial() {
        // Because oldWidth - 300 is always 300 more than oldWidth - 600, the choice depends only
        // on whether the width is at least 600. For example, width 720 gives distances 120 and 420
        // and returns 600x600, while width 480 gives -120 and returns 300x300.
        int oldWidth = DeviceInfo.screenWidth;
        int distance1 = oldWidth - 600;
        int distance2 = oldWidth - 300;
        if (distance1 >= 0 && distance2 > distance1) {
            return Size_600X600;
        } else {
            return Size_300X300;
        }
    }

    /**
     * 按屏幕宽度选择开屏尺寸
     *
     * @return int
     */
    public static int getFixSplash() {
        // Same pattern as above: a width of 1024 or more returns 1024x768, and any narrower screen
        // returns 960x640. For example, width 1080 gives distances 56 and 120 and picks 1024x768.
        int oldWidth = DeviceInfo.screenWidth;
        int distance1 = oldWidth - 1024;
        int distance2 = oldWidth - 960;
        if (distance1 >= 0 && distance2 > distance1) {
            return Size_1024X768;
        } else {
            return Size_960X640;
        }
    }

    /**
     * 按屏幕宽度选择最接近的横幅尺寸
     *
     * @return int
     */
    public static int getFixAdBanner() {

        // Starts from 320x50 even when the screen is narrower, so 320x50 is also the result for
        // any width below 480.
        int oldWidth = DeviceInfo.screenWidth;
        int minDistance = oldWidth - 320;
        int distance;

        int sizes = Size_320X50;
        // Each later candidate is wider, so a non-negative distance is always smaller than the
        // previous one, and the result is the widest banner that fits. For example, width 700 goes
        // 380, 220, 60, then skips 728 and 960, so it returns 640x100.
        if ((distance = oldWidth - 480) >= 0 && minDistance > distance) {
            minDistance = distance;
            sizes = Size_480X75;
        }

        if ((distance = oldWidth - 640) >= 0 && minDistance > distance) {
            minDistance = distance;
            sizes = Size_640X100;
        }

        if ((distance = oldWidth - 728) >= 0 && minDistance > distance) {
            minDistance = distance;
            sizes = Size_728X90;
        }

        // minDistance is not updated here because no comparison follows.
        if ((distance = oldWidth - 960) >= 0 && minDistance > distance) {
            sizes = Size_960X150;
        }

        return sizes;
    }

    /**
     * @return 宽度
     */
    public static final int getAdWidth(int adSize) {
        // Returns the first number of the size name; unknown codes, including Size_NA, fall
        // through to 0.
        switch (adSize) {
            case Size_320X50:
                return 320;
            case Size_480X75:
                return 480;
            case Size_640X100:
                return 640;
            case Size_728X90:
                return 728;
            case Size_960X150:
                return 960;
            case Size_300X300:
                return 300;
            case Size_300X250:
                return 300;
            case Size_600X600:
                return 600;
            case Size_600X500:
                return 600;
            case Size_960X640:
                return 960;
            case Size_1024X768:
                return 1024;

        }
        return 0;
    }

    /**
     * @return 高度
     */
    public static final int getAdHeight(int adSize) {
        // Returns the second number of the size name; as with getAdWidth, any code without a case,
        // including Size_NA, gives 0.
        switch (adSize) {
            case Size_320X50:
                return 50;
            case Size_480X75:
                return 75;
            case Size_640X100:
                return 100;
            case Size_728X90:
                return 90;
            case Size_960X150:
                return 150;
            case Size_300X300:
                return 300;
            case Size_300X250:
                return 250;
            case Size_600X600:
                return 600;
            case Size_600X500:
                return 500;
            case Size_960X640:
                return 640;
            case Size_1024X768:
                return 768;
        }
        return 0;
    }
}
