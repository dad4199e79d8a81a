/*
 * Holds the dialog's behaviour. On attach it fills the view with both buttons and text from
 * TextProvider, it turns clicks into dismissal or billing plus dismissal, and it writes checkbox
 * changes through FlagSetter. The view is set only between attachView and detachView, so clicks
 * outside that window are ignored.
 */
package com.app.constraints.dialog;

import androidx.annotation.NonNull;

import com.app.constraints.settings.TextProvider;
import com.app.constraints.writer.FlagSetter;

import javax.annotation.Nullable;

public class ForegroundPresenter {

    @NonNull
    private final FlagSetter flagSetter;
    @NonNull
    private final TextProvider textProvider;

    @Nullable
    private ForegroundView view;

    public ForegroundPresenter(@NonNull final FlagSetter flagSetter,
                               @NonNull final TextProvider textProvider) {
        this.flagSetter = flagSetter;
        this.textProvider = textProvider;
    }

    public void onCancelClicked() {
        if (view != null) {
            view.dismissDialog();
        }
    }

    public void onConfirmClicked() {
        if (view != null) {
            view.openBilling();
            // Reuses the cancel path to dismiss after billing starts. The view is known to be
            // non-null at this point.
            onCancelClicked();
        }
    }

    // the checkbox means "don't show again", so the stored flag is its inverse
    public void onPermissionChanged(final boolean foregroundChecked) {
        flagSetter.setEnabled(!foregroundChecked);
    }

    public void attachView(@NonNull final ForegroundView view) {
        this.view = view;
        view.showCancelButton();
        view.showConfirmButton();
        view.showInfo(textProvider.getText());
    }

    public void detachView() {
        this.view = null;
    }
}
