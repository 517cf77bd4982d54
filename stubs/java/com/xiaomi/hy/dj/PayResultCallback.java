/* Stand-in for the HyDJ pay SDK's payment callback (see HyDJ). */
package com.xiaomi.hy.dj;

public interface PayResultCallback {
    void onSuccess(String result);

    void onError(int code, String msg);
}
