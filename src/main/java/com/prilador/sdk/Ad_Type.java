package com.prilador.sdk;

/**
 * 定义广告种类
 */
public class Ad_Type
{
    /**
     * 图片Banner广告
     */
    public final static int BANNER_IMAGE = 0;
    /**
     * 文字Banner广告
     */
    public final static int BANNER_WORD = 1;
    /**
     * 图片文字Banner广告
     */
    public final static int BANNER_IMAGE_WORD = 2;
    /**
     * 图片插屏广告
     */
    public final static int INTERSITIAL_IMAGE = 3;
    /**
     * HTML广告
     */
    public final static int HTML_AD = 4;
    /**
     * 开屏广告
     */
    public final static int SPLASH_IMAGE = 5;
    /**
     * 信息流广告
     */
    public final static int NATIVE_AD = 6;
    /**
     * 富媒体广告
     */
    public final static int RICH_MEDIA = 7;
}
