package com.app.dialog;

import com.app.Dismissable;

/**
 * A dialog fragment that callers can close through the Dismissable interface.
 */
public class BaseDialogFragment extends androidx.fragment.app.DialogFragment implements Dismissable {

    @Override
    public void dismissDialog() {
        p_();
    }
}
