/*
 * Declares the single injection entry point, which gives a BaseWarningDialog its presenter.
 */
package com.app.ab.di.component;

import com.app.ab.warning.dialog.BaseWarningDialog;

public interface Injector {
    void inject(BaseWarningDialog dialog);
}
