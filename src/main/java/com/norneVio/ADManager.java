package com.norneVio;

import com.libVigame.VigameLog;

/**
 * The framework's ad manager; the agents report their ad statistics to it (onADTJ): event 0 load,
 * 1 show, 2 click, with result 1 success or 0 failure. Each report is logged as "onADTJ id event result".
 */
public class ADManager {

    private static final String[] EVENTS = { "load", "show", "click" };
    private static ADManager sInstance;

    /**
     * Synchronized so two threads never create two instances.
     */
    public static synchronized ADManager getInstance() {
        if (sInstance == null) {
            sInstance = new ADManager();
        }
        return sInstance;
    }

    public void onADTJ(ADParam param, int event, int result) {
        // event must be 0 to 2, or this throws ArrayIndexOutOfBoundsException; a null param throws
        // as well.
        VigameLog.i("ADManager", "onADTJ " + param.getId() + " " + EVENTS[event] + " " + result);
    }
}
