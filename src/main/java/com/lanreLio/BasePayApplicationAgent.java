package com.lanreLio;

import android.app.Application;
import android.content.Context;

/**
 * The application-level part of a pay agent: the host's Application hands it its lifecycle.
 * The agent keeps the Application from onCreate for onTerminate.
 */
public abstract class BasePayApplicationAgent {

    /**
     * Set only by onInitFinish and never cleared.
     */
    protected boolean mIsInited = false;

    /**
     * Empty hooks: subclasses override only those they need.
     */
    public void attachBaseContext(Application app, Context base) {
    }

    public void onCreate(Application app) {
    }

    public void onTerminate() {
    }

    public abstract int getPayType();

    public void onInitFinish() {
        mIsInited = true;
    }
}
