/*
 * Asks once per process for whichever of four runtime permissions are not yet granted: phone
 * state, external storage writing, Wi-Fi state and network state. State lives in static fields, so
 * every caller shares one check that only resets when the process restarts.
 */
package com.lanreLio.PayAgents;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class MiSinglePayPermissionUtil {
    /**
     * Set after the first check on Android M or later; below M it stays false, but each call does
     * nothing there anyway.
     */
    private static boolean permissionFlag = false;
    /**
     * Collects the ungranted permissions; it is filled only on the run that sets permissionFlag.
     */
    private static List<String> mNeedRequestPMSList = new ArrayList<>();

    public static void checkAndRequestPermissions(Activity activity){
        // Any exception is printed and swallowed, so the caller's init carries on.
        try {
            if (permissionFlag){
                return ;
            }
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
                }
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.ACCESS_WIFI_STATE);
                }
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestPMSList.add(Manifest.permission.ACCESS_NETWORK_STATE);
                }
                // Only missing permissions are requested, with request code 100; the user's answer
                // is not handled here, and the flag is set whether or not anything was asked.
                if(mNeedRequestPMSList.size() > 0){
                    String[] permissions = new String [mNeedRequestPMSList.size()];
                    mNeedRequestPMSList.toArray(permissions);
                    ActivityCompat.requestPermissions(activity, permissions, 100);
                }
                permissionFlag = true;
            }
        }
        catch(Exception e)
        {e.printStackTrace();}
    }
}
