/*
 * Holds two best-effort scanning tasks, each paired with a Long value, and two ScheduledFuture
 * fields that start as null. The Wi-Fi task checks runtime permissions against the API level and
 * target SDK before it starts a scan. The cell task keeps only registered cells from the telephony
 * service and passes them to the shared tracker's cell info handler.
 */
package vigo.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

class ScanSchedule {

    /**
     * Starts a Wi-Fi scan when the permissions needed on the running API level are granted:
     * on API 28, and on API 29 with a lower target SDK, coarse or fine location together with Wi-Fi state;
     * on API 29 and later with a target SDK of 29 or higher, fine location, Wi-Fi state and background location;
     * otherwise any one of coarse location, fine location or Wi-Fi state.
     */

    static final Pair<? extends Runnable, Long> wifiScanTask = new Pair<>(new Runnable() {
        @Override
        public void run() {
            try {
                Context context = SdkConfig.tracker.context;
                // Baseline rule, kept unless one of the checks below replaces it: any one of the
                // three permissions is enough.
                boolean hasAnyPermission = ContextCompat.checkSelfPermission(context,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED;
                // The target SDK is read from the app context, while permissions are checked on
                // the tracker's context.
                int targetVersion = SdkConfig.appContext.getApplicationInfo().targetSdkVersion;
                // On API 28, or on API 29 with a lower target, a location permission and Wi-Fi
                // state are both required. Coarse location alone now gives false.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P
                        || Build.VERSION.SDK_INT == Build.VERSION_CODES.Q && targetVersion < Build.VERSION_CODES.Q) {
                    hasAnyPermission = (ContextCompat.checkSelfPermission(context,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                            && (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)
                            == PackageManager.PERMISSION_GRANTED);
                }

                boolean hasPermissions = false;
                // Example: on API 30 with target 30, fine location and Wi-Fi state granted but no
                // background location means no scan.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && targetVersion >= Build.VERSION_CODES.Q) {
                    hasPermissions = ContextCompat.checkSelfPermission(context,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
                } else {
                    hasPermissions = hasAnyPermission;
                }
                if (hasPermissions) {
                    // A missing Wi-Fi service is skipped, and the boolean that startScan returns
                    // is not used.
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    if (null != wifiManager) {
                        wifiManager.startScan();
                    }
                }
            } catch (Exception exception) {
                // scanning is best effort
            }
        }
    }, 60000L);

    static final Pair<? extends Runnable, Long> cellScanTask = new Pair<>(new Runnable() {
        @Override
        public void run() {
            try {
                TelephonyManager telephonyManager = SdkConfig.tracker.telephonyManager;
                // With no telephony manager or a null cell list, the handler is not called.
                List<CellInfo> map = (null != telephonyManager) ? telephonyManager.getAllCellInfo() : null;
                if (null != map) {
                    List<CellInfo> compact = new ArrayList<>();
                    for (CellInfo cellInfo : map) {
                        // Null entries and cells the device is not registered on are dropped, so
                        // the handler may receive an empty list.
                        if (cellInfo != null && cellInfo.isRegistered()) {
                            compact.add(cellInfo);
                        }
                    }
                    SdkConfig.tracker.scheduledCellInfo.onCellInfoUpdate(compact);
                }
            } catch (Exception exception) {
                // scanning is best effort
            }
        }
    }, 1000L);


    static ScheduledFuture<?> wifiScanFuture = null;
    static ScheduledFuture<?> cellScanFuture = null;



}
