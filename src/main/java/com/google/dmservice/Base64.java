package com.google.dmservice;

public class Base64 {
    /** Base64 in the URL-safe alphabet on one line: the result goes into URLs. */
    public static String encode(byte[] data) {
        // NO_WRAP leaves out line breaks, which would break a URL parameter.
        return android.util.Base64.encodeToString(data, android.util.Base64.URL_SAFE | android.util.Base64.NO_WRAP);
    }
}
