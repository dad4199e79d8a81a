/*
 * Turns track outcome callbacks into dialogs on the given FragmentManager. Accepted and rejected
 * tracks both open a RejectDialog with the track's name, constraint rules, media id and cached
 * flag as arguments. A dismissal opens ForegroundModeDialogFragment, and an unavailable track
 * opens a duration error dialog built from its artist id.
 */
package com.app.constraints;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.app.Track;
import com.app.constraints.dialog.ForegroundModeDialogFragment;
import com.app.constraints.reject.RejectDialog;
import com.app.tools.FileTypeUtils;
import com.app.ui.error.ErrorDialogs;

public class RejectDialogPresenter implements TrackListener<Track> {
    private final FragmentManager fragmentManager;

    public RejectDialogPresenter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void onAccepted(Track item) {
        showRejectDialog(item);
    }

    @Override
    public void onRejected(Track data) {
        showRejectDialog(data);
    }

    @Override
    public void onDismissed() {
        final ForegroundModeDialogFragment foregroundModeDialogFragment = new ForegroundModeDialogFragment();
        foregroundModeDialogFragment.showDialog(fragmentManager, "ForegroundModeDialogFragment");
    }

    private void showRejectDialog(Track data) {
        final RejectDialog errorDialog = new RejectDialog();
        final Bundle fragmentArgs = new Bundle();
        // A null track shows nothing.
        if (data != null) {
            fragmentArgs.putString("failed_track_name", data.getDisplayName());
            fragmentArgs.putParcelable("track_constraint_rules", data.getConstraintRules());
            fragmentArgs.putLong("track_uid", data.getMediaId());
            // cached_track holds the result of FileTypeUtils.isZaes on the track's path.
            fragmentArgs.putBoolean("cached_track", FileTypeUtils.isZaes(data.getPath()));

            errorDialog.setArguments(fragmentArgs);
            // Fragment transactions are not allowed after the host has saved its state, so the
            // dialog is skipped then instead of shown.
            if (!fragmentManager.isStateSaved())
                errorDialog.showDialog(fragmentManager, "RejectDialogFragment");
        }
    }

    @Override
    public void onUnavailable(Track track) {
        if (!fragmentManager.isStateSaved())
            ErrorDialogs.createDuration(track.artist.getId().longValue()).show(fragmentManager);
    }
}
