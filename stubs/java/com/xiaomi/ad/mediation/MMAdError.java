/*
 * Stand-in for the Xiaomi ad mediation SDK (an ad service, not rebuilt here): a load or show error.
 */
package com.xiaomi.ad.mediation;

public class MMAdError {

    /** The request named no ad unit. */
    public static final int LOAD_NO_AD_UNIT = -100;

    public int errorCode;
    public String externalErrorCode;
    public String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.externalErrorCode = String.valueOf(errorCode);
        this.errorMessage = errorMessage;
    }
}
