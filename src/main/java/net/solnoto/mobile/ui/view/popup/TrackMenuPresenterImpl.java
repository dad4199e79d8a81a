package net.solnoto.mobile.ui.view.popup;

import android.content.Context;

import com.app.Track;
import com.app.adapters.TrackListAdapter2;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.constraints.rules.TrackPolicy;
import com.app.network.state.NetworkState;
import com.app.playlist.domain.FavoriteManager;
import com.app.playlist.ui.PlaylistDialog;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.DownloadManager;
import com.app.tools.TrackDownloads;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import net.solnoto.mobile.ui.dialog.DialogHelper;
import net.solnoto.mobile.ui.popup.TrackMenuContract;
import net.solnoto.mobile.ui.trackdelete.TrackDeleteDialog;

/**
 * Decides what the track menu's items do. Dialogs (add to playlist, delete) go through the
 * DialogHelper, so they show over the activity attached to it. Bit 4 of the policy's playback score
 * marks a track held back by the explicit filter: it may not be shared or added.
 */
public class TrackMenuPresenterImpl implements TrackMenuContract.TrackMenuPresenter {

    private final PlaylistTrackRepository repository;
    private final BackupTrigger backupTrigger;
    private final DialogHelper dialogHelper;
    private final FavoriteManager favoriteManager;
    private final NetworkState networkState;
    private final TrackPolicy policy;
    private final EventLogger eventLogger;
    private final CompositeDisposable disposables = new CompositeDisposable();

    private TrackMenuContract.TrackMenuView view;
    private Track track;

    public TrackMenuPresenterImpl(PlaylistTrackRepository repository,
                                  BackupTrigger backupTrigger,
                                  DialogHelper dialogHelper,
                                  FavoriteManager favoriteManager,
                                  NetworkState networkState,
                                  TrackPolicy policy,
                                  EventLogger eventLogger) {
        this.repository = repository;
        this.backupTrigger = backupTrigger;
        this.dialogHelper = dialogHelper;
        this.favoriteManager = favoriteManager;
        this.networkState = networkState;
        this.policy = policy;
        this.eventLogger = eventLogger;
    }

    @Override
    public void attachView(TrackMenuContract.TrackMenuView view) {
        this.view = view;
    }

    /**
     * Server tracks (media id above 0) have details, a link to share and a download; a track on
     * the device can still be deleted.
     */
    @Override
    public void setTrack(Track track) {
        this.track = track;
        if (view == null || track == null) {
            return;
        }
        boolean remote = track.getMediaId() > 0;
        view.bindTrack(track);
        view.setInfoEnabled(remote);
        view.setShareEnabled(remote);
        view.setAddAndLikeEnabled(true);
        view.setDownloadEnabled(remote || track.getDownloadState() == Track.DownloadState.READY);
        if (track.isSelected()) {
            view.showDislikeButton();
        } else {
            view.showLikeButton();
        }
    }

    @Override
    public void onDismissed() {
        view = null;
    }

    /** The artist's screen when the artist is known, else the main screen searching the name. */
    @Override
    public void onAllTracksClicked() {
        if (view == null || track == null) {
            return;
        }
        Long artistId = track.getArtist() != null ? track.getArtist().getId() : null;
        if (artistId != null && artistId > 0) {
            view.openArtistTracks(artistId);
        } else {
            view.openMainScreen(track.getArtistName());
        }
        view.dismiss();
    }

    @Override
    public void onInfoClicked() {
        if (view == null || track == null) {
            return;
        }
        view.openTrackDetails(track);
        view.dismiss();
    }

    @Override
    public void onAddClicked() {
        if (view == null || track == null) {
            return;
        }
        if (isExplicitBlocked()) {
            view.showExplicitAddBlocked();
        } else {
            dialogHelper.showDialog(PlaylistDialog.newInstance(track), "PlaylistDialog");
        }
        view.dismiss();
    }

    @Override
    public void onShareClicked() {
        if (view == null || track == null) {
            return;
        }
        if (isExplicitBlocked()) {
            view.showExplicitShareBlocked();
        } else {
            StringCache params = new StringCache();
            params.put("track_name", track.getDisplayName());
            eventLogger.logEvent("track_share", params);
            view.shareTrack(track);
        }
        view.dismiss();
    }

    /**
     * A track on the device asks to be deleted, a queued one is cancelled, any other starts
     * downloading when there is a network and the policy allows it (rank 1).
     */
    @Override
    public void onDownloadOrDeleteClicked(Context context) {
        if (view == null || track == null) {
            return;
        }
        switch (track.getDownloadState()) {
            case READY:
                dialogHelper.showDialog(TrackDeleteDialog.newInstance(track), "TrackDeleteDialog");
                break;
            case QUEUED_FOR_DOWNLOAD:
                TrackDownloads.cancelDownload(context, track);
                track.setProgress(0);
                track.setDownloadState(Track.DownloadState.NOT_STARTED);
                DownloadManager.getInstance().notifyChanged();
                break;
            default:
                if (!networkState.isConnected()) {
                    view.showNoInternetToast();
                } else if (policy.rank(track) == 1) {
                    repository.downloadTrackWithOptions(context, track, null, policy.isActive(),
                            backupTrigger, eventLogger);
                } else {
                    view.setDownloadEnabled(false);
                    return;
                }
                break;
        }
        view.dismiss();
    }

    @Override
    public void onEqualizerClicked() {
        if (view != null) {
            view.openEqualizer();
            view.dismiss();
        }
    }

    @Override
    public void onTimerClicked() {
        if (view != null) {
            view.openTimer();
            view.dismiss();
        }
    }

    /** Adds the track to the favourites (playlist 1); the menu then offers to take it out. */
    @Override
    public void onLikeClicked() {
        if (view == null || track == null) {
            return;
        }
        final Track liked = track;
        disposables.add(favoriteManager.isFavorite(liked, 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(added -> {
                    if (added) {
                        liked.setSelected(true);
                        DownloadManager.getInstance().notifyChanged();
                        if (view != null) {
                            view.showAddedToast();
                            view.showDislikeButton();
                        }
                    }
                }, error -> {
                }));
    }

    @Override
    public void onDislikeClicked() {
        if (view == null || track == null) {
            return;
        }
        TrackListAdapter2.removeFavorite(track);
        backupTrigger.countUserEvent();
        view.showRemovedFromFavoriteToast();
        view.showLikeButton();
    }

    private boolean isExplicitBlocked() {
        return (policy.score(track) & 4) == 4;
    }
}
