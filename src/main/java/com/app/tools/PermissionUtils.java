/*
 * Requests and checks WRITE_EXTERNAL_STORAGE; requests use code 1, which the activity's
 * permission-result callback receives.
 */
package com.app.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    public static void requestStoragePermission(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    public static boolean hasStoragePermission(Context context) {
        // Below API 23 the permission is granted at install, so true is returned without a check;
        // otherwise it is true only when PERMISSION_GRANTED.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                !(ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
    }
}
