/*
 * Adapts a live set's track items to rows of one layout, each bound through LiveSetTrackViewHolder
 * with the shared itemListener. A tap on the current track toggles playback. Otherwise the
 * TrackPolicy score chooses between playTrack, which queues the whole list on MainService, and the
 * trackActions callbacks. Download taps start, retry or cancel a download depending on the track's
 * state. downloadTrack logs an analytics event and uses the policy rank to either download
 * directly or hand the track to trackActions. getTrackAction finds a track's index by its
 * normalised display name.
 */
package com.app.livesets.presentation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Track;
import com.app.Tools;
import com.app.adapters.ClippedHeaderAdapter;
import com.app.adapters.callbacks.TrackActionListener;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.livesets.model.LiveSetTrackItem;
import com.app.loader.PagedTrackLoader;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.rotation.ProviderTrackRotator;
import com.app.services.MainService;
import com.app.services.DownloadManager;
import com.app.tools.TrackDownloads;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.solnoto.mobile.ui.dialog.DialogHelper;

public class LiveSetTracksAdapter extends ClippedHeaderAdapter<LiveSetTrackItem, RecyclerView.ViewHolder> {

    private static final String TAG = LiveSetTracksAdapter.class.getCanonicalName();
    private Context context;
    private PlaylistTrackRepository playbackHelper;
    private EventLogger analytics;
    private TrackPolicy trackStateChecker;
    private Resources resources;
    private BackupTrigger downloadManager;
    private DialogHelper mainServiceProvider;
    private PagedTrackLoader playerState;
    private TrackListener<Track> trackActions;

    public LiveSetTracksAdapter(Context context, BackupTrigger downloadManager, TrackPolicy state, TrackListener<Track> act, DialogHelper mainServiceProvider, EventLogger analytics, PlaylistTrackRepository playbackHelper) {
        this.context = context;
        this.resources = context.getResources();
        this.trackStateChecker = state;
        this.trackActions = act;
        this.downloadManager = downloadManager;
        this.analytics = analytics;
        this.mainServiceProvider = mainServiceProvider;
        this.playbackHelper = playbackHelper;

    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int layoutResId) {
        // Every row is bound with hasOptions and expanded both true, so each row shows its
        // one-based number.
        LiveSetTrackViewHolder trackViewHolder = (LiveSetTrackViewHolder)holder;
        LiveSetTrackItem track = getItem(position);
        // A null item leaves the holder with whatever it was bound to before.
        if (track != null) {
            trackViewHolder.bind(track.getTrack(), position, true, true,trackStateChecker, itemListener);
        }
    }

    @Override
    public String formatSectionTitle(String section) {
        return null;
    }

    /**
     * All view types share this single row layout.
     */
    @Override
    protected int getLayoutResId(int viewType) {
        return R.layout.published_set_track_top_row;
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View view, int viewType) {
        return new LiveSetTrackViewHolder(view);
    }

    /**
     * Read from the app singleton on each call and may be null, which is why every caller checks
     * it before use.
     */
    protected MainService getMainService() {
        return App.instance.getMainService();
    }

    /**
     * Calls onDismissed only when the policy reports the track eligible; it runs right after a
     * tapped track is sent to playTrack.
     */
    private void notifyIfRestricted(Track track) {
        if (trackStateChecker.isEligible(track)) {
            trackActions.onDismissed();
        }
    }

    protected PagedTrackLoader getPlayerState() {
        return playerState;
    }

    /**
     * Builds a fresh list of tracks in item order; playTrack uses it as the queue handed to the
     * rotator.
     */
    public List<Track> getTracks() {
        List<Track> tracks = new ArrayList<>();
        for (LiveSetTrackItem item : getItems()) {
            tracks.add(item.getTrack());
        }
        return tracks;
    }

    /** How many leading tracks "download all" takes: every track of the set. */
    public int getArtworkPosition() {
        return getDataCount();
    }

    /**
     * Does nothing when the list has no content or MainService is unavailable.
     */
    public void playTrack(Track track) {
        if (getContentCount() > 0 && getMainService() != null) {
            getMainService().play(track, new ProviderTrackRotator(getTracks(), getPlayerState()));
        }
    }

