/*
 * Configures the base dialog for the cellular warning: an OK confirm button, no cancel button, the
 * cellular icon and message, and the preference key "cellularWarning" passed to the store.
 */
package com.app.ab.warning.dialog;

import android.content.Context;

import com.rumuz.app.R;

public class CellularWarningDialog extends BaseWarningDialog {


    public CellularWarningDialog(Context context) {
        super(context);
    }

    @Override
    protected String getConfirmText() {
        return resources.getString(R.string.ok);
    }

    @Override
    protected int getTitleRes() {
        return R.string.warningTitle;
    }

    @Override
    protected int getMessageRes() {
        return R.string.cellularWarningText;
    }

    /**
     * Null makes bindButton skip the cancel button.
     */
    @Override
    protected String getCancelText() {
        return null;
    }

    @Override
    protected int getIconRes() {
        return R.drawable.ic_cellular_warning_img;
    }

    @Override
    protected String getWarningKey() {
        return "cellularWarning";
    }
}
