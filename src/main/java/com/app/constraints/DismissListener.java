/*
 * Single callback for a dismissal; RejectDialogPresenter answers it by opening
 * ForegroundModeDialogFragment.
 */
package com.app.constraints;

public interface DismissListener {
    void onDismissed();
}
