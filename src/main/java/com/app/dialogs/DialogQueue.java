package com.app.dialogs;

import android.app.Activity;
import android.app.Dialog;

import java.util.List;

import javax.annotation.Nullable;

/**
 * The dialogs that may open when the main screen is ready, asked in order: the first one that is
 * due is the one shown.
 */
public class DialogQueue {

    private final List<DialogProvider> providers;

    public DialogQueue(List<DialogProvider> providers) {
        this.providers = providers;
    }

    @Nullable
    public Dialog create(Activity activity, long now) {
        for (DialogProvider provider : providers) {
            Dialog dialog = provider.createDialog(activity, now);
            if (dialog != null) {
                return dialog;
            }
        }
        return null;
    }
}
