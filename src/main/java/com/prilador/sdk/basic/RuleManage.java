/*
 * Applies ad display rules. An install check on package names decides whether ad data is handed
 * on, and two helpers fill the close time and logo placeholders in ad HTML. isSend throttles
 * requests per ad type. It reads from PreferencesHelper a failure limit and a wait for that type,
 * plus a stored failure count and start time. Once the count reaches the limit, requests are
 * refused until Utils.isOneHours stops matching. The count and time are then cleared.
 */
package com.prilador.sdk.basic;

import android.content.Context;
import android.text.TextUtils;

import com.prilador.sdk.ClickParser;
import com.prilador.sdk.Constants;
import com.prilador.sdk.interf.ChangeHtml;
import com.prilador.sdk.interf.DisplayRules;
import com.prilador.sdk.interf.IsSendRequst;
import com.prilador.sdk.net.HttpUtil;
import com.prilador.sdk.utils.AppUtils;
import com.prilador.sdk.utils.PreferencesHelper;
import com.prilador.sdk.utils.SDKLog;
import com.prilador.sdk.utils.Utils;

import java.util.ArrayList;

/**
 * 
 * 规则管理
 *
 */

public class RuleManage implements ChangeHtml, DisplayRules, IsSendRequst {
    /**
     * Eager singleton, so all callers share one instance.
     */
    private static RuleManage instance = new RuleManage();

    public static RuleManage getInstance() {
        return instance;
    }

    /**
     * 判断包名规则,isValid
     * @param activity
     * @param deny_pkg
     * @param have_pkg
     * @param ruleUrl
     * @return 决定是否返回给客户广告数据
     */
    @Override
    public boolean isValid(Context activity, String deny_pkg, String have_pkg,
            ArrayList<String> ruleUrl) {
        // Only one rule is applied. deny_pkg wins whenever it is non-empty, and have_pkg is
        // checked only when deny_pkg is empty. For example, deny_pkg "a.b" that is installed gives
        // false whatever have_pkg holds.
        if (TextUtils.isEmpty(deny_pkg) && TextUtils.isEmpty(have_pkg)) {

            SDKLog.e("info", "RuleManage--isValid:true");

            return true;

        } else if (!TextUtils.isEmpty(deny_pkg)) {

            // Inverted: the result is true only when the denied package is not installed.
            boolean isDenypkg = !AppUtils.hasPkg(activity, deny_pkg);
            SDKLog.e("info", "RuleManage--denypkg:" + deny_pkg + "---------isDenypkg:"
                    + isDenypkg);
            return isDenypkg;

        } else if (!TextUtils.isEmpty(have_pkg)) {

            // Here the result is true only when the required package is installed.
            boolean isHave_pkg = AppUtils.hasPkg(activity, have_pkg);
            SDKLog.e("info", "RuleManage--havepkg:" + have_pkg + "---------isHavepkg:" + isHave_pkg);
            return isHave_pkg;

        } else {
            return false;
        }

    }

