/*
 * Checks and requests coarse location permission for quality monitoring, and logs the user's
 * answer as an analytics event.
 */
package com.app.quality.monitor;

import android.app.Activity;
import android.content.Context;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;

public class QualityPermissionHelper {

    private EventLogger analytics;

    public QualityPermissionHelper(final EventLogger analytics) {
        this.analytics = analytics;
    }

    public boolean hasLocationPermission(final Context context) {
        // 0 is PackageManager.PERMISSION_GRANTED.
        return ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0;
    }

    public void requestLocationPermission(final Activity activity) {
        // The answer arrives in the activity's onRequestPermissionsResult under request code 1001.
        ActivityCompat.requestPermissions(activity, new String[]{"android.permission.ACCESS_COARSE_LOCATION"}, 1001);
    }

    public void onPermissionResult(final int[] grantResults) {
        // Only the first entry is checked, since a single permission is requested. An empty array,
        // as when the request is interrupted, is logged as denied.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            final StringCache params = new StringCache();
            params.put("result", "all permission granted");
            this.analytics.logEvent("quality_monitoring_permission_result", params);
        } else {
            final StringCache params = new StringCache();
            params.put("result", "all permission denied");
            this.analytics.logEvent("quality_monitoring_permission_result", params);
        }
    }
}
