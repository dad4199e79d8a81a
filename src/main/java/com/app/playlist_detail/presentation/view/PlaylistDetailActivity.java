package com.app.playlist_detail.presentation.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.app.Track;
import com.app.constraints.RejectDialogPresenter;
import com.app.data.Playlist;
import com.app.data.source.PlaylistUserInfo;
import com.app.playlist.domain.PlaylistRepository;
import com.app.playlist.repository.PlaylistRepositoryImpl;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.playlist_detail.PlaylistTracksLoader;
import com.app.playlist_detail.data.SqlitePlaylistRepository;
import com.app.playlist_detail.presentation.PlaylistDetailContract;
import com.app.playlist_detail.presentation.adapter.PlaylistTrackAdapter;
import com.app.playlist_detail.presentation.presenter.PlaylistDetailPresenter;
import com.app.track_menu.TrackMenuActivity;
import com.app.ui.fragments.ZNPlayerFragmentActivity;
import com.rumuz.app.R;

import net.solnoto.mobile.ui.player.MiniPlayerView;

import java.util.ArrayList;
import java.util.List;

/**
 * One playlist's tracks: a tap plays a track through the playback service with the playlist as
 * its queue; a row's menu button and the mini player's open the track menu screen. Three modes:
 * the list, edit (rename, download option, remove and drag tracks; the check saves, Back cancels)
 * and search inside the playlist. The view of PlaylistDetailPresenter;
 * the older screen under com.app.playlist_detail is not used.
 */
public class PlaylistDetailActivity extends ZNPlayerFragmentActivity implements PlaylistDetailContract.View {
    public static final String EXTRA_PLAYLIST_ID = "PLAYLIST_ID";
    public static final String EXTRA_PLAYLIST_TITLE = "PLAYLIST_TITLE";
    public static final String EXTRA_PLAYLIST_DL_OPTION = "EXTRA_PLAYLIST_DL_OPTION";

    /** The modes getTrackCount reports to the presenter: 1 edit, 2 search. */
    public static final int MODE_LIST = 0;
    public static final int MODE_EDIT = 1;
    public static final int MODE_SEARCH = 2;

    private long playlistId;
    private int mode = MODE_LIST;

    private EditText playlistNameInput;
    private SwitchCompat downloadSwitch;
    private View playlistOptions;
    private EditText searchInput;
    private RecyclerView trackList;
    private ProgressBar loadingIndicator;
    private TextView emptyMessage;
    private MiniPlayerView miniPlayer;
    private PlaylistTrackAdapter adapter;
    private PlaylistDetailContract.Presenter presenter;

    public static void start(Context context, Playlist playlist) {
        Intent intent = new Intent(context, PlaylistDetailActivity.class);
        intent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
        intent.putExtra(EXTRA_PLAYLIST_TITLE, playlist.getName());
        intent.putExtra(EXTRA_PLAYLIST_DL_OPTION, playlist.isDownloadEnabled());
        context.startActivity(intent);
    }

