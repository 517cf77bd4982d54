/*
 * Turns one JSON response into an AdEntity, filling fields from the top-level object and then from
 * an optional "ad" object and its nested "ctrl", "adext" and "videoext" objects. Scalar keys are
 * copied into fields, and JSON arrays of strings are appended to the entity's list fields. A
 * JSONException that is not caught by a nested try ends parsing at that point, and the partly
 * filled entity is still returned. Parsing also writes two static Constants fields, so each
 * response changes process-wide settings as well as the entity it builds.
 */
package com.prilador.sdk;

import android.util.Log;

import com.prilador.sdk.entity.WordsEntity;
import com.prilador.sdk.utils.SDKLog;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The AdEntity type argument ties this parser to the entity it builds; the method below returns
 * that entity typed as Object.
 */
public class AdParser extends JsonParser<AdEntity> {

    /**
     * Takes the raw response, usually its text, and always returns a new AdEntity, never null,
     * once logging succeeds. A null argument throws NullPointerException from o.toString(), which
     * the JSONException handler does not catch.
     */
    @Override
    public Object parseInBackgroud(Object o) {
        SDKLog.e("AdParser", o.toString());
        AdEntity adEntity = new AdEntity();
        try {
            // String.valueOf lets non-String input be parsed through its text form; malformed JSON
            // throws here and the method returns an entity with only default field values.
            JSONObject jobj = new JSONObject(String.valueOf(o));
            adEntity.res = getIntegerValue(jobj, "res");
            if (adEntity.res == 4) {
                adEntity.msg = getStringValue(jobj, "msg");
            }
            adEntity.msg = getStringValue(jobj, "msg");
            // getInt is called directly, so a non-numeric "gotomi" throws JSONException and ends
            // the whole parse before "ad" is read.
            if (jobj.has("gotomi")) {
                adEntity.gotomi = jobj.getInt("gotomi");
            }
            // Without an "ad" object the entity carries only res, msg and gotomi.
            if (jobj.has("ad")) {
                JSONObject ad = jobj.getJSONObject("ad");
                adEntity.adt = getIntegerValue(ad, "adt");
                adEntity.img = getStringValue(ad, "img");
                if (ad.has(ParserTags.img2)) {
                    adEntity.img2 = getStringValue(ad, ParserTags.img2);
                }
                if (ad.has(ParserTags.img3)) {
                    adEntity.img3 = getStringValue(ad, ParserTags.img3);
                }
                adEntity.title = getStringValue(ad, "title");
                adEntity.desc = getStringValue(ad, "desc");
                adEntity.txt = getStringValue(ad, "txt");
                // The handler for this block catches any Exception, so a bad "ctrl" value skips
                // the remaining ctrl keys, but parsing still goes on with "click" and the rest of
                // "ad".
                try {
                    if (ad.has("ctrl")) {
                        JSONObject ctrl = ad.getJSONObject("ctrl");
                        if (ctrl.has("isbtn")) {
                            adEntity.isbtn = getIntegerValue(ctrl, "isbtn");
                        }
                        if (ctrl.has("btnid")) {
                            adEntity.btnid = getIntegerValue(ctrl, "btnid");
                        }
                        if (ctrl.has("logoid")) {
                            adEntity.logoid = getIntegerValue(ctrl, "logoid");
                        }
                        if (ctrl.has("btnsz")) {
                            adEntity.btnsz = getIntegerValue(ctrl, "btnsz");
                        }
                        if (ctrl.has("dtimes")) {
                            adEntity.dtimes = getIntegerValue(ctrl, "dtimes");
                        }
                        if (ctrl.has("waitsec")) {
                            adEntity.waitsec = getIntegerValue(ctrl, "waitsec");
                        }
                        if (ctrl.has("hidedtip")) {
                            adEntity.hidedtip = getIntegerValue(ctrl, "hidedtip");
                        }
                        if (ctrl.has("denypkg")) {
                            adEntity.denypkg = getStringValue(ctrl, "denypkg");
                        }
                        if (ctrl.has("havepkg")) {
                            adEntity.havepkg = getStringValue(ctrl, "havepkg");
                        }
                        if (ctrl.has("noxy")) {
                            adEntity.noxy = getIntegerValue(ctrl, "noxy");
                        }
                        if (ctrl.has("noadnum")) {
                            adEntity.noadnum = getIntegerValue(ctrl, "noadnum", 5);
                        }
                        if (ctrl.has("noadwait")) {
                            adEntity.noadwait = getIntegerValue(ctrl, "noadwait", 1);
                        }
                        if (ctrl.has("video_interstitia_full")) {
                            // This is a static field rather than an entity field, so it holds
                            // whatever the most recently parsed response sent and stays set for
                            // later ads that omit the key.
                            Constants.video_interstitia_full = getIntegerValue(ctrl, "video_interstitia_full");
                        }
                        if (ctrl.has(ParserTags.ismute)) {
                            adEntity.ismute = getIntegerValue(ctrl, ParserTags.ismute);
                        }
                        if (ctrl.has(ParserTags.issuona)) {
                            adEntity.issuona = getIntegerValue(ctrl, ParserTags.issuona);
                        }
                        if (ctrl.has(ParserTags.vdeltm)) {
                            adEntity.vdeltm = getLongValue(ctrl, ParserTags.vdeltm, 3600L);
                        }
                        // The separate handler keeps a malformed "ruleurl" from skipping the ctrl
                        // keys after it; strings appended before the failure stay in the list.
                        try {
                            if (ctrl.has("ruleurl")) {
                                JSONArray jsonArray = ctrl.getJSONArray("ruleurl");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    adEntity.ruleurl.add(jsonArray.getString(i));
                                }
                            }
                        } catch (JSONException e) {
                        }
                        try {
                            // Sets the global debug flag for the whole process: only 1 turns it
                            // on, and any other value present turns it off; for example islog 2
                            // gives DebugMode false.
                            if (ctrl.has(ParserTags.islog)) {
                                int islog = getIntegerValue(ctrl, ParserTags.islog, 0);
                                Constants.DebugMode = islog == 1;
                            }
                        } catch (Throwable tx) {

                        }
                        // flnum, ishn and isblur each have their own Throwable handler, so a
                        // failure is logged and only that one field keeps its default.
                        try {
                            if (ctrl.has(ParserTags.flnum)) {
                                adEntity.flnum = getIntegerValue(ctrl, ParserTags.flnum);
                            }
                        } catch (Throwable tx) {
                            Log.d("JsonParser", "parseInFlnum err", tx);
                        }

                        try {
                            if (ctrl.has(ParserTags.ishn)) {
                                int ishn = getIntegerValue(ctrl, ParserTags.ishn);
                                // Converted to a boolean that is true only for 1; 0, 2 or -1 all
                                // give false.
                                adEntity.ishn = ishn == 1;
                            }
                        } catch (Throwable tx) {
                            Log.d("JsonParser", "parseishn err", tx);
                        }

                        try {
                            if (ctrl.has(ParserTags.isblur)) {
                                int isblur = getIntegerValue(ctrl, ParserTags.isblur);
                                // Same rule as ishn: only the value 1 sets isblur to true.
                                adEntity.isblur = isblur == 1;
                            }
                        } catch (Throwable tx) {
                            Log.d("JsonParser", "parseishn err", tx);
                        }
                    }
                } catch (Exception ex) {
                }
                // click and imp have no handler of their own, so a non-array value or a non-string
                // entry throws to the outer handler and skips everything after it, including adext
                // and videoext.
                if (ad.has("click")) {
                    JSONArray jsonArray = ad.getJSONArray("click");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        adEntity.click.add(jsonArray.getString(i));
                    }
                }
                if (ad.has("imp")) {
                    JSONArray jsonArray = ad.getJSONArray("imp");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        adEntity.imp.add(jsonArray.getString(i));
                    }
                }
                if (ad.has("adlogo")) {
                    adEntity.adlogo = getStringValue(ad, "adlogo");
                }
                adEntity.act = getIntegerValue(ad, "act");
                adEntity.act = getIntegerValue(ad, "act");
                adEntity.lpg = getStringValue(ad, "lpg");
                if (ad.has(ParserTags.clktype)) {
                    adEntity.clktype = getIntegerValue(ad, ParserTags.clktype);
                }
                SDKLog.e("info", "AdParser------clktype:" + adEntity.clktype);
                adEntity.adw = getIntegerValue(ad, "adw");
                adEntity.adh = getIntegerValue(ad, "adh");
                adEntity.logo = getStringValue(ad, "logo");
                adEntity.html = getStringValue(ad, "html");
                adEntity.icon = getStringValue(ad, "icon");
                adEntity.dplink = getStringValue(ad, "dplink");
                // adext is optional; when present, each URL list inside it has its own handler,
                // while st, pkg, sin, md5, rpt and the last three strings rely on the outer
                // handler.
                if (ad.has("adext")) {
                    JSONObject adext = ad.getJSONObject("adext");
                    adEntity.st = getIntegerValue(adext, "st");
                    adEntity.pkg = getStringValue(adext, "pkg");
                    try {
                        // A failure partway through leaves the strings read so far in downsucc and
                        // moves on to installsucc.
                        if (adext.has("downsucc")) {
                            JSONArray downsucc = adext.getJSONArray("downsucc");
                            for (int i = 0; i < downsucc.length(); i++) {
                                adEntity.downsucc.add(downsucc.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        if (adext.has("installsucc")) {
                            JSONArray installsucc = adext.getJSONArray("installsucc");
                            for (int i = 0; i < installsucc.length(); i++) {
                                adEntity.installsucc.add(installsucc.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        if (adext.has("kt")) {
                            JSONArray kt = adext.getJSONArray("kt");
                            for (int i = 0; i < kt.length(); i++) {
                                adEntity.kt.add(kt.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    try {
                        if (adext.has("appactive")) {
                            JSONArray appacts = adext.getJSONArray("appactive");
                            for (int i = 0; i < appacts.length(); i++) {
                                adEntity.appactive.add(appacts.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    // These reads sit outside any nested try, so a JSONException here ends the
                    // parse after the lists above are filled and before cname is read.
                    adEntity.sin = getIntegerValue(adext, "sin");
                    adEntity.md5 = getStringValue(adext, "md5");
                    adEntity.rpt = getIntegerValue(adext, "rpt");
                    try {
                        if (adext.has("cname")) {
                            JSONArray cname = adext.getJSONArray("cname");
                            for (int i = 0; i < cname.length(); i++) {
                                adEntity.cname.add(cname.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                    }
                    adEntity.iaction = getStringValue(adext, "iaction");
                    adEntity.appname = getStringValue(adext, "appname");
                    adEntity.appicon = getStringValue(adext, "appicon");
                }
                // videoext holds the video fields; "vurl", "vmd5", "duation" and "keep" are read
                // only when present, while "lurl" and "lpic" are always passed to the helpers.
                if (ad.has("videoext")) {
                    JSONObject videoext = ad.getJSONObject("videoext");
                    if (videoext.has("vurl")) {
                        adEntity.vurl = getStringValue(videoext, "vurl");
                    }
                    if (videoext.has("vmd5")) {
                        adEntity.vmd5 = getStringValue(videoext, "vmd5");
                    }
                    if (videoext.has("duation")) {
                        adEntity.duation = getIntegerValue(videoext, "duation");
                    }
                    if (videoext.has("keep")) {
                        adEntity.keep = getIntegerValue(videoext, "keep");
                    }
                    adEntity.lurl = getStringValue(videoext, "lurl");
                    adEntity.lpic = getStringValue(videoext, "lpic");
                    // Each key of "pt" must be a decimal integer; for example {"25":["a","b"]}
                    // stores list [a, b] under 25. A non-numeric key throws NumberFormatException
                    // from parseInt, which the Exception handler below catches, so later keys of
                    // "pt" are skipped but the rest of videoext is still read.
                    try {
                        if (videoext.has("pt")) {
                            JSONObject pt = videoext.getJSONObject("pt");
                            Iterator<String> it = pt.keys();
                            String key = "";
                            while (it.hasNext()) {
                                key = it.next();
                                ArrayList<String> list = new ArrayList<>();
                                // If a key's value is not an array, or an entry fails, the list
                                // stays empty or partial and is still stored under that key.
                                try {
                                    JSONArray array = pt.getJSONArray(key);
                                    for (int i = 0; i < array.length(); i++) {
                                        list.add(array.getString(i));
                                    }
                                } catch (JSONException e) {
                                }
                                adEntity.pt.put(Integer.parseInt(key), list);
                            }
                        }
                    } catch (Exception ex) {

                    }
                    if (videoext.has("vhtml")) {
                        adEntity.vhtml = getStringValue(videoext, "vhtml");
                    }
                    if (videoext.has("hidelogo")) {
                        adEntity.hidelogo = getIntegerValue(videoext, "hidelogo");
                    }
                    if (videoext.has("istouch")) {
                        adEntity.istouch = getIntegerValue(videoext, "istouch");
                    }
                    // getJSONObject("vt") is unguarded, so a non-object "vt" ends the parse; each
                    // of the five lists inside has its own handler and fails alone.
                    if (videoext.has("vt")) {
                        JSONObject videoTrace = videoext.getJSONObject("vt");
                        if (videoTrace.has("vs")) {
                            try {
                                JSONArray vs = videoTrace.getJSONArray("vs");
                                for (int i = 0; i < vs.length(); i++) {
                                    adEntity.vs.add(vs.getString(i));
                                }
                            } catch (JSONException e) {
                            }
                        }
                        if (videoTrace.has("vc")) {

                            try {
                                JSONArray vc = videoTrace.getJSONArray("vc");
                                for (int i = 0; i < vc.length(); i++) {
                                    adEntity.vc.add(vc.getString(i));
                                }
                            } catch (JSONException e) {
                            }
                        }
                        if (videoTrace.has("vi")) {
                            try {
                                JSONArray vi = videoTrace.getJSONArray("vi");
                                for (int i = 0; i < vi.length(); i++) {
                                    adEntity.vi.add(vi.getString(i));
                                }
                            } catch (JSONException e) {
                            }
                        }
                        if (videoTrace.has("lpgclick")) {
                            try {
                                JSONArray vpc = videoTrace.getJSONArray("lpgclick");
                                for (int i = 0; i < vpc.length(); i++) {
                                    adEntity.lpgclick.add(vpc.getString(i));
                                }
                            } catch (JSONException e) {
                            }
                        }
                        if (videoTrace.has("lpgclose")) {
                            try {
                                JSONArray vpc = videoTrace.getJSONArray("lpgclose");
                                for (int i = 0; i < vpc.length(); i++) {
                                    adEntity.lpgclose.add(vpc.getString(i));
                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                    // Each element is read as a string and parsed again as a JSON object, so both
                    // nested objects and strings holding object text are accepted. Only entries
                    // that have all of s, w and c become WordsEntity objects; for example
                    // {"s":3,"w":"hi","c":"x"} gives WordsEntity(3, "hi", "x"). Text that does not
                    // parse as an object ends the whole parse through the outer handler.
                    if (videoext.has(ParserTags.words)) {
                        JSONArray jsonArray = videoext.getJSONArray(ParserTags.words);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String word = jsonArray.getString(i);
                            JSONObject jsonWord = new JSONObject(word);
                            if (jsonWord.has("s") && jsonWord.has("w") && jsonWord.has("c")) {
                                adEntity.words.add(new WordsEntity(jsonWord.getInt("s"), jsonWord.getString("w"), jsonWord.getString("c")));
                            }
                        }
                    }
                }
            }


        } catch (JSONException e) {
        }
        // Returned whether or not parsing completed, so callers see failure only as fields left at
        // their defaults.
        return adEntity;
    }
}
