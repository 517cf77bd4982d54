/*
 * Callback pair through which MiInitUtil reports whether the Mimo SDK started.
 */
package com.norneVio.ADAgents;

public interface MiInitListener {
    void initSuccess();

    void initFail(String msg);
}
