package com.ralbeFen;

import java.util.HashMap;

/**
 * The outcome of a social operation (login, share, user info): a return code (1 is success) and
 * the reason, handed to the host as a map.
 */
public class SocialResult {
    private int retCode;
    private String reason;

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void getHashMap(HashMap<String, String> result) {
        result.put("retCode", String.valueOf(retCode));
        result.put("reason", reason);
    }
}
