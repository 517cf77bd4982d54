package com.norneVio;

import java.util.HashMap;
import java.util.Map;

/**
 * One ad request of the framework: its id, the ad-unit code and the placement values (x, y, width,
 * height). The agent reports on the same object: the load status, the open result and clicks.
 */
public class ADParam {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_LOAD_SUCCESS = 1;
    public static final int STATUS_LOAD_FAIL = 2;
    public static final int STATUS_OPENED = 3;
    public static final int STATUS_CLOSED = 4;

    public static final int OPEN_NONE = 0;
    public static final int OPEN_SUCCESS = 1;
    public static final int OPEN_FAIL = 2;

    /**
     * Indexed by the STATUS_ and OPEN_ values, so toString depends on these arrays matching those
     * constants.
     */
    private static final String[] STATUS_NAMES = { "none", "loadSuccess", "loadFail", "opened", "closed" };
    private static final String[] OPEN_NAMES = { "none", "success", "fail" };

    private final int mId;
    private final String mCode;
    private final Map<String, String> mValues;
    /**
     * Only the setStatus methods change it, with no order check, so a closed ad can be set back to
     * loaded.
     */
    private int mStatus = STATUS_NONE;
    private int mOpenResult = OPEN_NONE;
    /**
     * Counts every click, repeats included.
     */
    private int mClicks;

    public ADParam(int id, String code, Map<String, String> values) {
        mId = id;
        mCode = code;
        // A null map becomes empty, so getValue returns null instead of throwing.
        mValues = values != null ? values : new HashMap<String, String>();
    }

    public int getId() {
        return mId;
    }

    public String getCode() {
        return mCode;
    }

    /** A placement value, or null when the request has none. */
    public String getValue(String key) {
        return mValues.get(key);
    }

    public int getStatus() {
        return mStatus;
    }

    public int getOpenResult() {
        return mOpenResult;
    }

    public int getClicks() {
        return mClicks;
    }

    public void setStatusLoadSuccess() {
        mStatus = STATUS_LOAD_SUCCESS;
    }

    public void setStatusLoadFail() {
        mStatus = STATUS_LOAD_FAIL;
    }

    public void setStatusOpened() {
        mStatus = STATUS_OPENED;
    }

    public void setStatusClosed() {
        mStatus = STATUS_CLOSED;
    }

    /** The ad was shown through (for a reward video: the reward is earned). */
    public void openSuccess() {
        mOpenResult = OPEN_SUCCESS;
    }

    public void openFail() {
        mOpenResult = OPEN_FAIL;
    }

    public void onClicked() {
        mClicks++;
    }

    @Override
    public String toString() {
        // For example: id=3 status=opened open=success clicks=1.
        return "id=" + mId + " status=" + STATUS_NAMES[mStatus] + " open=" + OPEN_NAMES[mOpenResult] + " clicks=" + mClicks;
    }
}
