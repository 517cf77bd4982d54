package com.norneVio;

import com.libVigame.VigameLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The framework's ad manager; the agents report their ad statistics to it (onADTJ): event 0 load,
 * 1 show, 2 click, with result 1 success or 0 failure. Each report is kept as "id event result".
 */
public class ADManager {

    private static final String[] EVENTS = { "load", "show", "click" };
    private static ADManager sInstance;

    private final List<String> mRecords = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized ADManager getInstance() {
        if (sInstance == null) {
            sInstance = new ADManager();
        }
        return sInstance;
    }

    public void onADTJ(ADParam param, int event, int result) {
        String record = param.getId() + " " + EVENTS[event] + " " + result;
        VigameLog.i("ADManager", "onADTJ " + record);
        mRecords.add(record);
    }

    /** The statistics reported so far, oldest first. */
    public List<String> getRecords() {
        return new ArrayList<String>(mRecords);
    }
}