    /**
     * 执行上报规则URL,
     * 
     * @param ruleurl
     */
    private void sendTrack(ArrayList<String> ruleurl) {

        // ruleurl must not be null, because toString runs before the try. Each URL is handed to
        // HttpUtil.AddTaskToQueueHead with the rule message type and a ClickParser.
        SDKLog.e("info", "RuleManage--上报ruleurl:" + ruleurl.toString());
        try {
            for (String url : ruleurl) {
                HttpUtil.AddTaskToQueueHead(url, Constants.MSG_RULE, new ClickParser(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 更换 广告关闭时间
     * 
     * @param close_time
     * @param html
     */

    @Override
    public String changeCloseTiem(int close_time, String html) {
        // close_time > 0 already excludes -1, so zero or negative times leave html unchanged. With
        // 5, every "{_CLOSE-TIME_}" becomes "5". html must not be null.
        if (close_time != -1 && close_time > 0) {
            if (html.contains("{_CLOSE-TIME_}")) {
                SDKLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-setCloseTiem:"
                        + close_time);
                html = html.replace("{_CLOSE-TIME_}", close_time + "");
            }
        }
        return html;
    }

    /**
     * 更换 广告Logo
     * 
     * @param Logourl
     * @param html
     */
    @Override
    public String changeAdLogo(String Logourl, String html) {
        // A null or empty Logourl leaves html unchanged. Otherwise every "{_AD-LOGO_}" is replaced
        // by the URL.
        if (!TextUtils.isEmpty(Logourl)) {
            if (html.contains("{_AD-LOGO_}")) {
                SDKLog.e("info", this.getClass().getName() + "replaceHtmlTimeAndLogo-AD_LOGO:"
                        + Logourl);
                html = html.replace("{_AD-LOGO_}", Logourl);
            }
        }
        return html;
    }

    @Override
    public boolean isSend(Context context, String act) {
        try {

            PreferencesHelper helper = PreferencesHelper.getInstance(context);
            // noadnum is the failure limit and noadwait is the value passed to Utils.isOneHours,
            // both read per act.
            int noadnum = helper.getNoadnum(act);
            int noadwait = helper.getNoadwait(act);
            SDKLog.e(this.getClass().getName(), act + ":频次:" + noadnum);
            SDKLog.e(this.getClass().getName(), act + ":时间:" + noadwait);
            
            if (act.equals("splash")) {
                int scont = helper.getScont();
                String stime = helper.getStime();
                SDKLog.e(this.getClass().getName(), act + ":失败次数:" + scont);

                // Below the limit the request passes. With a limit of 5, a count of 4 returns true
                // and a count of 5 moves on to the time check.
                if (scont < noadnum) {
                    return true;
                } else {
                    // The start time is saved the first time the limit is reached, so the wait
                    // counts from then. The stored value is re-read below because stime still
                    // holds the old empty value.
                    if (stime.isEmpty()) {
                        helper.saveStime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    // Both stored and current times use the pattern "yyyy-M-d HH:mm:ss", so
                    // Utils.isOneHours can compare them. A true result means the request is
                    // refused.
                    if (Utils.isOneHours(helper.getStime(), Utils.getDate("yyyy-M-d HH:mm:ss"),
                            noadwait)) {
                        return false;

                    } else {
                        // reset scont = 0 ,stime = ""
                        helper.saveScont(0);
                        // The wait is over: clearing the count and time starts a new cycle, and
                        // this request is allowed.
                        helper.saveStime("");
                        return true;
                    }
                }

            } else if (act.equals("banner")) {

                // Same steps as splash, using the banner count and time.
                int bcont = helper.getBcont();
                String btime = helper.getBtime();
                SDKLog.e(this.getClass().getName(), act + ":失败次数:" + bcont);

                if (bcont < noadnum) {
                    return true;
                } else {
                    if (btime.isEmpty()) {
                        helper.saveBtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    if (Utils.isOneHours(helper.getBtime(), Utils.getDate("yyyy-M-d HH:mm:ss"),
                            noadwait)) {
                        return false;
                    } else {
                        helper.saveBcont(0);
                        helper.saveBtime("");
                        return true;
                    }
                }
            } else if (act.equals("interst")) {
                // Same steps as splash, using the interstitial count and time.
                int icont = helper.getIcont();
                String itime = helper.getItime();
                SDKLog.e(this.getClass().getName(), act + ":失败次数:" + icont);

                if (icont < noadnum) {
                    return true;
                } else {
                    if (itime.isEmpty()) {
                        helper.saveItime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    if (Utils.isOneHours(helper.getItime(), Utils.getDate("yyyy-M-d HH:mm:ss"),
                            noadwait)) {
                        return false;
                    } else {
                        helper.saveIcont(0);
                        helper.saveItime("");
                        return true;
                    }
                }
            } else if (act.equals("video")) {
                // Same steps as splash, using the video count and time.
                int vcont = helper.getVcont();
                String vtime = helper.getVtime();
                SDKLog.e(this.getClass().getName(), act + ":失败次数:" + vcont);

                if (vcont < noadnum) {
                    return true;
                } else {
                    if (vtime.isEmpty()) {
                        helper.saveVtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    if (Utils.isOneHours(helper.getVtime(), Utils.getDate("yyyy-M-d HH:mm:ss"),
                            noadwait)) {
                        return false;
                    } else {
                        helper.saveVcont(0);
                        helper.saveVtime("");
                        return true;
                    }
                }
            } else if (act.equals("feed")) {
                // Same steps as splash, using the feed count and time.
                int ncont = helper.getNcont();
                String ntime = helper.getNtime();
                SDKLog.e(this.getClass().getName(), act + ":失败次数:" + ncont);

                if (ncont < noadnum) {
                    return true;
                } else {
                    if (ntime.isEmpty()) {
                        helper.saveNtime(Utils.getDate("yyyy-M-d HH:mm:ss"));
                    }
                    if (Utils.isOneHours(helper.getNtime(), Utils.getDate("yyyy-M-d HH:mm:ss"),
                            noadwait)) {
                        return false;
                    } else {
                        helper.saveNcont(0);
                        helper.saveNtime("");
                        return true;
                    }
                }
            }
        } catch (Throwable t) {
            // Any exception, including one from a null act, falls through to allow the request.
            t.printStackTrace();
        }
        // Also reached for an act outside the five names, so such types are never throttled.
        return true;
    }

}
