/*
 * Asks the user to confirm deleting one track. newInstance stores the track in the fragment
 * arguments. onCreateDialog builds a repository and a presenter, attaches this fragment as the
 * view, hands over the track, and returns an alert whose yes and no buttons call confirmDelete and
 * cancel. The presenter answers by calling close, which dismisses the fragment, and onDestroyView
 * detaches it.
 */
package net.solnoto.mobile.ui.trackdelete;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.App;
import com.app.Track;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.TrackDatabaseHelper;
import com.rumuz.app.R;

public class TrackDeleteDialog extends DialogFragment implements TrackDeleteContract.TrackDeleteView {

    private TrackDeleteContract.TrackDeletePresenter presenter;

    public static DialogFragment newInstance(Track track) {
        TrackDeleteDialog fragment = new TrackDeleteDialog();
        Bundle args = new Bundle();
        // Kept in the arguments as a Parcelable, so it is still there when the fragment is
        // recreated and onCreateDialog runs again.
        args.putParcelable("track", track);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        PlaylistTrackRepository trackStore = new PlaylistTrackRepository(
                TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()),
                App.instance.getApplicationContext().getContentResolver() );

        // A new presenter is made each time the dialog is created, so it gets the track read from
        // the current arguments.
        presenter = new TrackDeletePresenterImpl(trackStore, App.instance.getBackup());

        presenter.attachView(this);

        // Stays null when there are no arguments; the presenter then ignores confirmDelete, but
        // cancel still closes the dialog.
        Track track = null;
        if (getArguments() != null) {
            track = getArguments().getParcelable("track");
        }

        presenter.setTrack(track);


        return new AlertDialog.Builder(getContext())
                .setCancelable(false)
                .setTitle(R.string.track_menu_delete_track_alert)
                .setMessage(R.string.track_menu_delete_track_alert_message)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.confirmDelete();
                            }
                        }
                )
                .setNegativeButton(R.string.no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.cancel();
                            }
                        }
                )
                .create();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the presenter holds no view, so a late button press does nothing.
        presenter.detachView();
    }

    @Override
    public void close() {
        dismiss();
    }
}