    @Override
    protected MiniPlayerView getMiniPlayerView() {
        return miniPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        playlistNameInput = findViewById(R.id.input_playlist_name);
        downloadSwitch = findViewById(R.id.need_download_option);
        playlistOptions = findViewById(R.id.playlist_options);
        searchInput = findViewById(R.id.playlist_search_input);
        trackList = findViewById(R.id.track_list);
        loadingIndicator = findViewById(R.id.loadingIndicator);
        emptyMessage = findViewById(R.id.emptyPlaylistMessage);
        adPlace = (RelativeLayout) findViewById(R.id.adPlace);
        miniPlayer = findViewById(R.id.mini_player);

        playlistId = getIntent().getLongExtra(EXTRA_PLAYLIST_ID, -1);
        showPlaylistInfo(new PlaylistUserInfo(playlistId,
                getIntent().getBooleanExtra(EXTRA_PLAYLIST_DL_OPTION, false),
                getIntent().getStringExtra(EXTRA_PLAYLIST_TITLE)));

        adapter = new PlaylistTrackAdapter(this, app.getBackup(), app.getTrackPolicy(),
                new RejectDialogPresenter(getSupportFragmentManager()), app.getLoginView(),
                new PlaylistTrackRepository(app.getLocalStorage(), getContentResolver()), app.getEventLogger());
        trackList.setLayoutManager(new LinearLayoutManager(this));
        trackList.setAdapter(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(dragCallback);
        touchHelper.attachToRecyclerView(trackList);
        adapter.setTouchHelper(touchHelper);

        PlaylistRepository repository = new PlaylistRepository(
                new SqlitePlaylistRepository(getContentResolver(), app.getLocalStorage()),
                new PlaylistRepositoryImpl(app.getLocalStorage(), getContentResolver()),
                app.getNetworkStateProvider());
        presenter = new PlaylistDetailPresenter(playlistId, repository, LoaderManager.getInstance(this),
                new PlaylistTracksLoader(this), app.getBackup(), getResources(), app.getEventLogger());
        presenter.attachView(this);
        // Shows the loading indicator and loads the tracks (again on every change of the playlist).
        presenter.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Lets go of this view; answers arriving later are dropped.
        presenter.onTracksChanged();
        super.onDestroy();
    }

    /** The playing track's menu (the menu button of the mini player). */
    public void onShowSettings(View view) {
        TrackMenuActivity.start(this, playerController.getCurrentTrack());
    }

    /** Tracks move only in edit mode, dragged by their handle. */
    private final ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mode == MODE_EDIT ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) : 0;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
            adapter.moveTrack(from.getAdapterPosition(), to.getAdapterPosition());
            return true;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playlist_detail_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.delete_playlist).setVisible(mode == MODE_EDIT);
        menu.findItem(R.id.edit_playlist).setVisible(mode != MODE_SEARCH)
                .setTitle(mode == MODE_EDIT ? R.string.playlist_detail_save : R.string.playlist_detail_edit);
        menu.findItem(R.id.search_in_playlist).setVisible(mode == MODE_LIST);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete_playlist) {
            // Asks first (showRemoveDialog), for playlists that are stored.
            presenter.onPlayClicked();
        } else if (id == R.id.edit_playlist) {
            if (mode == MODE_EDIT) {
                presenter.onEditClicked();
            } else {
                presenter.onAddTracksClicked();
            }
        } else if (id == R.id.search_in_playlist) {
            presenter.onRenameClicked();
        } else if (id == android.R.id.home) {
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /** Back leaves edit mode (cancelling the changes) or the search first, then the screen. */
    @Override
    public void onBackPressed() {
        if (mode == MODE_LIST) {
            presenter.onDeleteClicked();
        } else {
            presenter.onShareClicked();
        }
    }

    private void setMode(int mode) {
        this.mode = mode;
        boolean editing = mode == MODE_EDIT;
        playlistNameInput.setEnabled(editing);
        playlistOptions.setVisibility(editing ? View.VISIBLE : View.GONE);
        adapter.setEditMode(editing);
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    // --- PlaylistDetailContract.View, as PlaylistDetailPresenter uses it ---

    /** The text of the search field, now and at each change. */
    @Override
    public Observable<String> getTitleChanges() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                final TextWatcher watcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        emitter.onNext(s.toString());
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                };
                emitter.onNext(searchInput.getText().toString());
                searchInput.addTextChangedListener(watcher);
                emitter.setCancellable(() -> searchInput.post(() -> searchInput.removeTextChangedListener(watcher)));
            }
        });
    }

    @Override
    public PlaylistUserInfo getPlaylistUserInfo() {
        return new PlaylistUserInfo(playlistId, downloadSwitch.isChecked(), playlistNameInput.getText().toString());
    }

    /** The tracks as the list holds them now (edited in edit mode). */
    @Override
    public List<Track> getTracks() {
        return adapter.getItems();
    }

    /** The mode: MODE_EDIT or MODE_SEARCH, else MODE_LIST. */
    @Override
    public int getTrackCount() {
        return mode;
    }

    /** Opens the search field. */
    @Override
    public void showRenameDialog() {
        setMode(MODE_SEARCH);
        searchInput.setText("");
        searchInput.setVisibility(View.VISIBLE);
        searchInput.requestFocus();
    }

    /** The playlist holds no track. */
    @Override
    public void showProgress() {
        adapter.setItems(new ArrayList<Track>());
        trackList.setVisibility(View.GONE);
        emptyMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        emptyMessage.setVisibility(View.GONE);
        trackList.setVisibility(View.VISIBLE);
    }

    /** Loading. */
    @Override
    public void showEmptyState() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyState() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void showPlaylistInfo(PlaylistUserInfo userInfo) {
        if (userInfo == null) {
            return;
        }
        playlistNameInput.setText(userInfo.getName());
        downloadSwitch.setChecked(userInfo.getDescription());
        setTitle(userInfo.getName());
    }

    /** A section title over the search results (what was not found). */
    @Override
    public void showTitle(String title) {
        adapter.addTrack(title);
        adapter.notifyDataSetChanged();
    }

    /** Search results in place of the playlist's tracks. */
    @Override
    public void showTracks(ArrayList<Track> tracks) {
        hideProgress();
        adapter.clearSectionTitles();
        adapter.replaceTracks(tracks);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /** The playlist's tracks as stored. */
    @Override
    public void showUpdatedTracks(List<Track> tracks) {
        hideProgress();
        adapter.setItems(new ArrayList<>(tracks));
        adapter.notifyDataSetChanged();
    }

    /** Enters edit mode, or leaves it. */
    @Override
    public void showError() {
        setMode(mode == MODE_EDIT ? MODE_LIST : MODE_EDIT);
    }

    /** The keyboard is open on the name field. */
    @Override
    public boolean isSearchActive() {
        return playlistNameInput.hasFocus();
    }

    /** The playlist's tracks again, after a search. */
    @Override
    public void showKeyboard() {
        adapter.clearSectionTitles();
        adapter.buildSections();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideKeyboard() {
        InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (input != null) {
            input.hideSoftInputFromWindow(playlistNameInput.getWindowToken(), 0);
        }
        playlistNameInput.clearFocus();
    }

    /** Closes the screen. */
    @Override
    public void showSearch() {
        finish();
    }

    /** Closes the search field. */
    @Override
    public void hideSearch() {
        searchInput.setVisibility(View.GONE);
        setMode(MODE_LIST);
    }

    /** Shows the message of a string resource. */
    @Override
    public void scrollToPosition(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Asks before the playlist is deleted. */
    @Override
    public void close() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.playlist_detail_delete_question)
                .setPositiveButton(R.string.playlist_detail_delete, (dialog, which) -> presenter.onSaveClicked())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
