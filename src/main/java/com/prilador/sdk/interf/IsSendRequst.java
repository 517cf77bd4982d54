/*
 * One-method contract returning a boolean for a context and network-type string.
 */
package com.prilador.sdk.interf;

import android.content.Context;

public interface IsSendRequst {
    boolean isSend(Context context,String networkType);
}
