/*
 * Screen that shows one playlist's tracks or creates a new playlist. It is the view for a
 * PlaylistDetailPresenter, which loads data through a PlaylistRepository and the loader manager
 * and then calls back into showTracks, showEmptyMessage, fillUserInfo and similar methods. Intent
 * extras choose between viewing an existing playlist and create mode, and the mode field switches
 * the display between list and edit. Menu taps, back presses, track taps and drag reordering are
 * passed to the presenter, which decides what follows. The screen also fills the player and ad
 * view fields that it does not declare itself.
 */
package com.app.playlist_detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.util.DiffUtil;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.App;
import com.app.AppLog;
import com.app.NetworkUtils;
import com.app.Track;
import com.app.adapters.utils.DividerItemDecoration;
import com.app.data.Playlist;
import com.app.data.source.PlaylistTypes;
import com.app.data.source.PlaylistUserInfo;
import com.app.settings.AdSettings;
import com.app.storage.PlaylistRepository;
import com.app.tools.DatabaseHelper;
import com.app.track_menu.TrackMenuActivity;
import com.app.billing.BillingActivity;
import com.app.ui.activity.PlayerActivity;
import com.app.ui.fragments.ZNPlayerFragmentActivity;
import com.rumuz.app.R;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailActivity extends ZNPlayerFragmentActivity implements PlaylistTracksAdapter.Listener, PlaylistDetailContract.View {
    private static final String TAG = PlaylistDetailActivity.class.getName();
    private static final String SAVED_STATE = "SAVED_STATE";
    private RecyclerView trackList;
    private EditText playlistNameInput;
    private PlaylistTracksAdapter adapter;
    /**
     * Set from the PLAYLIST_ID extra, or -1 when that extra is absent. In create mode it is never
     * read and keeps the default 0.
     */
    private long playlistId;
    private String playlistTitle;
    private RelativeLayout playlistOptions;
    /**
     * Holds either MODE_LIST or MODE_EDIT. toggleMode flips it, onSaveInstanceState saves it, and
     * onCreate restores it before any setup.
     */
    private int mode = MODE_LIST;
    private TextView emptyMessage;
    private ProgressBar loadingIndicator;

    private static final int MODE_LIST = 0;
    private static final int MODE_EDIT = 1;
    private static final String EXTRA_PLAYLIST_CREATE_MODE = "EXTRA_PLAYLIST_CREATE_MODE";
    private static final String EXTRA_PLAYLIST_DL_OPTION = "EXTRA_PLAYLIST_DL_OPTION";

    /**
     * True whenever the create-mode extra is present, whatever its value. It hides the editing
     * menu items and stops onPlaybackStateChanged from showing the bottom player background.
     */
    private boolean createMode;
    private SwitchCompat downloadSwitch;
    private boolean downloadOption = false;
    private ActionBar actionBar;

    private PlaylistDetailContract.Presenter presenter;
    private ImageView ringtoneButton;
    private FrameLayout bottomPlayerBg;
    private View advertBar;
    private View removeAdButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColorRes(R.color.playlist_dark_theme_color_primary_dark);
        setContentView(R.layout.fragment_playlist_detail);
        playlistNameInput = (EditText) findViewById(R.id.input_playlist_name);
        downloadSwitch = (SwitchCompat) findViewById(R.id.need_download_option);
        playlistOptions = (RelativeLayout) findViewById(R.id.playlist_options);
        trackList = (RecyclerView) findViewById(R.id.track_list);
        // playButton, pauseButton, trackAuthor, trackTitle, seekBar and adPlace are not declared
        // here; this layout supplies the views they point to.
        playButton = (ImageView) findViewById(R.id.ivPlay);
        pauseButton = (ImageView) findViewById(R.id.ivPause);
        ringtoneButton = (ImageView) findViewById(R.id.btnRingleBackTone);
        loadingIndicator = (ProgressBar) findViewById(R.id.loadingIndicator);
        emptyMessage = (TextView) findViewById(R.id.emptyPlaylistMessage);
        trackAuthor = (TextView) findViewById(R.id.main_track_author);
        trackTitle = (TextView) findViewById(R.id.main_track_title);
        trackAuthor.setSelected(true);
        trackTitle.setSelected(true);
        seekBar = (SeekBar) findViewById(R.id.seekProgress);
        bottomPlayerBg = (FrameLayout) findViewById(R.id.bottomPlayerBG);
        adPlace = (RelativeLayout) findViewById(R.id.adPlace);
        advertBar = findViewById(R.id.advert_bar);
        removeAdButton = findViewById(R.id.remove_ad_button);
        removeAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPurchaseBanner();
            }
        });


        // Extras and saved state must be read before the toolbar, list, input fields and presenter
        // are set up, because those use playlistId, playlistTitle, downloadOption and mode.
        readIntentExtras();
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        setupToolbar();
        setupRecyclerView();
        playlistNameInput.setText(playlistTitle);
        downloadSwitch.setChecked(downloadOption);
        // attachView comes before start, so the view is already attached when start runs and the
        // presenter can call back into it.
        presenter = new PlaylistDetailPresenter(playlistId, new PlaylistRepository(getContentResolver(), DatabaseHelper.getInstance(this).getWritableDatabase()), getSupportLoaderManager(), new PlaylistDetailProvider(this));
        presenter.attachView(this);
        presenter.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updatePlayerViews();
        // Ads and the remove-ads button are hidden for one install source, or whenever ads are
        // disabled.
        if (App.getInstallSource().equals("4pda") || !AdSettings.adsEnabled) {
            adPlace.setVisibility(View.GONE);
            removeAdButton.setVisibility(View.GONE);
        } else {
            adPlace.setVisibility(View.VISIBLE);
            removeAdButton.setVisibility(View.VISIBLE);
        }
        // A second install source keeps the ads but always hides the remove-ads button.
        if(App.getInstallSource().equals("PlayCloneV2")) {
            removeAdButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        AppLog.debug(TAG, "onSaveInstanceState: " + mode);
        // Only the mode is written here; onCreate reads it back through restoreState.
        outState.putInt(SAVED_STATE, mode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    @Override
    protected void updateRingtoneButton() {
        ringtoneButton.setVisibility(hasRingbackTone() ? View.VISIBLE : View.GONE);
    }

    private void restoreState(Bundle savedState) {
        mode = savedState.getInt(SAVED_STATE, MODE_LIST);
    }

    private void readIntentExtras() {
        createMode = getIntent().hasExtra(EXTRA_PLAYLIST_CREATE_MODE);

        if (!createMode) {
            playlistId = getIntent().getLongExtra("PLAYLIST_ID", -1);
            playlistTitle = getIntent().getStringExtra("PLAYLIST_TITLE");
            downloadOption = getIntent().getBooleanExtra(EXTRA_PLAYLIST_DL_OPTION, false);
        }
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        trackList.setLayoutManager(layoutManager);
        trackList.setItemAnimator(new DefaultItemAnimator());
        trackList.addItemDecoration(new DividerItemDecoration(this, R.drawable.divider_beatween_tracks));
        adapter = new PlaylistTracksAdapter(this);
        adapter.setListener(this);
        trackList.setAdapter(adapter);

        // Attaches dragCallback, which reorders rows in the adapter during a drag and reports the
        // final position to the presenter when the drag ends.
        final ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(trackList);
    }

    /**
     * dragged holds the view holder from the start of a drag until it is dropped.
     * lastTargetPosition holds the target position from the latest onMove call, starting at 0.
     */
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        private int lastTargetPosition = 0;
        RecyclerView.ViewHolder dragged = null;

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromIndex, RecyclerView.ViewHolder target) {
            // Moves the item in the adapter only; nothing is saved until the drag ends. Returning
            // true accepts every move.
            adapter.moveItem(fromIndex.getAdapterPosition(), target.getAdapterPosition());
            lastTargetPosition = target.getAdapterPosition();
            return true;
        }

        @Override
        public void a(RecyclerView.ViewHolder viewHolder, int i) {
        }

        @Override
        public void b(RecyclerView.ViewHolder viewHolder, int actionState) {
            // b receives the new action state. A drag start records the holder, and the idle state
            // with a recorded holder ends the drag.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragged = viewHolder;
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && dragged != null) {
                // Persist the new order once the dragged item has been dropped somewhere else
                if (lastTargetPosition != dragged.getAdapterPosition()) {
                    int position = dragged.getAdapterPosition();
                    AppLog.debug(TAG, "onSelectedChanged: position " + position
                            + " track " + ((Track) adapter.getItem(position)).toString());
                    // The presenter receives the dragged track's id and its adapter position at
                    // drop time as the new index.
                    presenter.moveTrack(((Track) adapter.getItem(position)).getId(),
                            dragged.getAdapterPosition());
                }
                // Clearing the holder means a later idle state with no new drag does nothing.
                dragged = null;
            }
            super.b(viewHolder, actionState);
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return b(2, 3);
        }
    };

    private void setupToolbar() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.c(false);
            actionBar.b(true);
            actionBar.a(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.playlist_detail_menu, menu);
        // An alpha of 138 out of 255 draws both icons at about 54% opacity.
        menu.getItem(0).getIcon().setAlpha(138);
        menu.getItem(1).getIcon().setAlpha(138);
        // Delete is hidden from the start in create mode and for playlists that PlaylistTypes does
        // not mark as editable.
        menu.getItem(0).setVisible(canEditPlaylist());
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Relies on the menu resource listing delete first and edit second.
        MenuItem removeItem = menu.getItem(0);
        MenuItem editItem = menu.getItem(1);

        if (mode == MODE_LIST) {
            removeItem.setVisible(false);
            editItem.setIcon(R.drawable.ic_edit_white_24dp);
        } else {
            removeItem.setVisible(canEditPlaylist());
            editItem.setIcon(R.drawable.ic_check_white_24dp);
            // The new drawable is dimmed here because setIcon replaced the one dimmed in
            // onCreateOptionsMenu.
            editItem.getIcon().setAlpha(138);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    private boolean canEditPlaylist() {
        return !createMode && PlaylistTypes.isEditable(playlistId);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.delete_playlist:
                presenter.onDeleteClicked();
                break;
            case R.id.edit_playlist:
                presenter.onEditClicked();
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // In edit mode confirmDiscardChanges returns true and the back press stops here. Otherwise
        // the activity closes with no exit animation.
        if (!confirmDiscardChanges()) {
            super.onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    private void updateEditMode() {
        if (mode == MODE_EDIT) {
            enterEditMode();
        } else {
            exitEditMode();
        }
        // Rebuilding the menu lets onPrepareOptionsMenu swap the edit and check icons and set the
        // delete item's visibility for the new mode.
        invalidateOptionsMenu();
    }

    @Override
    public void showLoading() {
        loadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyMessage() {
        emptyMessage.setVisibility(View.VISIBLE);
        trackList.setVisibility(View.GONE);
    }

    @Override
    public void showTracks(List<Track> tracks) {
        trackList.setVisibility(View.VISIBLE);
        emptyMessage.setVisibility(View.GONE);
        // The diff is worked out against the old list before the adapter's list is replaced, then
        // dispatched so only the changed rows are updated. tracks must be an ArrayList, or the
        // cast throws ClassCastException.
        List<Track> oldTracks = adapter.getTracks();
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new TrackDiffCallback(oldTracks, tracks));
        adapter.setTracks((ArrayList<Track>) tracks);
        diffResult.dispatchUpdatesTo(adapter);
    }

    @Override
    public void toggleMode() {
        // Flips between the two modes, for example MODE_LIST (0) to MODE_EDIT (1); updateEditMode
        // then applies the matching views and menu.
        if (mode == MODE_EDIT) {
            mode = MODE_LIST;
        } else {
            mode = MODE_EDIT;
        }
        updateEditMode();
    }

    public void enterEditMode() {
        // The name field becomes editable only for editable playlists, but the track rows always
        // switch to edit mode.
        if (PlaylistTypes.isEditable(playlistId)) {
            playlistNameInput.setEnabled(true);
            // The cursor moves to the end of the current name before the keyboard appears.
            playlistNameInput.setSelection(playlistNameInput.getText().length());
            NetworkUtils.showKeyboard(playlistNameInput);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        adapter.setEditMode(true);
        // notifyDataSetChanged rebinds every row, so each row picks up the new edit flag.
        adapter.notifyDataSetChanged();

        advertBar.setVisibility(View.GONE);
        playlistOptions.setVisibility(View.VISIBLE);
    }

    public void exitEditMode() {
        advertBar.setVisibility(View.VISIBLE);
        playlistOptions.setVisibility(View.GONE);
        playlistNameInput.setEnabled(false);
        adapter.setEditMode(false);
        adapter.notifyDataSetChanged();
    }

    public boolean confirmDiscardChanges() {
        boolean result = false;

        if (mode == MODE_EDIT) {
            result = true;
        }
        // The presenter hears about every back press, in either mode, before the result is
        // returned.
        presenter.onBackPressed();
        return result;
    }

    @Override
    public boolean isCreateMode() {
        return createMode;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public PlaylistUserInfo getUserInfo() {
        // Builds a new snapshot from the current switch state and name text on each call, so the
        // presenter sees edits that are not yet saved.
        PlaylistUserInfo userInfo = new PlaylistUserInfo(playlistId,
                downloadSwitch.isChecked(), String.valueOf(playlistNameInput.getText()));
        return userInfo;
    }

    @Override
    public void fillUserInfo(PlaylistUserInfo userInfo) {
        // When userInfo is null, the values from the intent are used instead: downloadOption and
        // playlistTitle, which stay false and null in create mode.
        downloadSwitch.setChecked(userInfo == null ? downloadOption : userInfo.download);
        playlistNameInput.setText(userInfo == null ? playlistTitle : userInfo.name);
    }

    @Override
    public void setDefaultTitle() {
        playlistNameInput.setText(R.string.create_new_playlist_title);
    }

    @Override
    public void showToast(int string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finishWithSave() {
        NetworkUtils.hideKeyboard(playlistNameInput);
        finish();
    }

    @Override
    public void hideBottomPlayerBg() {
        bottomPlayerBg.setVisibility(View.GONE);
    }

    @Override
    public void setResultPlaylistId(long playlistId) {
        final Intent intent = new Intent();
        // These three extras go back with RESULT_OK to the activity that started this one for a
        // result, as startCreatePlaylist does.
        intent.putExtra("EXTRA_RESULT_PLAYLIST_ID", playlistId);
        intent.putExtra("EXTRA_RESULT_PLAYLIST_NAME", playlistNameInput.getText().toString());
        intent.putExtra("EXTRA_RESULT_PLAYLIST_DOWNLOAD", downloadSwitch.isChecked());
        setResult(RESULT_OK, intent);
    }

    @Override
    public void cancelResult() {
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public void showRemoveDialog() {
        new AlertDialog.Builder(this, R.style.RemovePlaylistAlert)
                .setMessage(R.string.remove_playlist_alert_text)
                .setPositiveButton(R.string.remove_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                presenter.deletePlaylist();
                            }
                        })
                .setNegativeButton(R.string.cancel, null)
                .create().show();
    }

    /**
     * Opens an existing playlist. It sets the three extras that readIntentExtras reads when the
     * create-mode extra is absent.
     */
    public static void startPlaylistDetail(Context context, Playlist playlist) {
        Intent intent = new Intent(context, PlaylistDetailActivity.class);
        intent.putExtra("PLAYLIST_ID", playlist.getId());
        intent.putExtra("PLAYLIST_TITLE", playlist.getTitle());
        intent.putExtra(EXTRA_PLAYLIST_DL_OPTION, playlist.isDownloadEnabled());
        context.startActivity(intent);
    }

    public static void startCreatePlaylist(AppCompatActivity context) {
        Intent intent = new Intent(context, PlaylistDetailActivity.class);
        // Only the presence of this extra matters, because readIntentExtras checks it with
        // hasExtra. The caller matches the result by request code 40.
        intent.putExtra(EXTRA_PLAYLIST_CREATE_MODE, true);
        context.startActivityForResult(intent, 40);
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        super.onPlaybackStateChanged(state);
        // When state.a() returns 1 the bottom background is hidden. Any other value shows it,
        // except in create mode, where it is left as it was.
        if (state.a() == 1) {
            bottomPlayerBg.setVisibility(View.GONE);
        } else {
            if (!createMode) {
                bottomPlayerBg.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Показать меню и функции трека
     */
    @Override
    public void onShowSettings(com.app.Track track) {
        // The track menu opens only in list mode; in edit mode this tap does nothing.
        if (mode == MODE_LIST)
            TrackMenuActivity.start(PlaylistDetailActivity.this, track);
    }

    @Override
    public void onTrackAction(Track track, int position) {
        // The presenter handles track taps and receives both the track and its row position.
        presenter.onTrackClicked(track, position);
    }

    @Override
    public void updateAdVisibility() {
        // Applies the same rule as the first check in onResume; the second install-source check
        // there is not part of this method.
        if (App.getInstallSource().equals("4pda") || !AdSettings.adsEnabled) {
            adPlace.setVisibility(View.GONE);
            removeAdButton.setVisibility(View.GONE);
        } else {
            adPlace.setVisibility(View.VISIBLE);
            removeAdButton.setVisibility(View.VISIBLE);
        }
    }

    public void openPurchaseBanner() {
        BillingActivity.start(PlaylistDetailActivity.this, "playlist->banner->x");
    }

    /**
     * Taking a View lets this overload act as a click handler. It opens the menu for the player's
     * current track, whatever the mode.
     */
    public void onShowSettings(View view) {
        TrackMenuActivity.start(this, player.getCurrentTrack());
    }

    public void showPlayer(View view) {
        PlayerActivity.start(PlaylistDetailActivity.this);
    }
}
