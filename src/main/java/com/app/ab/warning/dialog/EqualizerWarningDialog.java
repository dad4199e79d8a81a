/*
 * Configures the base dialog for the equalizer warning with both confirm and cancel buttons and
 * the key "equalizerWarning". It also lets callers take over the confirm button's click.
 */
package com.app.ab.warning.dialog;

import android.content.Context;
import android.view.View;

import com.rumuz.app.R;

public class EqualizerWarningDialog extends BaseWarningDialog {

    public EqualizerWarningDialog(Context context) {
        super(context);
    }

    @Override
    protected String getConfirmText() {
        return resources.getString(R.string.equalizer_warning_confirm_button);
    }

    @Override
    protected String getCancelText() {
        return resources.getString(R.string.equalizer_warning_cancel_button);
    }

    /**
     * Replaces the dismiss listener set by bindButton. After this call, clicking confirm runs only
     * the given listener, and the dialog closes only if that listener closes it.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        confirmButton.setOnClickListener(listener);
    }

    @Override
    protected int getTitleRes() {
        return R.string.warningTitle;
    }

    @Override
    protected int getMessageRes() {
        return R.string.equalizer_warning_message;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_equalizer_warning_img;
    }

    @Override
    protected String getWarningKey() {
        return "equalizerWarning";
    }
}
