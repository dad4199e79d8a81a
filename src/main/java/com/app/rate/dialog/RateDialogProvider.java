/*
 * Decides whether the rate dialog should appear at a given millisecond timestamp. The first call
 * with no stored time records one and shows nothing. Later calls need the rate flag on, a network
 * connection, a positive stored time and more than two weeks elapsed. Returns a new dialog or
 * null.
 */
package com.app.rate.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.app.Tools;
import com.app.dialogs.DialogProvider;
import com.app.tools.AppFlags;
import com.app.tools.AppPreferences;

import javax.annotation.Nullable;

public class RateDialogProvider implements DialogProvider {

    private static final long TWO_WEEKS_IN_SECONDS = 1209600L;

    @Override
    @Nullable
    public Dialog createDialog(Activity activity, long timestamp) {
        if (shouldShow(activity, timestamp)) return RateDialog.create(activity);
        else return null;
    }

    private boolean shouldShow(final Activity activity, long timestamp) {
        // The caller passes milliseconds; stored timestamps are in seconds.
        long currentTime = timestamp / 1000L;
        long firstLaunchTimestamp = AppPreferences.getFirstLaunchTimeStamp(activity);
        // The first call only records the timestamp
        if (firstLaunchTimestamp == 0) {
            AppPreferences.setFirstLaunchTimeStamp(activity, currentTime);
            return false;
        }
        // A stored value of -1 fails the > 0 check, so a declined dialog never returns.
        return AppFlags.rateEnabled
                && Tools.isNetworkAvailable(activity)
                && firstLaunchTimestamp > 0
                && firstLaunchTimestamp + TWO_WEEKS_IN_SECONDS < currentTime;
    }
}
