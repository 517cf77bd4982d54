/*
 * Declares the operations of a statistics service: reporting, pulling values by key, setting
 * parameters and custom info, debug switches, and a region choice given by the REGION_ constants,
 * with 255 meaning unset.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public interface StatsService {
    public static final int REGION_INTERNEL = 0;
    public static final int REGION_USA_EAST = 3;
    public static final int REGION_SINGAPOER = 2;
    public static final int REGION_UNSET = 255;

    public void reportNow(String type);
    public String pullSg();
    public String pullVer(String key);
    public void setParams(String k, String v);
    public void setEfficientDebug(boolean isDebugEn);
    public String onEvent();
    public void SetRegionType(int regionType);
    public String debugEntry(Context context, int phase);
    public void setCustomInfo(HashMap<String,Object> customInfo);
}
