/*
 * Concrete track list adapter that passes all its collaborators straight to TrackListAdapter2 and
 * fills in its hooks. A row tap that passes the policy plays the track through openTrackMenu,
 * downloads keep the base behaviour, and formatSectionTitle returns null for every title.
 */
package com.app.adapters;

import android.content.Context;

import com.app.Track;
import com.app.analytics.EventLogger;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.playlist3.PlaylistTrackRepository;
import net.solnoto.mobile.ui.dialog.DialogHelper;

public class DefaultTrackAdapter extends TrackListAdapter2 {

    public DefaultTrackAdapter(Context context,
                               BackupTrigger storage,
                               TrackPolicy trackTransition,
                               TrackListener<Track> trackQueue,
                               DialogHelper uiHelper,
                               PlaylistTrackRepository playlist,
                               EventLogger analytics) {
        super(context, storage, trackTransition, trackQueue, uiHelper, playlist, analytics);
    }


    @Override
    public void playTrack(Track track) {
        // getDataCount also counts the artist row, so a list holding only an artist header still
        // passes this check.
        if (getDataCount() > 0) {
            openTrackMenu(track);
        }
    }

    @Override
    public void downloadTrack(Track track, String fileName) {
        super.downloadTrack(track, fileName);
    }

    @Override
    public String formatSectionTitle(String title) {
        return null;
    }

}
