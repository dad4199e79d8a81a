/*
 * Shows tracks from a paged source in the header/footer adapter, with one optional artist row
 * spliced in at a chosen data position. The inherited add and insert methods are blocked, so
 * tracks arrive only through loadTracks, whose subscription appends each emitted list on the main
 * thread. loadNextPage shows a footer panel with the page count while the next page is requested
 * and removes it on completion or error. Row clicks go through trackClickListener: playback
 * toggles or starts after an access check, and download clicks start or cancel downloads.
 * clearItems empties the list, releases both subscriptions and drops the artist row.
 */
package com.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Track;
import com.app.Tools;
import com.app.adapters.listeners.TrackActionListener;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.api.Artist;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.model.BaseViewHolder;
import com.app.paging.PagedTracks;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.rotation.LoadingTrackRotator;
import com.app.services.MainService;
import com.app.services.downloader.service.DownloadService;
import com.app.tools.TrackDownloads;
import com.google.android.exoplayer2.util.Log;
import com.rumuz.app.R;

import digital.box.AudioAdManager;

import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.util.List;
import java.util.Locale;

public class TrackListAdapter extends HeaderFooterRecyclerAdapter<Track, RecyclerView.ViewHolder> {

    protected TrackPolicy accessChecker;
    private PlaylistTrackRepository settings;
    protected boolean showPosition = false;
    protected boolean showArtwork = true;
    private DialogHelper uiNavigator;
    protected Context context;
    protected Resources resources;
    private PagedTracks<Track> trackSource;
    protected TrackListener<Track> trackActions;
    protected BackupTrigger backupStorage;
    protected final EventLogger analytics;
    /**
     * first is the data position of the artist row and second the artist to show there; every
     * track at or after that position is shown one row lower.
     */
    protected Pair<Integer, Artist> artistItem;
    /**
     * Subscription to the source's stream of track lists, set by loadTracks and released by
     * releaseDisposables.
     */
    private io.reactivex.disposables.Disposable loadDisposable;
    /**
     * Set by bindLoadPanel; used as the footer view while a next page loads.
     */
    private RelativeLayout loadPagePanel;
    private TextView pageInfoView;
    /**
     * Non-null and not disposed while a next-page request is in flight; loadNextPage uses this to
     * avoid starting a second one.
     */
    private io.reactivex.disposables.Disposable pagingDisposable;

    /**
     * Routes to insertTrack, which throws, so single tracks cannot be inserted through the
     * parent's API.
     */
    @Override
    @Deprecated
    public void insertItem(int position, Track object) {
        insertTrack(position, object);
    }

    @Override
    @Deprecated
    public void addItem(Track object) {
        addTrack(object);
    }

