/*
 * Shows a music set's name, track count and size and asks whether to download it; confirming sends
 * an empty RESULT_OK intent to the target fragment's onActivityResult under the target request
 * code. Arguments stored by newInstance are read back in onCreate, so the factory must be used.
 */
package com.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.rumuz.app.R;

public class MusicSetDownloadDialog extends androidx.fragment.app.DialogFragment {

    private String name;
    /**
     * Count and size arrive as ready-made strings and are shown as they are.
     */
    private String tracksCount;
    private String size;

    /**
     * Guards the positive button so one instance reports at most one download request.
     */
    private boolean downloadRequested = false;


    public static androidx.fragment.app.DialogFragment newInstance(String playlistName, String tracksCount, String size) {
        androidx.fragment.app.DialogFragment dialogFragment = new MusicSetDownloadDialog();
        Bundle args = new Bundle();
        args.putString("music_set_name", playlistName);
        args.putString("music_set_tracks_count", tracksCount);
        args.putString("music_set_size", size);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = getArguments().getString("music_set_name");
        tracksCount = getArguments().getString("music_set_tracks_count");
        size = getArguments().getString("music_set_size");
    }


    /**
     * 플레이리스트 다운로드 화면을 수행.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new androidx.appcompat.app.AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_musicset_title)
                .setMessage(name + "\n" + tracksCount + " - " + size)
                .setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Without a target fragment nothing is sent and the flag stays false.
                        if (getTargetFragment() == null || downloadRequested) {
                            return;
                        }
                        downloadRequested = true;
                        Intent data = new Intent();
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                })
                .setNegativeButton(R.string.alert_dialog_negative_button_cancel, null)
                .create();
    }
}
