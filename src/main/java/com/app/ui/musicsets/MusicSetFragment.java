/*
 * Shows one music set: a header with its cover, name, track count and size, above its tracks,
 * which a PagedTrackLoader fetches by set id. From the menu the user can download every track into
 * a local playlist, or cancel. The download path runs initServices, then a dialog with request
 * code 105, then onActivityResult, collectDownloadableTracks and startDownloadOf. startDownloadOf
 * creates or updates the playlist through getDownloadSingle before queueTracks hands the tracks to
 * DownloadService. Cancelling goes through a dialog with code 106. The shared flag
 * downloadInProgress decides which menu item shows, and DownloadReceiver listeners are keyed by
 * the set id string.
 */
package com.app.ui.musicsets;

import static java.util.Objects.requireNonNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.Tools;
import com.app.adapters.DefaultTrackAdapter;
import com.app.analytics2.StringCache;
import com.app.api.PageInfo;
import com.app.backup.BackupTrigger;
import com.app.data.PlaylistRecord;
import com.app.dialog.DeletePlaylistDialog;
import com.app.dialog.MusicSetDownloadDialog;
import com.app.loader.PagedTrackLoader;
import com.app.loader.strategy.LatestTracksStrategy;
import com.app.loader.strategy.LoadCallback;
import com.app.model.Tracks;
import com.app.model.musicset.MusicSetBean;
import com.app.playlist_detail.data.SqlitePlaylistRepository;
import com.app.playlist2.PlaylistStore;
import com.app.playlist.domain.FavoriteManager;
import com.app.playlist.domain.PlaylistRepository;
import com.app.playlist.repository.PlaylistRepositoryImpl;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.downloader.receiver.DownloadReceiver;
import com.app.services.downloader.service.DownloadService;
import com.app.services.DownloadManager;
import com.app.tools.ShareHelper;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.fragments.ContentTypeFragment;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.LinkedHashSet;
import java.util.Set;

public class MusicSetFragment extends ContentTypeFragment implements DownloadReceiver.DownloadListener {

    private static final String LOG_TAG2 = MusicSetFragment.class.getName();
    private MusicSetBean musicSet;
    private ImageView coverView;
    private View gradientView;
    private TextView nameView;
    private TextView countView;
    private TextView sizeView;
    private View rootView;
    private MenuItem downloadItem, cancelItem;
    private BackupTrigger backupTrigger;

    /**
     * True from the moment a download is started or found queued until it finishes or is
     * cancelled. While true, a second confirmed download request is ignored.
     */
    private boolean downloadInProgress = false;
    /**
     * Holds the playlist-update subscriptions so cancelling with playlist deletion can dispose any
     * that are still pending.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    PlaylistStore playlistRepository;
    /**
     * Id of the playlist stored under this set's id. Values above 0 count as an existing playlist,
     * and -1 means none has been found or created yet.
     */
    private long playlistId = -1L;


    public static MusicSetFragment newInstance(MusicSetBean musicSet) {
        MusicSetFragment fragment = new MusicSetFragment();
        Bundle args = new Bundle();
        args.putParcelable("args_key_musicset", musicSet);
        fragment.setArguments(args);
        // Both calls run before the fragment is attached, so they must not need a context.
        fragment.registerPlayerReceiver();
        fragment.setContentType("musicset");
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.musicset_detail_menu, menu);
        downloadItem = menu.findItem(R.id.action_download);
        cancelItem = menu.findItem(R.id.action_cancel);