    public void downloadTrack(Track track, String relatedTag) {
        // A null track returns before any analytics event is logged.
        if (track == null) {
            return;
        }
        StringCache props = new StringCache();
        props.put("track_name", track.getDisplayName());
        analytics.logEvent("click_download_track", props);
        // Rank 1 downloads at once, using the policy's active flag. Any other rank goes to
        // onAccepted for the listener to handle.
        if (trackStateChecker.rank(track) == 1) {
            TrackDownloads.startDownload(context, track, null, trackStateChecker.isActive(), downloadManager);
        } else {
            trackActions.onAccepted(track);
        }
    }
    private TrackActionListener itemListener = new TrackActionListener() {

        @Override
        public void onItemClick(Track track, int position, boolean canPlay) {

            // playback waits while an audio ad is running
            if (digital.box.AudioAdManager.isInitialized() && digital.box.AudioAdManager.getInstance().isAdPlaying()) {
                Toast.makeText(context, R.string.wait_audio_ad, Toast.LENGTH_LONG).show();
                return;

            }
            // isTag records whether the tapped track is already current. If it is, the tap only
            // toggles playback and the score check below is skipped.
            boolean isTag = false;
            if (getMainService() != null) {
                isTag = getMainService().isCurrentTrack(track);
                if (isTag) {
                    getMainService().togglePlayback();
                }
            }

            if (!isTag) {
                // The new-play event is logged only when MainService exists, but the score check
                // below still runs without it.
                if (getMainService() != null && !getMainService().isCurrentTrack(track)) {
                    StringCache props = new StringCache();
                    props.put("track_name", track.getDisplayName());
                    analytics.logEvent("clik_play_new_track", props);
                }

                // result flags: 1 playable, 8 blocked, 2 limited
                int trackAction = trackStateChecker.score(track);
                // Only a score of exactly 1 plays. Bit 8 is tested before bit 2, so a score of 10
                // reports unavailable rather than rejected. Any other value, such as 0 or 4, shows
                // the explicit-content toast.
                if (trackAction == 1) {
                    playTrack(track);
                    notifyIfRestricted(track);
                } else if ((trackAction & 8) == 8) {
                    trackActions.onUnavailable(track);
                } else if ((trackAction & 2) == 2) {
                    trackActions.onRejected(track);
                } else {
                    Tools.showToast(context.getResources().getString(R.string.explicit_block_notify,
                            context.getResources().getString(R.string.explicit_block_notify_playback)), true);
                }
            }
        }

        @Override
        public void onDownloadClick(Track track, boolean hasOptions) {
            // Restricted tracks never reach the download-state switch or the service refresh.
            if (track.getConstraintRules().isRestricted()) {
                trackActions.onUnavailable(track);
            } else {
                // NOT_STARTED and FAILED_LAST_DOWNLOAD start a download, QUEUED_FOR_DOWNLOAD
                // cancels it, and every other state changes nothing before the refresh.
                switch (track.getDownloadState()) {
                    case NOT_STARTED:
                    case FAILED_LAST_DOWNLOAD: {
                        // With no network the method returns here and also skips the service
                        // refresh below.
                        if (!Tools.isNetworkAvailable(context)) {
                            Toast.makeText(context, context.getString(R.string.cannot_download_without_internet_connective), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        downloadTrack(track, null);
                        track.setProgress(0);
                        break;
                    }
                    case QUEUED_FOR_DOWNLOAD: {
                        TrackDownloads.cancelDownload(context, track);
                        track.setProgress(0);
                        // Putting the track back to NOT_STARTED means the next tap on it starts a
                        // download again.
                        track.setDownloadState(Track.DownloadState.NOT_STARTED);
                        DownloadManager.getInstance().notifyChanged();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // Runs for every unrestricted tap that did not return early.
                if (getMainService() != null) {
                    getMainService().refreshState();
                }
            }
        }
    };

    /**
     * Returns the index of the first item whose display name matches, ignoring case (default
     * locale) and surrounding spaces, or -1 for a null track or no match. Example: " Rock Anthem"
     * matches an item named "rock anthem" at index 3 and returns 3.
     */
    @Override
    public int getTrackAction(Track track) {
        if (track == null) {
            return -1;
        }

        String id = track.getDisplayName().toLowerCase(Locale.getDefault()).trim();
        for (int i = 0; i < getDataCount(); i++) {
            LiveSetTrackItem current = getItem(i);
            // Null items are skipped, but their index is still counted.
            if (current == null) {
                continue;
            }
            String itemId = current.getTrack().getDisplayName().toLowerCase(Locale.getDefault()).trim();
            if (itemId.compareTo(id) == 0) {
                return i;
            }
        }
        return -1;
    }
}
