/*
 * Reads a name from arguments in onCreate, tracks the checkbox in a field as the user toggles it,
 * and on confirmation passes that flag back through the target fragment's onActivityResult under
 * the target request code. The dialog must be built with newInstance and given a target fragment
 * for the answer to reach anyone.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.rumuz.app.R;

/**
 * Confirms stopping a music set's download, with one checkbox for also deleting the set's
 * playlist. The choice is reported to the target fragment.
 */
public class DeletePlaylistDialog extends androidx.fragment.app.DialogFragment implements DialogInterface.OnMultiChoiceClickListener {

    private String playlistName;
    /**
     * Seeds the checkbox's initial state and is updated by onClick; it is not saved, so a
     * recreated dialog starts unchecked again.
     */
    private boolean deleteTracks = false;

    public static androidx.fragment.app.DialogFragment newInstance(String playlistName) {
        androidx.fragment.app.DialogFragment dialogFragment = new DeletePlaylistDialog();
        Bundle args = new Bundle();
        args.putString("music_set_name", playlistName);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null unless the instance came from newInstance, so constructing the
        // dialog directly fails here.
        playlistName = getArguments().getString("music_set_name");
    }


    /**
     * 플레이리스트 삭제화면을 수행.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_musicset_title_cancel)
                .setMultiChoiceItems(R.array.cancel_download_musicset, new boolean[]{deleteTracks}, this)
                .setPositiveButton(R.string.dialog_musicset_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a target fragment the confirmation is dropped silently; the
                        // negative button sends no result either.
                        if (getTargetFragment() == null) {
                            return;
                        }
                        Intent data = new Intent();
                        data.putExtra("delete_playlist", deleteTracks);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(R.string.dialog_musicset_no, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // The item index is not checked, so whichever entry is toggled sets the flag.
        deleteTracks = isChecked;
    }
}
