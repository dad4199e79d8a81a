/*
 * Connects the dialog's checkbox to Settings2. attach registers the presenter as the listener and
 * records the time, each toggle writes the enabled flag, and detach removes the listener.
 */
package com.app.ab.warning.presenter;

import android.widget.CompoundButton;

import com.app.ab.settings.Settings2;
import com.app.ab.warning.WarningContract;

public class WarningPresenter implements WarningContract.Presenter {
    private final Settings2 settings;
    private WarningContract.View2 view;

    public WarningPresenter(Settings2 settings) {
        this.settings = settings;
    }

    @Override
    public void attach(WarningContract.View2 view) {
        this.view = view;
        view.setCheckedListener(this);
        settings.sync();
    }

    @Override
    public void detach() {
        // Guards a detach that has no prior attach, or a second detach in a row.
        if (view != null) {
            view.clearCheckedListener();
        }
        view = null;
    }

    // A checked "don't show again" box turns the warning off.
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isNoMoreWarnings) {
        // The flag is written on every toggle, so unchecking the box turns the warning back on.
        settings.setEnabled(!isNoMoreWarnings);
    }


}
