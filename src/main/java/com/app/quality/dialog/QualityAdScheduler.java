/*
 * Decides whether the connection quality dialog is offered, and builds it through
 * ConnectionQualityDialog when it is. An offer needs API 23 or later, monitoring enabled, and
 * coarse location permission not yet granted. The first offer then waits 48 hours after install.
 * Later offers depend on the version code and decline count kept in DialogStateStore.
 */
package com.app.quality.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;

import com.app.AppState;
import com.app.dialogs.DialogProvider;
import com.app.quality.monitor.QualityPermissionHelper;
import com.app.quality.prefs.QualityMonitoringSettings;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class QualityAdScheduler implements DialogProvider {
    /**
     * This interval is added to the install timestamp and compared with the time argument, so
     * callers must pass time on the same millisecond scale.
     */
    private static final long AD_INTERVAL_MS = TimeUnit.HOURS.toMillis(48L);
    private ConnectionQualityDialog.EnableCallback enableCallback;
    private AppState clock;
    private final DialogStateStore dialogStore;
    private final QualityMonitoringSettings qualityPrefs;
    private QualityPermissionHelper permissionHelper;

    public QualityAdScheduler(final ConnectionQualityDialog.EnableCallback enableCallback,
                              final AppState clock,
                              final DialogStateStore dialogStore,
                              final QualityMonitoringSettings qualityPrefs,
                              final QualityPermissionHelper permissionHelper) {
        this.enableCallback = enableCallback;
        this.clock = clock;
        this.dialogStore = dialogStore;
        this.qualityPrefs = qualityPrefs;
        this.permissionHelper = permissionHelper;
    }

    @Override
    @Nullable
    public Dialog createDialog(final Activity activity, final long time) {
        if (this.shouldShow((Context) activity, time)) {
            return ConnectionQualityDialog.create(activity, this.enableCallback, this.dialogStore, time);
        }
        return null;
    }

    private boolean shouldShow(final Context context, final long time) {
        if (Build.VERSION.SDK_INT < 23) {
            return false;
        }
        if (this.qualityPrefs.isMonitoringEnabled() && !this.permissionHelper.hasLocationPermission(context)) {
            if (!this.wasShownBefore()) {
                // Example: for an install at T, a check at T plus 47 hours gives false and one at
                // T plus 49 hours gives true. Exactly 48 hours also gives false because the
                // comparison is strict.
                return this.clock.getInstallTimestamp() + QualityAdScheduler.AD_INTERVAL_MS < time;
            }
            // A show makes saveShown store 474, so isVersionOutdated then returns false and this
            // returns false whatever the decline count. It is true only when the stored version
            // code is below 474 and fewer than 2 declines are recorded.
            return this.isVersionOutdated() && !this.isDeclinedTooOften();
        }
        return false;
    }

    private boolean wasShownBefore() {
        return this.dialogStore.getLastShownTime() > 0L;
    }

    private boolean isDeclinedTooOften() {
        return this.dialogStore.getDeclineCount() >= 2;
    }

    private boolean isVersionOutdated() {
        return this.dialogStore.getLastVersionCode() < 474;
    }
}
