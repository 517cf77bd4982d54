package com.google.extra.updater;

/**
 * What the update document says; every field starts empty (an empty flag means no update).
 */
public class UpdateInfo {
    /**
     * Starts as "", never null, so the dialog title shows no "null" when the document lacks a
     * version.
     */
    public String version = "";
    public String downurl = "";
    public String flag = "";
    public String tips = "";
    public String domain = "";
    public String server = "";
    public String progressType = "";
}
