/*
 * Declares two HTML placeholder tokens and two methods returning rewritten HTML strings.
 */
package com.prilador.sdk.interf;

public interface ChangeHtml {
    String AD_LOGO = "{_AD-LOGO_}";
    String CLOSE_TIME = "{_CLOSE-TIME_}";
    String changeCloseTiem(int times, String html);
    String changeAdLogo(String adLogoUrl, String html);
}
