/*
 * Shows dialog fragments through the activity most recently attached; with none attached,
 * showDialog does nothing.
 */
package net.solnoto.mobile.ui.dialog;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

public class DialogHelperImpl implements DialogHelper {

    private AppCompatActivity activity;

    @Override
    public void showDialog(DialogFragment dialog, String tag) {
        if (activity != null) {
            dialog.show(activity.getSupportFragmentManager(), tag);
        }
    }

    @Override
    public void attach(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void detach(AppCompatActivity activity) {
        // Only the attached activity can clear itself: if A was replaced by B, a late detach from
        // A leaves B in place.
        if (this.activity == activity) {
            this.activity = null;
        }
    }
}
