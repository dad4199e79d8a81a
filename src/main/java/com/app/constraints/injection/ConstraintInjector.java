/*
 * The type that Builder.build returns; the fragment's injection goes through it.
 */
package com.app.constraints.injection;

import com.app.constraints.dialog.ForegroundModeDialogFragment;

public interface ConstraintInjector {

    void inject(ForegroundModeDialogFragment target);
}
