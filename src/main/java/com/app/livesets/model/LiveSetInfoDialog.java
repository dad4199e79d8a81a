/*
 * Holds a live set's name, artist and date, and builds a confirmation AlertDialog showing them,
 * with the caller's listeners on the download and cancel buttons.
 */
package com.app.livesets.model;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.rumuz.app.R;

public class LiveSetInfoDialog {
    private String name;
    private String artist;
    private String date;

    public LiveSetInfoDialog(String name, String artist, String date) {
        this.name = name;
        this.artist = artist;
        this.date = date;
    }

    public AlertDialog buildDialog(Context context,
                                   DialogInterface.OnClickListener listenerPositiveButton,
                                   DialogInterface.OnClickListener listenerNegativeButton) {
        return new AlertDialog.Builder(context)
            .setTitle(R.string.dialog_musicset_title)
            .setMessage(name + "\n" + artist + " - " + date)
            .setPositiveButton(R.string.download, listenerPositiveButton)
            .setNegativeButton(R.string.alert_dialog_negative_button_cancel, listenerNegativeButton)
            .create();
    }
}
