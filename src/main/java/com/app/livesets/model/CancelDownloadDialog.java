/*
 * Builds an AlertDialog with a checkbox list whose check state is copied into a CheckedState owned
 * by the caller. The caller can then read the user's choice from it, for example in the button
 * listeners.
 */
package com.app.livesets.model;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.rumuz.app.R;

public class CancelDownloadDialog {

  public AlertDialog buildDialog(Context context,
      DialogInterface.OnClickListener listenerPositiveButton,
      DialogInterface.OnClickListener listenerNegativeButton, CheckedState checkedState) {
    return new AlertDialog.Builder(context)
        .setTitle(R.string.dialog_musicset_title_cancel)

        .setMultiChoiceItems(R.array.cancel_download_musicset,
            new boolean[] { checkedState.getChecked() }, (dialog, which, isChecked) -> {
              onCheckChanged(checkedState, dialog, which, isChecked);
            })

        .setPositiveButton(R.string.dialog_musicset_yes, listenerPositiveButton)
        .setNegativeButton(R.string.dialog_musicset_no, listenerNegativeButton)
        .create();
  }

  private static void onCheckChanged(CheckedState checkedState, DialogInterface dialog, int which,
      boolean isChecked) {
    // which is ignored, so toggling any item updates the same single flag.
    checkedState.setChecked(isChecked);
  }
}
