/*
 * Holds one native ad's values. The constructor fixes image_url, title, adlogo and txt, which have
 * no setters. The other fields are filled through setters after construction and read null (or 0
 * for act and index) until a setter runs.
 */
package com.prilador.sdk;

/**
 * One native ad as the host gets it in onAdRecieved: its images, title, text, ad logo, icon,
 * landing page and action; index is what the host hands back to AdNative (onDisplay, clicks).
 */
public class NativeAdInfo {
    private String image_url;
    private String title;
    private String adlogo;
    private String txt;
    private String icon;
    private String lpg;
    private int act;
    private String image_url2;
    private String image_url3;
    /**
     * Stays 0 until setIndex is called, so an ad whose index was never set reads the same as index
     * 0.
     */
    private int index;

    /**
     * Stores its four strings exactly as given, null included; nothing here checks them.
     */
    public NativeAdInfo(String image_url, String title, String adlogo, String txt) {
        this.image_url = image_url;
        this.title = title;
        this.adlogo = adlogo;
        this.txt = txt;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getTitle() {
        return title;
    }

    public String getAdlogo() {
        return adlogo;
    }

    public String getTxt() {
        return txt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLpg() {
        return lpg;
    }

    public void setLpg(String lpg) {
        this.lpg = lpg;
    }

    public int getAct() {
        return act;
    }

    public void setAct(int act) {
        this.act = act;
    }

    public String getImage_url2() {
        return image_url2;
    }

    public void setImage_url2(String image_url2) {
        this.image_url2 = image_url2;
    }

    public String getImage_url3() {
        return image_url3;
    }

    public void setImage_url3(String image_url3) {
        this.image_url3 = image_url3;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