        updateMenuVisibility();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.action_download:
                initServices();
                break;
            case R.id.action_cancel:
                showCancelDialog();
                break;
            case R.id.action_share:
                ShareHelper.shareMusicSet(musicSet.getName(), musicSet.getOptimalImg());
                break;
            default:
                return false;
        }
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // requireNonNull throws if the fragment was built without newInstance and the set argument
        // is missing.
        musicSet = requireNonNull(args.getParcelable("args_key_musicset"));

        FavoriteManager favoritesManager = app.getNetworkStateProvider();
        playlistRepository =
                new PlaylistRepository(
                        new SqlitePlaylistRepository(
                                getContext().getContentResolver(), TrackDatabaseHelper.getInstance(getContext())
                        ),
                        new PlaylistRepositoryImpl(
                                TrackDatabaseHelper.getInstance(getContext()),
                                getContext().getContentResolver()
                        ), favoritesManager
                );

        // The playlist is looked up by name, using the set id as text. For example, set 42 looks
        // for a playlist named "42".
        playlistId = playlistRepository.findIdByName(String.valueOf(musicSet.getId()));
        Logger.logDebug(LOG_TAG2, "onCreate: appropriate playlist id " + playlistId + " for musicSet " + musicSet.getName());
        backupTrigger = ((App) getActivity().getApplication()).getBackup();
    }

    @Override
    protected void initFooter() {
        super.initFooter();
        disableRefresh();
        topPanel.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        loadPagePanel.setVisibility(View.GONE);

        int lauoutRes = R.layout.fragment_musicset_detail;
        // The header layout is inflated here, and onPositionChanged later adds it above the tracks
        // in the adapter.
        rootView = getActivity().getLayoutInflater().inflate(lauoutRes,null);
        sizeView = rootView.findViewById(R.id.musicSetAllSize);
        coverView = rootView.findViewById(R.id.musicSetList_image);
        gradientView = rootView.findViewById(R.id.gradient);

        nameView = rootView.findViewById(R.id.musicSetList_name);
        countView = rootView.findViewById(R.id.musicSetList_tracksCount);

        // The name is always shown while the default cover is displayed. Once the real cover
        // loads, the name follows isTitleShow and the gradient appears.
        showName(musicSet, true);
        coverView.setImageResource(R.drawable.ic_musicset_default_image);
        gradientView.setVisibility(View.INVISIBLE);

        String coverImg = musicSet.getOptimalImg();

        // Cancelling first stops an earlier request for this ImageView from replacing the new
        // image.
        Picasso.with(App.instance.getApplicationContext()).cancelRequest(coverView);
        if (!Tools.isEmptyText(coverImg)) {
            Picasso.with(App.instance.getApplicationContext())
                    .load(coverImg)
                    .centerCrop().noFade()
                    .resizeDimen(R.dimen.dp500, R.dimen.dp230)
                    .into(coverView,new Callback() {
                        @Override
                        public void onSuccess() {
                            showName(musicSet, musicSet.isTitleShow());
                            gradientView.setVisibility(View.VISIBLE);
                        }
                        @Override
                        public void onError() {
                        }
                    });

        }

        // set music set state

        if (isDownloaded(musicSet)) {
            // A set that local storage still lists as queued is treated as downloading. Its
            // listener is registered again so completion is still reported to this fragment.
            downloadInProgress = true;
            enqueueDownload();
        }

        int tracksCount = musicSet.getTracksCount();
        String trackNoun = Tools.getPluralString(
                tracksCount, R.string.track, R.string.tracks, R.string.tracks2
        );

        // The count and noun are joined with no space. For 12 tracks the text is "12" followed by
        // whichever of the three plural strings getPluralString picks.
        countView.setText(String.format("%d%s", musicSet.getTracksCount(), trackNoun));
    }

    private void showName(MusicSetBean musicSet, boolean _show){
        if(_show) {
            nameView.setVisibility(View.VISIBLE);
            nameView.setSelected(true);
            nameView.setText(musicSet.getName());
        }
        else
            nameView.setVisibility(View.INVISIBLE);
    }

    // Проверить наличие сети и показать диалог скачивания
    private void initServices() {
        // Without a network, a toast is shown and no dialog opens.
        if (!Tools.isNetworkAvailable(getContext())) {
            Toast.makeText(
                    getContext(),
                    getContext().getString(R.string.cannot_download_without_internet_connective),
                    Toast.LENGTH_SHORT
            ).show();

            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        // The dialog is given the header's current count and size texts, so it shows the values
        // last rendered there.
        DialogFragment downloadDialog = MusicSetDownloadDialog.newInstance(
                musicSet.getName(),
                countView.getText().toString(),
                sizeView.getText().toString()
        );
        // Request code 105 marks the download confirmation in onActivityResult.
        downloadDialog.setTargetFragment(this, 105);
        downloadDialog.show(fragmentManager, "MusicSetDialog");
    }

    private void showCancelDialog(){
        FragmentManager fragmentManager = getFragmentManager();
        DialogFragment downloadDialog =
                DeletePlaylistDialog.newInstance(musicSet.getName());
        // Request code 106 marks the cancel confirmation. The tag is shared with the download
        // dialog.
        downloadDialog.setTargetFragment(this, 106);
        downloadDialog.show(fragmentManager, "MusicSetDialog");
    }


    private void enqueueDownload() {
        Context context = getContext();
        if (context != null) {
            // The listener is keyed by the set id, so onMusicSetDownloaded reaches this fragment
            // for this set only. The receiver's result receiver is then handed to the service.
            DownloadReceiver receiver = DownloadReceiver.getInstance(context);
            receiver.addListener(this, String.valueOf(musicSet.getId()));
            DownloadService.startDownloads(context, receiver.getResultReceiver());

        }
    }

    private void cancelMusicSetDownload() {
        Context context = getContext();

        // The isInitialized check avoids creating the receiver singleton just to remove a
        // listener.
        if (DownloadReceiver.isInitialized() && context != null) {
            DownloadReceiver receiver = DownloadReceiver.getInstance(context);
            receiver.removeListener(String.valueOf(musicSet.getId()));
        }
    }

    // Cделать пунта меню doenload активным/неактивным
    private void updateMenuVisibility() {
        // This does nothing until onCreateOptionsMenu has found both items, so state set earlier
        // is applied when the menu is created.
        if (cancelItem != null && downloadItem != null) {
            if (downloadInProgress) {
                downloadItem.setVisible(false);
                cancelItem.setVisible(true);
            } else {
                downloadItem.setVisible(true);
                cancelItem.setVisible(false);
            }
        }
    }

    private boolean isDownloaded(MusicSetBean musicSet) {
        // This checks only that the set id is queued in local storage, not the state of each
        // track.
        return App.instance.getLocalStorage().isQueued(String.valueOf(musicSet.getId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the listener is removed, so the download service keeps running after the fragment
        // is gone.
        cancelMusicSetDownload();
    }

    //Переход между страницами
    @Override
    protected void onPositionChanged(int position) {
        refreshLayout.setRefreshing(false);
        loadingProgress.setVisibility(View.VISIBLE);
        // adapter and loader are created only if no loader exists yet
        if (playbackController == null) {
            adapter = new DefaultTrackAdapter(getActivity(), ((App) getActivity().getApplication()).getBackup(), controller, trackPager, ((App) getActivity().getApplication()).getLoginView(), new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()), App.instance.getApplicationContext().getContentResolver()), playlistStore);
            // The header built in initFooter becomes the adapter's header row.
            adapter.addHeaderView(rootView);
            setAdapter(adapter);

            playbackController = new PagedTrackLoader(
                    new com.app.api.counter.LongCounter(musicSet.getId()),
                    new LatestTracksStrategy(tracksListener),
                    apiRequestHelper
            );

            adapter.setPlaybackHolder(playbackController);
        }

        if (getActivity() != null && isViewReady()) {
            showPage(position);
            playbackController.loadPage(position);
        }

        registerWithActivity(this);
    }

    @Override
    protected void onHidden() {
        super.onHidden();
        // reset controller so that the next load creates it again
        playbackController = null;
    }

    @Override
    protected void loadNextPage() { }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, from either dialog, is ignored. No refresh of the download
        // manager happens then.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A confirmation that arrives while a download is already running is skipped, although the
        // download manager below is still refreshed.
        if (requestCode == 105 && !downloadInProgress) {

            Set<Track> tracksToDownload = collectDownloadableTracks();
            // When every track is already ready or queued, a toast is shown, both menu items are
            // hidden and nothing is started.
            if (tracksToDownload.isEmpty()) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.dialog_musicset_text_download_yet),
                        Toast.LENGTH_SHORT).show();
                hideMenuItems();
            }
            else {
                startDownloadOf(tracksToDownload);
            }
            // A user event is counted for each confirmed download request, whether or not tracks
            // were started.
            backupTrigger.countUserEvent();
        }
        else if (requestCode == 106) {
            Logger.logDebug(LOG_TAG2, "Request cancel");

            downloadInProgress = false;
            updateMenuVisibility();

            // The cancel dialog reports whether the user also wants the playlist removed.
            boolean deletePlaylist = data.getBooleanExtra(
                    "delete_playlist", false
            );

            cancelMusicSetDownload();
            if (deletePlaylist && playlistId > 0) {
                // Pending playlist-update subscriptions are disposed before deletion, so they
                // cannot run against the deleted playlist. The id is then reset so a later
                // download creates a new playlist.
                disposables.clear();
                playlistRepository.deletePlaylist(playlistId);
                playlistId = -1;
            }
            // The service is told to stop the tracks queued under this set id.
            DownloadService.cancelDownloads(getContext(), String.valueOf(musicSet.getId()));
        }
        DownloadManager.getInstance().refresh();
    }

    @Override
    public void onMusicSetDownloaded(boolean success) {
        Logger.logDebug(LOG_TAG2,"onMusicSetDownloaded");
        downloadInProgress = false;
        // On failure both items stay hidden. On success the download item returns and the cancel
        // item hides, because the flag was just cleared.
        if(!success) hideMenuItems();
        else updateMenuVisibility();
        cancelMusicSetDownload();
    }

    /**
     * Renders the cover view into a bitmap, saves it through Tools.saveBitmapToCache and returns
     * the string that call gives back. The drawing cache is released afterwards.
     */
    private String encodeCoverImage() {
        coverView.buildDrawingCache();
        Bitmap bitmap = coverView.getDrawingCache();
        String imageStr = Tools.saveBitmapToCache(getContext(), bitmap);
        coverView.destroyDrawingCache();
        return imageStr;
    }

    /**
     * Walks every row in adapter order and keeps each non-null track that is neither READY nor
     * QUEUED_FOR_DOWNLOAD. The LinkedHashSet keeps that order and drops duplicates.
     */
    private Set<Track> collectDownloadableTracks() {
        int trackCount = adapter.getDataCount();
        Set<Track> tracksToDownload = new LinkedHashSet<>(trackCount);
        Logger.logDebug(LOG_TAG2,"All track" + trackCount);
        for (int i = 0; i < trackCount; i++) {
            Track track = adapter.getTrack(i);
            if (track != null &&
                    !isTrackReadyOrQueued(track)
            ) tracksToDownload.add(track);
        }

        return tracksToDownload;
    }

    private Set<Track> filterDownloadable(Set<Track> tracks) {
        Set<Track> result = new LinkedHashSet<>(tracks.size());

        for (Track track : tracks) {
            if (track != null) {
                // Only tracks for which controller.rank returns exactly 1 are kept for download.
                if (controller.rank(track) == 1) {
                    result.add(track);
                }
            }
        }

        return result;
    }


    private boolean isTrackReadyOrQueued(Track track) {
        return track.getDownloadState() == Track.DownloadState.READY ||
                track.getDownloadState() == Track.DownloadState.QUEUED_FOR_DOWNLOAD;
    }

    private void startDownloadOf (Set<Track> tracks) {
        Set<Track> finalTracks = filterDownloadable(tracks);
        // The application context is captured now, because queueTracks runs later when the
        // playlist update completes.
        Context context = app;
        if (!finalTracks.isEmpty() && !downloadInProgress) {
            downloadInProgress = true;
            updateMenuVisibility();
            // The tracks are queued only after the playlist update completes, and the callback
            // runs on the main thread because of observeOn.
            disposables.add(
                    getDownloadSingle()
                            .subscribe(
                                    () -> queueTracks(finalTracks, context)
                            )
            );
        } else {
            // When the filter removed all tracks and the candidate count equals the whole list,
            // the download_disible text is shown; otherwise the download_yet text is shown. For
            // example, 20 candidates from a 20-track list with none passing the rank check gives
            // the first message.
            if (tracks.size() == adapter.getDataCount()) {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.dialog_musicset_text_download_disible),
                        Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getContext(),
                        getResources().getString(R.string.dialog_musicset_text_download_yet),
                        Toast.LENGTH_SHORT).show();
            }
            hideMenuItems();
            // The playlist is still created or updated here, with no completion callback.
            getDownloadSingle().subscribe(); // Create playlist anyway
        }
    }

    private void queueTracks(Set<Track> tracksSet, Context context) throws Exception {
        if (!tracksSet.isEmpty()) {
            for (Track track : tracksSet) {
                // Tracks are marked queued before the service is called, so the redrawn rows show
                // them as queued at once.
                track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
                Logger.logDebug(LOG_TAG2, "Download track: " + track.getTitle() + " url: " + track.getUrl());
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            StringCache eventParams = new StringCache();
            eventParams.put("musicset_name", musicSet.getName());
            playlistStore.logEvent("download_all_musicset", eventParams);

            // The set id groups the tracks in the service, and the same key is used later for
            // cancelling and for the receiver listener.
            DownloadService.enqueueTracks(
                    context,
                    tracksSet,
                    String.valueOf(musicSet.getId()),
                    controller.isActive()
            );
            // Registers the completion listener and starts the service, so onMusicSetDownloaded is
            // called for this set.
            enqueueDownload();
        }
    }

    private Completable getDownloadSingle(){
        // Если плейлист уже существует, получим его id и список id треков
        // Если нет, то вырежем картинку и получим созданный плейлист
        Set<Long> existedTracks = null;
        // The repository lookups run now, when this method is called, not when the Completable is
        // subscribed. With an existing playlist, its current track ids are passed to updateTracks;
        // otherwise the null list goes with a newly found or created playlist.
        if (playlistId > 0) {
            existedTracks = playlistRepository.getTrackIds(playlistId);
        } else {
            String imageUri = encodeCoverImage();
            PlaylistRecord playlist = PlaylistRecord.fromMusicSet(musicSet);
            playlist.setCoverImage(imageUri);
            // The cover image is saved and the playlist record is built only when no playlist id
            // is known yet.
            playlistId = playlistRepository.findIdByRecord(playlist);
        }
        // All adapter items are passed in, not just the tracks chosen for download.
        return playlistRepository.updateTracks(playlistId, adapter.getItems(), existedTracks)
                .observeOn(AndroidSchedulers.mainThread());
    }

    // Скрыть оба пункта меню
    private void hideMenuItems() {
        if(downloadItem != null && cancelItem != null) {
            downloadItem.setVisible(false);
            cancelItem.setVisible(false);
        }
    }
    // Tracks listener
    LoadCallback tracksListener = new LoadCallback() {
        @Override
        public void onTracksLoaded(boolean isReachedEnd, Tracks tracks) {
            if (tracks != null) {
                // adapter is used here without a null check, so a load must not complete before
                // onPositionChanged has built it.
                adapter.addAllItems(tracks.getTracks());

                PageInfo pageInfo = tracks.getPageList();
                if (pageInfo != null ) {
                    // важно! обновляем эндпоинт
                    apiRequestHelper = pageInfo;
                }
            }

            hideProgress();

            // With an empty list, a missing network starts watching for the connection; otherwise
            // the connection-problem view is shown.
            if (adapter != null && adapter.getDataCount() == 0) {
                if (!Tools.isNetworkAvailable(getActivity())) {
                    watchConnection();
                } else {
                    showConnectionProblem();
                }
            }

            // The footer is attached only while the helper reports more pages.
            if (apiRequestHelper.hasMore()) {
                attachFooter();
            }


            if (adapter != null) {
                adapter.notifyDataSetChanged();
                int tracksCount = adapter.getDataCount();

                boolean ready = true;
                int musicSetSize=0;
                for (int i=0; i<tracksCount;i++) {
                    Track track = adapter.getTrack(i);
                    if (track == null) continue;

                    // A single NOT_STARTED or FAILED_LAST_DOWNLOAD track marks the set as not
                    // fully downloaded.
                    if (track.getDownloadState() == Track.DownloadState.NOT_STARTED ||
                            track.getDownloadState() == Track.DownloadState.FAILED_LAST_DOWNLOAD) {
                        ready = false;
                    }
                    //На всякий случай проверим что числа и не пустые
                    try {
                        // Sums each track's getRating() parsed as an integer and skips values that
                        // do not parse. For example, "3", "5" and "x" give 8, which is shown with
                        // the megabyte suffix.
                        musicSetSize += Integer.parseInt(track.getRating());
                    } catch (NumberFormatException ignored) { }
                }

                //Показываем размер выбранной MusicSet только, если есть хоть один трек не скачан или идёт скачивание
                if (!ready || downloadInProgress) {
                    // When every track is downloaded and nothing is in progress, this block is
                    // skipped, so the size view and menu stay as they were.
                    sizeView.setVisibility(View.VISIBLE);
                    String res = Integer.toString(musicSetSize) + " " +
                            getResources().getString(R.string.megabyte_abb);
                    sizeView.setText(res);
                    MusicSetFragment.this.updateMenuVisibility(); //show/hide button download
                }
            }
        }
    };

}
