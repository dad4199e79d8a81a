package com.app.dialogs;

import android.app.Activity;
import android.app.Dialog;

import javax.annotation.Nullable;

/**
 * One of the dialogs that may be shown when the main screen is ready; null when it is not due.
 */
public interface DialogProvider {
    @Nullable
    Dialog createDialog(Activity activity, long now);
}
