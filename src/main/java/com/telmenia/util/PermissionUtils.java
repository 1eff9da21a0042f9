package com.telmenia.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Run-time permissions of the launch. The maps are keyed by permission name, each value holding
 * the "title" and "content" shown to the player.
 */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * True once a denied permission can no longer be asked for: the launch screen then sends the
     * player to the app's settings page instead.
     */
    public static boolean noRequestPermission = false;

    /**
     * Asks for the permissions of the map not yet granted and returns true; returns false when
     * all are granted already. retry is true when the player asks again after a denial.
     */
    public static boolean requestPermissions(Activity activity, Map<String, Map<String, String>> permissionMap,
                                             int requestCode, boolean retry) {
        Set<String> denied = getPermissionInfoMap(activity, permissionMap).keySet();
        if (denied.isEmpty()) {
            return false;
        }
        Log.i(TAG, "requestPermissions " + denied + " retry:" + retry);
        activity.requestPermissions(denied.toArray(new String[0]), requestCode);
        return true;
    }

    /**
     * True when every permission of the map is granted: by this result for those it holds, as
     * already granted for the rest. Sets noRequestPermission when Android would no longer ask for
     * a denied one.
     */
    public static boolean onRequestPermissionsResult(Activity activity, String[] permissions, int[] grantResults,
                                                     Map<String, Map<String, String>> permissionMap) {
        Map<String, Boolean> granted = new LinkedHashMap<>();
        for (String permission : permissionMap.keySet()) {
            granted.put(permission, activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (granted.containsKey(permissions[i])) {
                granted.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
        boolean allGranted = true;
        noRequestPermission = false;
        for (Map.Entry<String, Boolean> entry : granted.entrySet()) {
            if (!entry.getValue()) {
                allGranted = false;
                // After a denial Android shows no rationale only when it won't ask again.
                if (!activity.shouldShowRequestPermissionRationale(entry.getKey())) {
                    noRequestPermission = true;
                }
            }
        }
        return allGranted;
    }

    /**
     * The title and content of each permission of the map still denied.
     */
    public static Map<String, Map<String, String>> getPermissionInfoMap(Context context,
                                                                       Map<String, Map<String, String>> permissionMap) {
        Map<String, Map<String, String>> denied = new LinkedHashMap<>();
        for (Map.Entry<String, Map<String, String>> entry : permissionMap.entrySet()) {
            if (context.checkSelfPermission(entry.getKey()) != PackageManager.PERMISSION_GRANTED) {
                denied.put(entry.getKey(), entry.getValue());
            }
        }
        return denied;
    }
}
