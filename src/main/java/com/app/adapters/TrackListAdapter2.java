/*
 * Base RecyclerView adapter for track rows, with an optional artist row inserted at a chosen data
 * position. Binding gives each track row the shared trackActionListener. A row tap goes through an
 * audio ad check, analytics and the policy score, then reaches the subclass's playTrack or a
 * TrackListener callback. A tap on the download control starts or cancels a download. Downloads
 * pass through downloadTrack, which checks the policy rank before starting. Playback and state
 * refresh use the MainService from App.instance and are skipped while it is null.
 */
package com.app.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Track;
import com.app.Tools;
import com.app.adapters.listeners.TrackActionListener;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.api.ApiClient;
import com.app.api.Artist;
import com.app.backup.BackupTrigger;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.loader.PagedTrackLoader;
import com.app.model.BaseViewHolder;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.rotation.ProviderTrackRotator;
import com.app.services.DownloadManager;
import com.app.services.MainService;
import com.app.tools.TrackDownloads;
import com.rumuz.app.R;
import digital.box.AudioAdManager;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.util.Locale;

/**
 * Простой адаптер для списка композиций. Показывает треки, можно настроить
 * для показа с номерами или без, над списком может показывать строку
 * исполнителя.
 */
public abstract class TrackListAdapter2
        extends ClippedHeaderAdapter<Track, RecyclerView.ViewHolder>
        implements ApiClient {

    protected final EventLogger analytics;
    /**
     * Passed to each row's bindTrackData. When true, a new-track tap also logs the
     * click_play_new_track_in_top event with the row position.
     */
    protected boolean showNumbers = false;
    protected boolean stableIds = true;
    protected Context context;
    /**
     * Consulted for every play decision (score), every download decision (rank), and for whether a
     * played track triggers trackQueue.onDismissed.
     */
    protected TrackPolicy downloadRules;
    protected TrackListener<Track> trackQueue;
    protected BackupTrigger storage;
    private DialogHelper uiHelper;
    private PlaylistTrackRepository prefs;
    private Resources resources;
    private PagedTrackLoader playbackHolder;
    /**
     * first is the data position of the artist row and second is the artist shown there. The value
     * is null when there is no artist row, which is also the state after clearItems.
     */
    protected Pair<Integer, Artist> artistHeader;

    TrackListAdapter2(Context context,
                                BackupTrigger storage,
                                TrackPolicy trackTransition,
                                TrackListener<Track> queue,
                                DialogHelper uiHelper,
                                PlaylistTrackRepository playlist,
                                EventLogger analytics) {

        this.context = context;
        this.resources = context.getResources();
        this.downloadRules = trackTransition;
        this.trackQueue = queue;
        this.storage = storage;
        this.analytics = analytics;
        this.uiHelper = uiHelper;
        this.prefs = playlist;

        ((App) context.getApplicationContext()).attachBackup(new App.ServiceConnectionListener() {
            @Override
            public void onServiceConnected(MainService mainService) {
            }
        });
        setHasStableIds(true);
    }



    @Override
    protected void bindItemViewHolder(RecyclerView.ViewHolder holder, int adapterPosition, int type) {
        // 2970 - тип строки исполнителя
        if (artistHeader != null && type == 2970 && adapterPosition == artistHeader.first) {
            ArtistViewHolder artistViewHolder = (ArtistViewHolder) holder;
            artistViewHolder.bind(artistHeader.second);
            return;
        }

        BaseViewHolder viewHolder = (BaseViewHolder) holder;
        // Rows after the artist row shift down by one to reach the data index. With the header at
        // 2, positions 0 and 1 read items 0 and 1, and position 5 reads item 4.
        int fixedPosition = artistHeader != null && adapterPosition > artistHeader.first ? adapterPosition - 1 : adapterPosition;

        // The row's download control: its clicks go to onTrackActionClick.
        viewHolder.binding.trackRow.downloadButton.setVisibility(View.VISIBLE);
        Track track = getItem(fixedPosition);
        // When no track is found at the index, the row is left unbound except for the download
        // button made visible above.
        if (track != null)
            viewHolder.bindTrackData(track, fixedPosition, showNumbers, stableIds, downloadRules, trackActionListener);
    }

    @Override
    protected RecyclerView.ViewHolder createViewHolder(View root, int type) {
        // The same artist-type check is used by getLayoutResId and getViewTypeAt, so type, layout
        // and holder class stay consistent.
        if (type == 2970) {
            return new ArtistViewHolder(root);
        }
        return new BaseViewHolder(root);
    }

    public abstract void playTrack(Track track);

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected void notifyIfChanged(Track track) {
        // Called from the row tap path right after playTrack, and only when the score is exactly
        // 1.
        if (downloadRules.isEligible(track)) {
            trackQueue.onDismissed();
        }
    }

    public Track getTrack(int index) {
        return getItem(index);
    }

    public void setPlaybackHolder(PagedTrackLoader holder) {
        // The loader set here goes, together with the current items, into each
        // ProviderTrackRotator built in openTrackMenu. It stays null until this is called.
        playbackHolder = holder;
    }

    protected PagedTrackLoader getPlaybackHolder() {
        return playbackHolder;
    }

    /**
     * метод пытается найти в списке трек с таким же названием, как у
     * переданного трека
     *
     * @param track - трек, по названию которого нужно искать
     * @return позиция найденного, если такие совпадения есть или -1
     */
    @Override
    public int getTrackAction(final Track track) {
        if (track == null) {
            return -1;
        }
        // Names are lower-cased in the default locale and trimmed before comparing, so "Song "
        // matches "song". The first match in list order wins.
        String sourceCaption2 = track.getDisplayName().toLowerCase(Locale
                .getDefault()).trim();
        for (int i = 0; i < getDataCount(); i++) {
            Track trackToSearch = getItem(i);
            if (trackToSearch == null) {
                continue;
            }
            String secondCaption2 = trackToSearch.getDisplayName().toLowerCase
                    (Locale.getDefault()).trim();
            if (secondCaption2.compareTo(sourceCaption2) == 0) {
                return i;
            }
        }
        return -1;
    }

    protected void openTrackMenu(Track track) {
        // Starts playback of the given track, passing a rotator built from the whole current item
        // list and the playback loader. Nothing happens while the service is null.
        if (getMainService() != null) {
            ProviderTrackRotator manager = new ProviderTrackRotator(getItems(),
                    getPlaybackHolder());
            getMainService().play(track, manager);
        }
    }

    protected MainService getMainService() {
        return App.instance.getMainService();
    }

    /**
     * One instance is shared by every bound track row, and it reads the adapter's current fields
     * at click time.
     */
    private TrackActionListener trackActionListener = new TrackActionListener() {

        @Override
        public void onTrackClick(Track track, int position, boolean fromTop) {
            // While an audio ad plays, a long toast asks the user to wait and the tap is dropped.
            // isInitialized is checked before getInstance is used.
            if (AudioAdManager.isInitialized() && AudioAdManager.getInstance().isAdPlaying()) {
                Toast.makeText(context, R.string.wait_audio_ad, Toast.LENGTH_LONG)
                        .show();
                return;
            }

            // Tapping the track that is already current toggles play and pause instead of
            // restarting it.
            if (getMainService() != null
                    && getMainService().isCurrentTrack(track)) {
                getMainService().togglePlayback();
            } else {

                // Reached only when the service exists and the track is not current. The top-list
                // event carries the row position as a string.
                if (getMainService() != null
                        && !getMainService().isCurrentTrack(track)) {
                    StringCache params = new StringCache();
                    params.put("track_name", track.getDisplayName());

                    if (showNumbers) {
                        params.put("top_position", String.valueOf(position));
                        analytics.logEvent("click_play_new_track_in_top", params);
                    }

                    analytics.logEvent("clik_play_new_track", params);
                }
                // The score is read as flags. Exactly 1 plays the track. Otherwise the 8 flag,
                // checked first, calls onUnavailable, and the 2 flag calls onRejected. Any other
                // value shows the explicit_block_notify_playback message. For example, 10 carries
                // both flags and goes to onUnavailable, and 3 goes to onRejected.
                int policyState = downloadRules.score(track);
                if (policyState == 1) {
                    playTrack(track);
                    notifyIfChanged(track);
                } else if ((policyState & 8) == 8) {
                    trackQueue.onUnavailable(track);
                } else if ((policyState & 2) == 2) {
                    trackQueue.onRejected(track);
                } else {
                    showMessage(R.string.explicit_block_notify_playback);
                }
            }
        }

        @Override
        public void onTrackActionClick(Track track, boolean fromTop) {
            // A restricted track never reaches the download state switch; onUnavailable is called
            // instead.
            if (track.getConstraintRules().isRestricted()) {
                trackQueue.onUnavailable(track);
            } else {
                // Only two groups of states act. Not started or failed starts a download, and
                // queued cancels it. Any other state just falls through to the service refresh
                // below.
                switch (track.getDownloadState()) {
                    case NOT_STARTED:
                    case FAILED_LAST_DOWNLOAD:
                        // Without a network connection the method returns before the download and
                        // before the service refresh.
                        if (!Tools.isNetworkAvailable(context)) {
                            Toast.makeText(
                                    context,
                                    context.getString(R.string.cannot_download_without_internet_connective),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // download goes through downloadTrack, so its analytics and rank check
                        // apply. The progress is then reset to 0 whatever the rank decided.
                        download(track);
                        track.setProgress(0);

                        if (fromTop) {
                            analytics.logEvent("solnoto_top_track_download");
                        }
                        break;
                    // Cancelling resets progress and state to NOT_STARTED here, then notifies
                    // DownloadManager listeners of the change.
                    case QUEUED_FOR_DOWNLOAD:
                        TrackDownloads.cancelDownload(context, track);
                        track.setProgress(0);
                        track.setDownloadState(Track.DownloadState.NOT_STARTED);
                        DownloadManager.getInstance().notifyChanged();
                        break;
                    default:
                        break;
                }
                // Runs after every path not cut short by the network check or the restriction
                // check, so the service sees the updated download state.
                if (getMainService() != null) {
                    getMainService().refreshState();
                }
            }
        }
    };

    public void downloadTrack(Track track, String fileName) {
        // A null track returns before any analytics event is logged.
        if (track == null) {
            return;
        }
        StringCache params = new StringCache();
        params.put("track_name", track.getDisplayName());

        analytics.logEvent("click_download_track", params);

        // Reads flags as the play path does, but uses rank. Exactly 1 starts the download with the
        // policy's active flag and the backup trigger. The 2 flag hands the track to onAccepted.
        // Anything else, including 8 alone, shows the explicit_block_notify_download message.
        int policyState = downloadRules.rank(track);
        if (policyState == 1) {
            TrackDownloads.startDownload(context, track, null,
                    downloadRules.isActive(), storage);
        } else if ((policyState & 2) == 2) {
            trackQueue.onAccepted(track);
        } else {
            showMessage(R.string.explicit_block_notify_download);
        }
    }

    private void showMessage(int res) {
        // Fills the explicit_block_notify format string with the specific message, so the play and
        // download blocks share one wrapper text.
        Tools.showToast(resources.getString(
                R.string.explicit_block_notify,
                resources.getString(res)
        ), true);

    }

    /**
     * Метод позволяет скачать переданный трек.
     *
     * @param track - трек, который нужно скачать
     */
    public void download(final Track track) {
        downloadTrack(track, null);
    }

    /**
     * Static and independent of any adapter instance; it works through App.instance's storage and
     * logger. It passes 1 as the playlist argument, the same value removeFavorite uses.
     */
    public static void addFavorite(Track track) {
        track.setSelected(true);
        DownloadManager.getInstance().notifyChanged();

        App.instance.getLocalStorage().saveTrackToPlaylist(track, 1);
        // A track whose local id is 0 logs the event with its name. Any other local id logs the
        // event without parameters.
        if (track.getLocalId() == 0) {
            StringCache params = new StringCache();
            params.put("track_name", track.getDisplayName());
            App.instance.getEventLogger().logEvent("track_add_favorite", params);
        } else {
            App.instance.getEventLogger().logEvent("track_add_favorite");
        }
    }

    /**
     * Mirror of addFavorite: it clears the selection, removes the track under the same playlist
     * argument and follows the same local id rule for logging.
     */
    public static void removeFavorite(Track track) {
        track.setSelected(false);
        DownloadManager.getInstance().notifyChanged();
        App.instance.getLocalStorage().removeTrackFromPlaylist(track, 1);

        if (track.getLocalId() == 0) {
            StringCache params = new StringCache();
            params.put("track_name", track.getDisplayName());
            App.instance.getEventLogger().logEvent("track_delete_favorite", params);
        } else {
            App.instance.getEventLogger().logEvent("track_delete_favorite");
        }
    }


    public void setShowNumbers(boolean needShow) {
        this.showNumbers = needShow;
    }

    /**
     * The position counts from the first data row, excluding headers; getViewTypeAt subtracts
     * getHeaderCount() before comparing.
     */
    public void setArtistHeader(int position, Artist artist) {
        artistHeader = new Pair<>(position, artist);
    }

    public void clearArtistHeader() {
        this.artistHeader = null;
    }

    @Override
    public int getDataCount() {
        // The artist row counts as one extra data row, so 10 tracks plus a header report 11.
        int count = super.getDataCount();
        if (artistHeader != null) {
            count++;
        }
        return count;
    }

    @Override
    protected int getLayoutResId(int type) {
        if (type == 2970) {
            return R.layout.search_artist_row;
        }
        return R.layout.track_top_row;
    }

    @Override
    protected int getViewTypeAt(int adapterPosition) {
        // With one header row and the artist at data position 3, adapter position 4 gets the
        // artist type. Every other position uses the base type.
        if (artistHeader != null && artistHeader.first == adapterPosition - getHeaderCount()) {
            return 2970;
        }
        return super.getViewTypeAt(adapterPosition);
    }

    @Override
    public void clearItems() {
        // Clearing the items also drops the artist row, so getDataCount reports 0 for an emptied
        // list.
        super.clearItems();
        clearArtistHeader();
    }

}
