/*
 * Wraps ActivityCompat for one-permission requests and scans the result arrays passed to
 * onRequestPermissionsResult.
 */
package com.example.hmo.bns.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

/**
 * Runtime permission requests and the reading of their results.
 */
public class PermissionsUtil {

    /**
     * Asks the system for one permission. The answer arrives in the activity's
     * onRequestPermissionsResult with the given request code. The fragment manager and the
     * finish flag are taken for a rationale prompt, which this app does not show.
     */
    public static void requestPermission(Activity activity, FragmentManager fragmentManager, int requestCode,
                                         String permission, boolean finishActivity) {
        // Only permission and requestCode are used.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }

    /**
     * True when the permission is among the answered ones and was granted.
     */
    public static boolean isPermissionGranted(String[] permissions, int[] grantResults, String permission) {
        // permissions and grantResults are parallel arrays, so the same index links a name to its
        // answer; the first matching entry decides.
        for (int i = 0; i < permissions.length; i++) {
            if (permission.equals(permissions[i])) {
                return grantResults[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        // Also reached when the request was interrupted and both arrays are empty.
        return false;
    }
}
