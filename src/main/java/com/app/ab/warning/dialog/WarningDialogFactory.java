/*
 * Decides whether to show the cellular warning. It reads the enabled flag and last date through a
 * WarningReader and returns a new CellularWarningDialog or null.
 */
package com.app.ab.warning.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.app.Tools;
import com.app.warning.WarningReader;
import com.app.dialogs.DialogProvider;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class WarningDialogFactory implements DialogProvider {
    private final WarningReader preferenceStore;

    public WarningDialogFactory(WarningReader preferenceStore) {
        this.preferenceStore = preferenceStore;
    }

    @Nullable
    @Override
    public Dialog createDialog(Activity activity, final long current) {
        final long lastDate = preferenceStore.getLastDate();
        // Three conditions must all hold: a mobile network is connected, the warning is enabled,
        // and more than one hour has passed since lastDate. For example, lastDate 1,000,000 ms
        // needs current above 4,600,000 ms; exactly 4,600,000 still returns null.
        if (Tools.isMobileNetworkConnected(activity) && preferenceStore.isWarningEnabled() && lastDate + TimeUnit.HOURS.toMillis(1) < current) {
            return new CellularWarningDialog(activity);
        }
        return null;
    }
}
