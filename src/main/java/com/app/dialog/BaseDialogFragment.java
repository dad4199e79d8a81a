package com.app.dialog;

import com.app.Dismissable;

/**
 * A dialog fragment that callers can close through the Dismissable interface.
 */
public class BaseDialogFragment extends androidx.fragment.app.DialogFragment implements Dismissable {

    @Override
    public void dismissDialog() {
        dismiss();
    }

    /** Shows the dialog under the given tag in the given manager. */
    public void showDialog(androidx.fragment.app.FragmentManager manager, String tag) {
        show(manager, tag);
    }
}
