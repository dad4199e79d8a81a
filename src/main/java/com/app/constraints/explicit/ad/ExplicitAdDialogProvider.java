/*
 * Decides whether to offer the explicit ad dialog: createDialog returns a new ExplicitAdDialog
 * when nothing has been shown yet and the install is older than the cooldown, otherwise null.
 */
package com.app.constraints.explicit.ad;

import android.app.Activity;
import android.app.Dialog;

import com.app.AppState;
import com.app.dialogs.DialogProvider;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class ExplicitAdDialogProvider implements DialogProvider {
    /**
     * 48 days, which is 4,147,200,000 ms.
     */
    private static final long cooldownMillis = TimeUnit.DAYS.toMillis(48);
    private final AppState foreground;

    private final ExplicitAdStore adStore;

    public ExplicitAdDialogProvider(AppState foreground, ExplicitAdStore adStore) {
        this.foreground = foreground;
        this.adStore = adStore;
    }

    @Nullable
    @Override
    public Dialog createDialog(Activity activity, long now) {
        return isCooldownOver(now) ? ExplicitAdDialog.create(activity, adStore, now) : null;
    }

    // shown only once, and only after the cooldown has passed
    private boolean isCooldownOver(long now) {
        // Example: an install at time T, now at T plus 49 days and a stored time of 0 give true;
        // exactly T plus 48 days gives false because the comparison is strict.
        return adStore.getLastShownTime() == 0L
                && foreground.getInstallTimestamp() + ExplicitAdDialogProvider.cooldownMillis < now;
    }
}