    /**
     * Handed to each BaseViewHolder in bindItemViewHolder; handles both the row tap and the row's
     * download control.
     */
    protected TrackActionListener trackClickListener = new TrackActionListener() {
        @Override
        public void onTrackClick(Track track, int trackNumber, boolean isSectionTrack) {
            // While an audio ad plays, taps only show a toast and nothing else happens.
            if (AudioAdManager.isInitialized() && AudioAdManager.getInstance().isAdPlaying()) {
                Toast.makeText(context, R.string.wait_audio_ad, Toast.LENGTH_LONG).show();
                return;
            }

            // Tapping the track that is already playing toggles playback instead of restarting it.
            if (getMainService() != null && getMainService().isPlaying(track)) {
                getMainService().togglePlayback();
            } else {
                // With showPosition set, a top-list event carrying trackNumber is logged before
                // the general play event.
                if (getMainService() != null && !getMainService().isPlaying(track)) {
                    StringCache eventParams = new StringCache();
                    eventParams.put("track_name", track.getDisplayName());
                    if (showPosition) {
                        eventParams.put("top_position", String.valueOf(trackNumber));
                        analytics.logEvent("click_play_new_track_in_top", eventParams);
                    }
                    analytics.logEvent("clik_play_new_track", eventParams);
                }
                // Access flags: 1 allows playback, bits 8 and 2 are handed to the constraint listener.
                int playbackAccess = accessChecker.score(track);
                // The flags are tested in this order, so a score of 10 has bit 8 set and goes to
                // onUnavailable, 6 goes to onAccepted, and 4 shows the block toast; only exactly 1
                // plays.
                if (playbackAccess == 1) {
                    playTrack(track);
                    checkAndDownload(track);
                } else if ((playbackAccess & 8) == 8) {
                    trackActions.onUnavailable(track);
                } else if ((playbackAccess & 2) == 2) {
                    trackActions.onAccepted(track);
                } else {
                    Tools.showToast(resources.getString(R.string.explicit_block_notify,
                            resources.getString(R.string.explicit_block_notify_playback)), true);
                }
            }

        }

        @Override
        public void onTrackActionClick(Track track, boolean isSectionTrack) {
            // A restricted track goes straight to onUnavailable without touching its download
            // state.
            if (track.getConstraintRules().isRestricted()) {
                trackActions.onUnavailable(track);
            } else {
                // FAILED_LAST_DOWNLOAD and NOT_STARTED both start a fresh download,
                // QUEUED_FOR_DOWNLOAD cancels and resets to NOT_STARTED, and any other state
                // changes nothing but still refreshes the service state below.
                switch (track.getDownloadState()) {
                    case FAILED_LAST_DOWNLOAD:
                    case NOT_STARTED: {
                        // Without a network the method returns here, so the service state is not
                        // refreshed.
                        if (!Tools.isNetworkAvailable(context)) {
                            Toast.makeText(context,
                                    context.getString(R.string.cannot_download_without_internet_connective),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startDownload(track);
                        track.setProgress(0);
                        if (isSectionTrack) {
                            analytics.logEvent("solnoto_top_track_download");
                        }
                        break;
                    }
                    case QUEUED_FOR_DOWNLOAD:
                        DownloadService.cancelDownload(context, track);
                        track.setProgress(0);
                        track.setDownloadState(Track.DownloadState.NOT_STARTED);
                        break;
                }
                if (getMainService() != null) {
                    getMainService().refreshState();
                }
            }
        }
    };

    /**
     * Stores the collaborators, attaches a service connection listener with an empty callback to
     * the application, and turns on stable ids, which come from getItemId below.
     */
    public TrackListAdapter(Context context,
                            BackupTrigger backupStorage,
                            TrackPolicy trackAccessChecker,
                            TrackListener<Track> trackActionsListener,
                            DialogHelper uiNavigator,
                            PlaylistTrackRepository settingsRepo,
                            EventLogger analytics) {
        super();
        this.context = context;
        this.resources = context.getResources();
        this.accessChecker = trackAccessChecker;
        this.trackActions = trackActionsListener;
        this.backupStorage = backupStorage;
        this.analytics = analytics;
        this.uiNavigator = uiNavigator;
        this.settings = settingsRepo;
        App app = (App)this.context.getApplicationContext();
        app.attachBackup(new App.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(MainService service) {
            }
        });
        setHasStableIds(true);
    }

    /**
     * Both single-track add paths throw, so items enter only through loadTracks and appendTracks.
     */
    @Deprecated
    public void insertTrack(int at, final Track object) {
        throw new UnsupportedOperationException("Add operation not supported.");
    }

    @Deprecated
    public void addTrack(final Track object) {
        throw new UnsupportedOperationException("Add operation not supported.");
    }

    /**
     * Raw List overrides of the parent's bulk methods; appendTracks calls super to get past them.
     */
    @Override
    @Deprecated
    public void addAllItems(final List objects) {
        throw new UnsupportedOperationException("AddAll operation not supported.");
    }

    @Override
    @Deprecated
    public void insertAllItems(int at, final List objects) {
        throw new UnsupportedOperationException("AddAll operation not supported.");
    }

    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        // 2970 is the artist row view type.
        if (artistItem != null  && viewType == 2970 && position == artistItem.first) {
            ((ArtistViewHolder)holder).bind(artistItem.second);
        } else {
            BaseViewHolder base = (BaseViewHolder) holder;
            // Maps the row position back to a track index past the artist row: with the artist at
            // 3, position 5 reads track 4 and position 2 reads track 2. getItem returns null for
            // an index out of range, hence the null check.
            int itemPosition = artistItem != null && position > artistItem.first ? position - 1 : position;
            Track track = getItem(itemPosition);
            if (track != null) {
                base.bindTrackData(track, itemPosition, showPosition, showArtwork, accessChecker, trackClickListener);
                // The row's download control: its clicks go to onTrackActionClick.
                base.binding.trackRow.downloadButton.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View itemView, final int viewType) {
        // viewType 2970 gets an ArtistViewHolder and all others a BaseViewHolder, matching the
        // layouts chosen in getLayoutResId.
        if (viewType == 2970) {
            return new ArtistViewHolder(itemView);
        }
        return new BaseViewHolder(itemView);
    }

    /**
     * Counts the artist row as one more data row, so 10 tracks plus an artist give 11 and footer
     * positions start one row later.
     */
    @Override
    public int getDataCount() {
        int count = super.getDataCount();
        if (artistItem != null) {
            ++count;
        }
        return count;
    }

    @Override
    protected int getViewTypeAt(int position) {
        // position here includes the headers, so the header count is taken off before comparing
        // with the artist's data position.
        if (artistItem != null && artistItem.first == position - getHeaderCount()) {
            return 2970;
        }
        return super.getViewTypeAt(position);
    }

    @Override
    protected int getLayoutResId(int viewType) {
        return viewType == 2970 ? R.layout.search_artist_row : R.layout.track_top_row;
    }

    @Override
    public void clearItems() {
        super.clearItems();
        releaseDisposables();
        clearArtistItem();
    }

    /**
     * Each subscription is disposed only if still live; trackSource is cleared too, so
     * getTrackSource returns null until the next loadTracks.
     */
    private void releaseDisposables() {
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        trackSource = null;
        if (pagingDisposable != null && !pagingDisposable.isDisposed()) {
            pagingDisposable.dispose();
            pagingDisposable = null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getTrackAction(Track track) {
        // Returns the index of the first track whose display name equals this one's after
        // lower-casing in the default locale and trimming, so " Song " matches "song"; returns -1
        // for null or no match. With an artist row, the last index counted by getDataCount has no
        // track and is skipped.
        if (track == null) {
            return -1;
        }

        String name = track.getDisplayName().toLowerCase(Locale.getDefault()).trim();
        for (int i=0; i<getDataCount(); ++i) {
            Track existing = getItem(i);
            if (existing == null) continue;
            String existingName = existing.getDisplayName().toLowerCase(Locale.getDefault()).trim();
            if (existingName.compareTo(name) == 0) {
                return i;
            }
        }

        return -1;
    }

    @Override
    public String formatSectionTitle(String title) {
        return null;
    }

    public void setShowPosition(boolean showPosition) {
        this.showPosition = showPosition;
    }

    /**
     * Replaces any previous artist row without notifying the RecyclerView.
     */
    public void setArtistItem(int position, Artist artist) {
        artistItem = new Pair<>(position, artist);
    }

    public void clearArtistItem() {
        artistItem = null;
    }

    /**
     * Hides any panel bound earlier first, so its footer is removed before the references are
     * replaced.
     */
    public void bindLoadPanel(View panelContainer) {
        hideLoadPanel();

        loadPagePanel = panelContainer.findViewById(R.id.loadPagePanel);
        pageInfoView = panelContainer.findViewById(R.id.tvPageInfo);
    }

    /**
     * Calls the parent's clearItems, not this class's, so the artist row survives while tracks and
     * subscriptions are reset. Each emitted list is appended through addAllItems, which skips
     * tracks already present and redraws the whole list.
     */
    public void loadTracks(PagedTracks<Track> pagedTracks) {
        super.clearItems();
        releaseDisposables();

        trackSource = pagedTracks;
        loadDisposable = trackSource.getObservable()
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<List<Track>>() {
                    @Override
                    public void accept(List<Track> tracks) throws Exception {
                        Log.d("TrackLoader", "tracks added to adapter" + tracks.toString());
                        appendTracks(tracks);
                    }
                });
    }

    public PagedTracks<Track> getTrackSource() {
        return trackSource;
    }

    /**
     * Does nothing while a page request is in flight or when the source has no next page;
     * trackSource must already be set by loadTracks.
     */
    public void loadNextPage() {
        if (pagingDisposable == null || pagingDisposable.isDisposed()) {
            if (trackSource.hasNextPage()) {
                showLoadPanel(trackSource.getPageCount());

                pagingDisposable = trackSource.getNextPageObservable()
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new io.reactivex.functions.Action() {
                            @Override
                            public void run() throws Exception {
                                hideLoadPanel();
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                hideLoadPanel();
                            }
                        });
            }
        }
    }

    /**
     * Uses rank rather than score: 1 starts the download with the policy's active flag and the
     * backup trigger, bit 2 goes to onAccepted, and anything else shows the download block toast.
     */
    private void downloadTrack(final Track track, String playlistTitle) {

        if(track == null) {
            return;
        }

        StringCache eventParams = new StringCache();
        eventParams.put("track_name", track.getDisplayName());
        analytics.logEvent("click_download_track", eventParams);

        int access = accessChecker.rank(track);
        if (access == 1) {
            TrackDownloads.startDownload(context,
                    track,
                    null,
                    accessChecker.isActive(),
                    backupStorage);
        }
        else if ((access & 2) == 2) {
            trackActions.onAccepted(track);
        } else {
            Tools.showToast(resources.getString(R.string.explicit_block_notify,
                    resources.getString(R.string.explicit_block_notify_download)), true);
        }
    }

    /**
     * May be null before the service is connected, which is why every caller checks it.
     */
    protected MainService getMainService() {
        return App.instance.getMainService();
    }

    private void startDownload(final Track track) {
        downloadTrack(track, null);
    }

    protected void playTrack(Track track) {
        // Plays only when the adapter has any rows, handing the service a LoadingTrackRotator over
        // the current track source.
        if (getContentCount() > 0) {
            if (getMainService() != null) {
                getMainService().play(track, new LoadingTrackRotator(getTrackSource()));
            }
        }
    }

    /**
     * Goes through super because this class's addAllItems throws.
     */
    private void appendTracks(List<Track> tracks) {
        super.addAllItems(tracks);
    }

    private void showLoadPanel(int pageNo) {
        if (loadPagePanel != null) {
            // The panel is added as a footer only when there is no footer yet, so repeated calls
            // do not add it twice.
            if (getFooterCount() == 0) {
                addFooterView(loadPagePanel);
            }
            pageInfoView.setText(String.valueOf(pageNo));
            loadPagePanel.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadPanel() {
        // Removes the panel only while some footer exists, so calling this with nothing shown is
        // harmless.
        if (loadPagePanel != null && getFooterCount() != 0) {
            removeFooterView(loadPagePanel);
            loadPagePanel.setVisibility(View.GONE);
        }
    }

    /**
     * Called after playback starts; tells the listener onDismissed when the policy reports the
     * track eligible.
     */
    protected void checkAndDownload(Track track) {
        if (accessChecker.isEligible(track)) {
            trackActions.onDismissed();
        }
    }
}
