/*
 * Plain mutable holder for one ad result: a result code and message, text and image strings, many
 * lists of strings, one map from integer keys to string lists, and numeric and boolean flags. All
 * fields but words are public and have no accessors or checks, so other code fills and reads them
 * directly and any value can be stored. Collection fields start as empty lists, so a fresh
 * instance can be iterated or appended to without null checks. toString flattens part of the
 * fields into one line for logging.
 */
package com.prilador.sdk;

import com.prilador.sdk.entity.WordsEntity;

import java.util.ArrayList;
import java.util.HashMap;

public class AdEntity
{
    /*
    * 请求结果，初始为 -1
    * */
    public int   res           = -1;
    public String msg;
    public int   adt;
    public String img;
    public String title;
    public String desc;
    public String txt;
    /**
     * Each list field is created here rather than left null, so click and imp hold zero entries
     * until something adds to them.
     */
    public ArrayList<String>                  click   = new ArrayList<String>();
    public ArrayList<String>                  imp     = new ArrayList<String>();
    public int                                act;
    public String                             lpg;
    public int                                adw;
    public int                                adh;
    public String                             logo;
    public String                             html;
    public String                             icon;
    public String                             vurl;
    public String                             lurl;
    public String                             lpic;

    /**
     * pt maps an integer key to its own list of strings; it starts empty, and looking up an absent
     * key on a HashMap returns null, not an empty list.
     */
    public HashMap<Integer, ArrayList<String>> pt            = new HashMap<Integer, ArrayList<String>>();
    public int                                duation;
    public int                                keep;
    public String                             vhtml;
    public ArrayList<String>                  lpgclick      = new ArrayList<String>();
    public ArrayList<String>                  lpgclose      = new ArrayList<String>();
    public ArrayList<String>                  vs            = new ArrayList<String>();
    public ArrayList<String>                  vc            = new ArrayList<String>();
    public ArrayList<String>                  vi            = new ArrayList<String>();
    public int                                st;
    //安装包名
    public String                             pkg;
    //下载成功回调
    public ArrayList<String>                  downsucc      = new ArrayList<String>();
    //安装成功回调
    public ArrayList<String>                  installsucc   = new ArrayList<String>();
    public ArrayList<String>                  kt            = new ArrayList<String>();
    public ArrayList<String>                  appactive     = new ArrayList<String>();
    public int                                sin;
    public String                             md5;
    public int                                rpt;
    public ArrayList<String>                  cname         = new ArrayList<String>();
    public String                             iaction;
    public int                                gotomi;
    //广告名字
    public String                             appname;
    //广告ICON
    public String                             appicon;
    public int                                istouch;
    public int                                hidelogo;
    public String                             dplink;
    public String                             adlogo;
    public int                                clktype;
    public boolean                            isplaygame;
    public String                             denypkg;
    public String                             havepkg;
    public ArrayList<String>                  ruleurl       = new ArrayList<String>();
    public int hidedtip;
    /*
     * 1静音
     * */
    public int ismute;
    public int isbtn;

    public int btnid;

    public int btnsz;

    public int              flnum;
    public String           vmd5;
    /**
     * One of the few numeric fields with a non-zero default: it holds 3600 until overwritten.
     */
    public long             vdeltm        = 3600L;
    public String           img2;
    public String           img3;

    public String ad_type;

    public int issuona;

    public boolean ishn;
    public int     dtimes;

    public int waitsec;

    public int  logoid;
    public long nowduation;
    /**
     * A boxed Long set to null, so an unset value is distinct from 0, unlike the primitive long
     * fields, which start at 0.
     */
    public Long position = null;
    /**
     * Package-private, unlike the other fields, so only code in com.prilador.sdk can reach it;
     * toString still prints it.
     */
    ArrayList<WordsEntity> words = new ArrayList<WordsEntity>();

    /**
     * These defaults (isblur true, noadnum 5, noadwait 1) apply to every new instance; noxy is set
     * to 0, which equals the Java default anyway.
     */
    public boolean isblur = true;

    public int noxy = 0;
    public int noadnum = 5;
    public int noadwait = 1;

    @Override
    public String toString() {
        // Builds the text by concatenation: string fields are wrapped in single quotes, so a null
        // one prints as 'null', and lists and the map print through their own toString. Only the
        // fields from res through ruleurl, plus words, appear; hidedtip, ismute and every field
        // declared after them are left out of the output.
        return "AdEntity{" +
                "res=" + res +
                ", msg='" + msg + '\'' +
                ", adt=" + adt +
                ", img='" + img + '\'' +
                ", title='" + title + '\'' +
                ", desc='" + desc + '\'' +
                ", txt='" + txt + '\'' +
                ", click=" + click +
                ", imp=" + imp +
                ", act=" + act +
                ", lpg='" + lpg + '\'' +
                ", adw=" + adw +
                ", adh=" + adh +
                ", logo='" + logo + '\'' +
                ", html='" + html + '\'' +
                ", icon='" + icon + '\'' +
                ", vurl='" + vurl + '\'' +
                ", lurl='" + lurl + '\'' +
                ", lpic='" + lpic + '\'' +
                ", pt=" + pt +
                ", duation=" + duation +
                ", keep=" + keep +
                ", vhtml='" + vhtml + '\'' +
                ", lpgclick=" + lpgclick +
                ", lpgclose=" + lpgclose +
                ", vs=" + vs +
                ", vc=" + vc +
                ", vi=" + vi +
                ", st=" + st +
                ", pkg='" + pkg + '\'' +
                ", downsucc=" + downsucc +
                ", installsucc=" + installsucc +
                ", kt=" + kt +
                ", appactive=" + appactive +
                ", sin=" + sin +
                ", md5='" + md5 + '\'' +
                ", rpt=" + rpt +
                ", cname=" + cname +
                ", iaction='" + iaction + '\'' +
                ", gotomi=" + gotomi +
                ", appname='" + appname + '\'' +
                ", appicon='" + appicon + '\'' +
                ", istouch=" + istouch +
                ", hidelogo=" + hidelogo +
                ", dplink='" + dplink + '\'' +
                ", adlogo='" + adlogo + '\'' +
                ", clktype=" + clktype +
                ", isplaygame=" + isplaygame +
                ", denypkg='" + denypkg + '\'' +
                ", havepkg='" + havepkg + '\'' +
                ", ruleurl=" + ruleurl +
                ", words=" + words +
                '}';
    }
}
