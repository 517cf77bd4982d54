package com.google.psoffers.appinfo;

/**
 * An app's entry as its app-info document gives it (filled by AppInfoXmlHandler).
 */
public class AppInfo {
    public String name;
    public String appid;
    public String size;
    public int starnum;
    public int paytype;
    public int downloads;
    public int recommend;
    public String tag;
    public String version;
    public String data;
    public String detail;
    public String pic;
    public String apkUrl;
    public int mapCount;
    /**
     * Six slots allocated up front, each null until filled.
     */
    public String[] maps = new String[6];
}
