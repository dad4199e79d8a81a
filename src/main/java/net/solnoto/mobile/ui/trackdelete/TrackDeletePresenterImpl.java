/*
 * Carries out a confirmed track deletion and then closes the view. The expected order is
 * attachView, then setTrack, then confirmDelete or cancel. Both actions do nothing while no view
 * is attached.
 */
package net.solnoto.mobile.ui.trackdelete;

import com.app.App;
import com.app.Track;
import com.app.adapters.TrackListAdapter2;
import com.app.backup.BackupTrigger;
import com.app.playlist3.PlaylistTrackRepository;

public class TrackDeletePresenterImpl implements TrackDeleteContract.TrackDeletePresenter {

    @Deprecated
    private final PlaylistTrackRepository trackStore;
    private final BackupTrigger backupManager;

    private TrackDeleteContract.TrackDeleteView view;
    private Track track;

    public TrackDeletePresenterImpl(PlaylistTrackRepository trackStore, BackupTrigger backupManager) {
        this.trackStore = trackStore;
        this.backupManager = backupManager;
    }

    @Override
    public void attachView(TrackDeleteContract.TrackDeleteView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }

    @Override
    public void setTrack(Track track) {
        this.track = track;
    }

    @Override
    public void confirmDelete() {
        // Without a view or a track the whole deletion is skipped, not just the close.
        if (view != null && track != null) {
            // A selected track is also taken out of favorites before its playlist entries are
            // removed.
            if (track.isSelected()) {
                TrackListAdapter2.removeFavorite(track);
            }
            trackStore.removeTrackFromPlaylists(track.getRowId());
            trackStore.removeFromPlaylist(2L, track);
            // subscribe with no arguments starts the deletion without any result or error handler.
            trackStore.deleteTrack(track, App.instance).subscribe();
            // Counted once for each confirmed deletion.
            backupManager.countUserEvent();
            view.close();
        }
    }

    @Override
    public void cancel() {
        if (view != null) {
            view.close();
        }
    }
}
