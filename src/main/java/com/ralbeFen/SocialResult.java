package com.ralbeFen;

import java.util.HashMap;

/**
 * The outcome of a social operation (login, share, user info): a return code (1 is success),
 * the reason and a login's auth code, handed to the host as a map.
 */
public class SocialResult {
    private int retCode;
    private String reason;
    private String code;

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Adds to the given map and overwrites the same keys; without a code, a "code" already in the
     * map stays. reason may be put as null.
     */
    public void getHashMap(HashMap<String, String> result) {
        result.put("retCode", String.valueOf(retCode));
        result.put("reason", reason);
        if (code != null) {
            result.put("code", code);
        }
    }
}
