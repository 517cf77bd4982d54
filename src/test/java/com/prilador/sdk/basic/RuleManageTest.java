/*
 * Checks RuleManage against a Robolectric application context in three areas: its per-kind send
 * limit kept in PreferencesHelper, its installed-package rules read through the shadowed
 * PackageManager, and its HTML placeholder replacement. The tests share the RuleManage singleton
 * and the same preferences, so each test sets every preference it relies on before calling isSend.
 */
package com.prilador.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.prilador.sdk.utils.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RuleManageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RuleManage rules = RuleManage.getInstance();

    @Test
    public void afterNoadnumFailuresRequestsWaitNoadwaitHoursThenTheCountStartsAgain() {
        PreferencesHelper helper = PreferencesHelper.getInstance(context);
        // With a limit of 6 failures and a wait of 2 hours, a count of 5 is still under the limit
        // and an empty time means no wait has started, so the request is allowed.
        helper.savaNoadnum("interst", 6);
        helper.savaNoadwait("interst", 2);
        helper.saveItime("");
        helper.saveIcont(5);
        assertTrue(rules.isSend(context, "interst"));

        // Reaching the count of 6 denies the request, and the next assertion shows it also stamps
        // a wait start time.
        helper.saveIcont(6);
        assertFalse(rules.isSend(context, "interst"));
        assertFalse(helper.getItime().isEmpty());
        // A start backdated to 1 hour ago is still inside the 2-hour wait, so the request stays
        // denied.
        helper.saveItime(hoursAgo(1));
        assertFalse(rules.isSend(context, "interst"));

        // At 3 hours ago the wait has passed, so the request is allowed and both the count and the
        // time are reset.
        helper.saveItime(hoursAgo(3));
        assertTrue(rules.isSend(context, "interst"));
        assertEquals(0, helper.getIcont());
        assertEquals("", helper.getItime());

        // Other kinds are never limited.
        assertTrue(rules.isSend(context, "slot-9"));
    }

    @Test
    public void packageRulesDenyAnInstalledPackageAndRequireAHadOne() {
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.installed";
        installed.applicationInfo = new android.content.pm.ApplicationInfo();
        installed.applicationInfo.packageName = installed.packageName;
        shadowOf(context.getPackageManager()).installPackage(installed);
        ArrayList<String> none = new ArrayList<>();

        // The first argument names a package that must not be installed and the second one that
        // must be; an empty string turns that rule off.
        assertTrue(rules.isValid(context, "", "", none));
        assertFalse(rules.isValid(context, "com.example.installed", "", none));
        assertTrue(rules.isValid(context, "com.example.absent", "", none));
        assertTrue(rules.isValid(context, "", "com.example.installed", none));
        assertFalse(rules.isValid(context, "", "com.example.absent", none));
    }

    @Test
    public void htmlPlaceholdersTakeAPositiveCloseTimeAndAGivenLogo() {
        String html = "<b>{_CLOSE-TIME_}</b><img src='{_AD-LOGO_}'>{_CLOSE-TIME_}";
        // Every occurrence of the close-time placeholder is replaced and the logo placeholder is
        // left alone; a time of 0 and an empty logo leave the HTML unchanged.
        assertEquals("<b>5</b><img src='{_AD-LOGO_}'>5", rules.changeCloseTiem(5, html));
        assertEquals(html, rules.changeCloseTiem(0, html));
        assertEquals("<b>{_CLOSE-TIME_}</b><img src='http://l/g.png'>{_CLOSE-TIME_}",
                rules.changeAdLogo("http://l/g.png", html));
        assertEquals(html, rules.changeAdLogo("", html));
    }

    /**
     * Gives a time string in the yyyy-M-d HH:mm:ss pattern, one minute further back than the hours
     * asked for, so 1 gives 1 hour 1 minute ago and the result stays clear of the exact boundary.
     */
    private static String hoursAgo(int hours) {
        return new SimpleDateFormat("yyyy-M-d HH:mm:ss").format(new Date(System.currentTimeMillis() - hours * 3600000L - 60000));
    }
}
