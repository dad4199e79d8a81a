/*
 * Shows dialog fragments through an attached activity: attach before showing, and detach when that
 * activity goes away.
 */
package net.solnoto.mobile.ui.dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public interface DialogHelper {
    void attach(AppCompatActivity activity);
    void showDialog(DialogFragment dialog, String tag);
    void detach(AppCompatActivity activity);
}
