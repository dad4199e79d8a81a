/*
 * Shows the user's playlists in a RecyclerView and, when the presenter asks, swaps the same list
 * over to a search-results adapter. onCreate builds the list presenter from two repository sources
 * plus the app's network state provider, while the detail presenter, resources and navigator
 * arrive through setters. An ItemTouchHelper callback reports the start and end of each drag of a
 * playlist row to the presenter. A touch listener sets the dragging flag while the finger is over
 * the delete button, and that flag decides at release whether the row goes to onPlaylistMoved or
 * to moveTrack. onStart attaches the presenters, and onStop calls start2 and loadPlaylists, so the
 * setters must run before the fragment starts.
 */
package com.app.playlists.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import com.app.App;
import com.app.Logger;
import com.app.Tools;
import com.app.Track;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.data.Playlist;
import com.app.data.Playlist2;
import com.app.playlist.ui2.CreatePlaylistDialog;
import com.app.playlist_detail.data.SqlitePlaylistRepository;
import com.app.playlist_detail.presentation.view.PlaylistDetailActivity;
import com.app.playlist2.PlaylistLoaderFactory;
import com.app.playlists.adapter.DefaultPlaylistStyle;
import com.app.playlists.adapter.PlaylistAdapter;
import com.app.playlists.contract.PlaylistDetailContract;
import com.app.playlists.contract.PlaylistListContract;
import com.app.ui.playlists.PlaylistsPresenter;
import com.app.playlists.tracks.ExpandableSectionAdapter;
import com.app.playlist.repository.PlaylistRepositoryImpl;
import com.app.playlist.domain.FavoriteManager;
import com.app.playlist.domain.PlaylistRepository;
import com.app.playlist.expanded.PlaylistContent;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.activity.MainActivity;
import com.google.android.material.snackbar.Snackbar;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.dialog.DialogHelper;

import java.util.List;

public class PlaylistsFragment extends Fragment implements PlaylistAdapter.ItemClickListener,
        PlaylistListContract.View2,
        PlaylistDetailContract.View2 {

    private static final String TAG = PlaylistsFragment.class.getName();
    /**
     * Value from Tools.dpToPx(100), computed once at class load; isPointInsideView adds it on
     * every side of the delete button, so touches near the button still count as on it.
     */
    private static final int PADDING_DP = Tools.dpToPx(100);
    private RecyclerView recyclerView;
    private PlaylistAdapter playlistAdapter;
    private PlaylistListContract.Presenter presenter;
    private LinearLayoutManager layoutManager;
    /**
     * Set while a move touch is inside the enlarged delete-button area and cleared once the touch
     * leaves it; the drag callback reads it at release to choose between onPlaylistMoved and
     * moveTrack.
     */
    boolean dragging = false;


    private ItemTouchHelper itemTouchHelper;
    private PlaylistDetailContract.Presenter playlistController;

    /**
     * The list's top padding from the layout, saved in onCreateView so hideProgress can restore it
     * after showProgress sets it to zero.
     */
    private int topPadding;
    private ImageView deleteButton;
    private TrackListener<Track> trackListener;
    private View adPlace;
    /**
     * Read from the activity's ad view only if that view is visible when this view is created;
     * otherwise it stays 0.
     */
    private int adHeight = 0;
    private AutoCompleteTextView searchInput;
    /**
     * Created on first use by initSearchAdapter. showTitle, showSections and getSelectedTracks
     * dereference it, so showProgress or hideProgress must run before any of them.
     */
    private ExpandableSectionAdapter<PlaylistContent, RecyclerView.ViewHolder> searchAdapter;

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    /**
     * Set through setResources; showExplicitBlockNotify reads its strings from here, so it must be
     * set before either explicit-block toast can appear.
     */
    private Resources resources;

    @Override
    public void onItemClick(Object item) {
        addPlaylist((Playlist) item);
    }

    public void setSelectionController(PlaylistDetailContract.Presenter playlistController) {
        this.playlistController = playlistController;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenters();
    }

    private DialogHelper analyticsTracker;

    /**
     * Needs an attached activity, because it casts the activity's Application to App. Both
     * repository sources share the TrackDatabaseHelper instance and the content resolver.
     * inject(this) hands the fragment to the app's component, and the reject-dialog listener is
     * bound to the fragment manager, all before any view exists.
     */
    private void initPresenters() {

        App app = (App) getActivity().getApplication();
        Context context = getContext();

        SqlitePlaylistRepository localSource = new SqlitePlaylistRepository(context.getContentResolver(),
                TrackDatabaseHelper.getInstance(context));
        PlaylistRepositoryImpl remoteSource = new PlaylistRepositoryImpl(
                TrackDatabaseHelper.getInstance(context),
                context.getContentResolver());
        FavoriteManager networkStateProvider = app.getNetworkStateProvider();

        PlaylistRepository playlistRepository = new PlaylistRepository(
                localSource, remoteSource, networkStateProvider);

        presenter = new PlaylistsPresenter(getLoaderManager(), playlistRepository, new PlaylistLoaderFactory(getContext()),
                app.getBackup(), app.getEventLogger(), context.getResources());
        analyticsTracker = app.getLoginView();

        app.getAppComponent().getHttpComponent().inject(this);
        trackListener = new RejectDialogPresenter(getFragmentManager());
    }

    public void setMainNavigator(TrackPolicy mainNavigator) {
        this.mainNavigator = mainNavigator;
    }

    private TrackPolicy mainNavigator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_playlists, container, false);

        recyclerView = view.findViewById(R.id.list);
        // Captured before any padding change, so the value restored later is the layout's own.
        topPadding = recyclerView.getPaddingTop();

        deleteButton = view.findViewById(R.id.button_delete_playlist);
        // Starts hidden; showPlaceholder fades it in and showLoading hides it again.
        deleteButton.setVisibility(View.GONE);
        initRecyclerView();

        // The ad view belongs to the activity layout, not to this fragment. getHeight returns 0 if
        // the view has not been laid out yet.
        if (getActivity() != null) {
            adPlace = getActivity().findViewById(R.id.adPlace);
            if (adPlace != null && adPlace.getVisibility() == View.VISIBLE) {
                adHeight = adPlace.getHeight();
            }
        }
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (playlistController != null) {
                playlistController.attachView(this);
            }
            if (presenter != null) {
                presenter.detachView();
            }
        } else {
            if (playlistController != null) {
                playlistController.start2();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Only ACTION_MOVE is inspected. Entering the button area sets dragging, enlarges the
        // button and vibrates; leaving it clears the flag and shrinks the button. Returning false
        // leaves every event to the RecyclerView and the ItemTouchHelper.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    if (isTouchOnDeleteButton(event)) {
                        dragging = true;
                        showDeleteButtonGrow();
                    } else if (isTouchOutsideDeleteButton(event)) {
                        dragging = false;
                        showDeleteButtonShrink();
                    }
                }
                return false;
            }
        });
    }

    private boolean isTouchOnDeleteButton(MotionEvent event) {
        // The !dragging guard makes the grow-and-vibrate step fire once per entry rather than on
        // every move event, and isShown keeps it inactive while the button is GONE.
        return deleteButton.isShown() && !dragging && isPointInsideView(event.getX(), event.getY(), deleteButton);
    }

    private boolean isTouchOutsideDeleteButton(MotionEvent event) {
        // Can only be true after an entry, so the shrink step also runs once per exit.
        return dragging && !isPointInsideView(event.getX(), event.getY(), deleteButton);
    }

    private void showDeleteButtonGrow() {
        deleteButton.animate().scaleX(1.3f).start();
        deleteButton.animate().scaleY(1.3f).start();
        Context context = getContext();
        if (context != null) {
            Tools.vibrate(context, 10);
        }
    }

    private void showDeleteButtonShrink() {
        deleteButton.animate().scaleX(1f).start();
        deleteButton.animate().scaleY(1f).start();
    }

    /**
     * Example: for a button with left 400 and right 500 and a padding P, x counts as inside
     * anywhere from 400−P to 500+P; y is checked the same way against top and bottom.
     */
    private boolean isPointInsideView(float x, float y, View view) {
        return isInRange(x, view.getLeft() - PADDING_DP, view.getRight() + PADDING_DP)
                && isInRange(y, view.getTop() - PADDING_DP, view.getBottom() + PADDING_DP);
    }

    private boolean isInRange(float value, float min, float max) {
        if (min > max) {
            return false;
        }
        // Both bounds are inclusive, so a value equal to min or max counts as inside.
        return (value >= min) && (value <= max);
    }

    @Override
    public void onPlaylistRemoved(int position) {
        Logger.logInfo(TAG, "remove playlist " + position);
        playlistAdapter.removeItem(position);
    }

    @Override
    public void showPlaylists(List<Playlist> playlists) {
        // The adapter is created on the first call only and attached to each new list view. Later
        // calls just replace its items.
        if (playlistAdapter == null) {
            playlistAdapter = new PlaylistAdapter(new DefaultPlaylistStyle(getContext()),
                    new PlaylistAdapter.CreateClickListener() {
                        @Override
                        public void onCreateClick() {
                            presenter.onDestroy();
                        }
                    });
            playlistAdapter.setClickListener(this);
        }
        // After onCreateView makes a new RecyclerView, this reattaches the adapter. While the
        // search adapter is showing, getAdapter is not null, so it stays on screen and only the
        // playlist items update underneath.
        if (recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(playlistAdapter);
        }
        playlistAdapter.updateItems(playlists);
        if (playlistController != null) {
            playlistController.stop();
        }
    }

    /**
     * Tracks the single row being dragged. lastSelectedHolder is set when a drag starts and
     * cleared when it goes idle. lastPosition holds the row's starting data index, or the index it
     * left in the most recent onMove.
     */
    ItemTouchHelper.Callback dragCallback = new ItemTouchHelper.Callback() {
        PlaylistAdapter.PlaylistViewHolder lastSelectedHolder = null;
        private int lastPosition = 0;

        // view type 1 is a draggable playlist row
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder.getItemViewType() == 1) {
                // makeFlag with ACTION_STATE_DRAG sets drag directions only and leaves the swipe
                // flags at zero, so rows cannot be swiped and onSwiped has nothing to handle.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END;
                return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, dragFlags);
            } else {
                return makeMovementFlags(0, 0);
            }
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder selected, RecyclerView.ViewHolder target) {
            if (selected.getItemViewType() == 1 &&
                    target.getItemViewType() == 1) {
                // Both ends are converted with toDataPosition before moveItem. Setting
                // lastPosition to from means that after at least one move it differs from the
                // row's current index.
                int from = playlistAdapter.toDataPosition(selected.getAdapterPosition());
                int to = playlistAdapter.toDataPosition(target.getAdapterPosition());
                playlistAdapter.moveItem(from, to);
                lastPosition = from;
            }
            // Returning true, even when the view types are mixed, tells ItemTouchHelper that the
            // move was accepted.
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Long-press dragging is off while the detail presenter reports editing. This
            // dereferences playlistController, so it must be set before the user long-presses.
            return !playlistController.isEditing();
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Drag start on a playlist row: records the holder, calls presenter.removePlaylist
            // with its itemId, plays the press animation and stores the starting data index for
            // the check at release.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG &&
                    viewHolder.getItemViewType() == 1) {
                lastSelectedHolder = (PlaylistAdapter.PlaylistViewHolder) viewHolder;
                presenter.removePlaylist(lastSelectedHolder.itemId);
                lastSelectedHolder.animatePress();
                lastPosition = playlistAdapter.toDataPosition(lastSelectedHolder.getAdapterPosition());
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                presenter.onResume();
                if (lastSelectedHolder != null) {
                    lastSelectedHolder.animateRelease();
                    if (dragging) {
                        // getAdapterPosition returns NO_POSITION for a row that has been removed
                        // or has a pending update; such rows are skipped.
                        if (lastSelectedHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            int dataPosition = playlistAdapter.toDataPosition(lastSelectedHolder.getAdapterPosition());
                            Playlist playlist = playlistAdapter.getItems().get(dataPosition);
                            presenter.onPlaylistMoved(playlist, dataPosition);
                        }
                    } else {
                        if (lastSelectedHolder.getAdapterPosition() != RecyclerView.NO_POSITION &&
                                lastPosition != playlistAdapter.toDataPosition(lastSelectedHolder.getAdapterPosition())) {
                            int dataPosition = playlistAdapter.toDataPosition(lastSelectedHolder.getAdapterPosition());
                            if (dataPosition >= 0) {
                                presenter.moveTrack((int) lastSelectedHolder.itemId, dataPosition);
                            }
                        }
                    }
                    // Cleared so that a later idle event with no drag behind it does nothing.
                    lastSelectedHolder = null;
                }
            }
        }
    };

    @Override
    public void showTracks(final Playlist2 playlist, final List<Track> tracks) {
        Logger.logInfo(TAG, "showUndoMessage " + playlist.getName());
        // Offers undo for a removed playlist. The action recreates the playlist from the playlist
        // and tracks captured here; if the snackbar times out, nothing further is called from this
        // method.
        Snackbar.make(recyclerView, getString(R.string.playlist_remove_snackbar_text, playlist.getName()), Snackbar.LENGTH_LONG)
                .setAction(R.string.playlist_remove_snackbar_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.logInfo(TAG, "decline tmp removing " + playlist.getName());
                        presenter.createPlaylist(playlist, tracks);
                    }
                }).show();
    }

    @Override
    public void onStart() {
        presenter.attachView(this);
        presenter.detachView();
        // playlistController is dereferenced only when this fragment is the visible page, which
        // matches the visible branch in setUserVisibleHint.
        if (getUserVisibleHint()) {
            playlistController.attachView(this);
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Unlike onStart, this dereferences playlistController whether or not the page is visible,
        // so setSelectionController must have run before this.
        playlistController.start2();
        presenter.loadPlaylists();
        super.onStop();
    }

    @Override
    public Observable<String> observeTracks() {
        // Reads the search field of the host activity; if the host is not MainActivity, the cast
        // throws ClassCastException.
        searchInput = ((MainActivity) getActivity()).searchInput;
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // Each subscriber first receives the current text and then every change reported
                // by onTextChanged; disposing removes the watcher. With no search field, the
                // observable emits nothing and never completes.
                if (searchInput != null) {
                    emitter.onNext(searchInput.getText().toString());
                    // A local copy, so cancel removes the watcher from the same view even if a
                    // later observeTracks call reassigns searchInput.
                    final AutoCompleteTextView input = searchInput;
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
                    input.addTextChangedListener(watcher);
                    emitter.setCancellable(new Cancellable() {
                        @Override
                        public void cancel() throws Exception {
                            input.removeTextChangedListener(watcher);
                        }
                    });
                }
            }
        });

    }

    @Override
    public void showProgress() {
        // initSearchAdapter empties the search adapter on every call, so old results are gone
        // before showTitle and showSections add new ones. The swap and the padding reset happen
        // only when the list is not already showing it.
        initSearchAdapter();
        if (recyclerView.getAdapter() != searchAdapter) {
            recyclerView.swapAdapter(searchAdapter, false);
            setTopPadding(0);
        }
    }

    private void initSearchAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new ExpandableSectionAdapter<PlaylistContent, RecyclerView.ViewHolder>(playlistController, mainNavigator);
        }
        hideSearchAdapter();
    }

    @Override
    public void hideProgress() {
        // Also clears the search items when switching back, then restores the padding saved in
        // onCreateView.
        initSearchAdapter();
        if (recyclerView.getAdapter() != playlistAdapter) {
            recyclerView.swapAdapter(playlistAdapter, false);
            setTopPadding(topPadding);
        }
    }

    private void hideSearchAdapter() {
        searchAdapter.clearItems();
    }

    private void setTopPadding(int padding) {
        recyclerView.setPadding(0, padding, 0, 0);
    }

    @Override
    public void showTitle(String title) {
        // Titles and sections build up in the adapter until the next initSearchAdapter call clears
        // them.
        searchAdapter.appendSection(title);
    }

    @Override
    public void showSections(List<PlaylistContent> sections) {
        searchAdapter.addAllItems(sections);
    }

    @Override
    public void showPlaceholder() {
        // Animates the delete button to full size and opacity over 300 ms; visibility is set when
        // the animation starts, so the scale and fade can be seen.
        deleteButton.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        deleteButton.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void showLoading() {
        // Shrinks and fades the button to zero over 300 ms, then sets it GONE at the end. That
        // removes it from layout and makes isShown false, which turns off the touch hit test.
        deleteButton.animate().scaleX(0).scaleY(0).alpha(0).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        deleteButton.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void showPlaylist(Playlist playlist) {
        PlaylistDetailActivity.start(getContext(), playlist);
        // Passing zero for both animations turns off the activity transition.
        getActivity().overridePendingTransition(0, 0);
    }

    public void addPlaylist(Playlist playlist) {
        presenter.onPlaylistClicked(playlist);
    }

    @Override
    public void showPlaylistDetails(Playlist playlist) {
        showPlaylist(playlist);
    }

    @Override
    public List<Track> getSelectedTracks() {
        // The search adapter must already exist.
        return searchAdapter.getAllTracks();
    }

    @Override
    public void showError(String error) {
        Toast.makeText(getContext(), error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void removeTrack(Track track) {
        trackListener.onAccepted(track);
    }

    @Override
    public void playTrack(Track track) {
        trackListener.onRejected(track);
    }

    @Override
    public void clearSelection() {
        showExplicitBlockNotify(R.string.explicit_block_notify_download);
    }

    @Override
    public void notifyChanged() {
        showExplicitBlockNotify(R.string.explicit_block_notify_playback);
    }

    private void showExplicitBlockNotify(int resString) {
        // Puts one of two reason strings, download or playback, into the explicit_block_notify
        // format string; true is passed on to Tools.showToast.
        Tools.showToast(resources.getString(R.string.explicit_block_notify,
                        resources.getString(resString)),
                true);
    }

    @Override
    public void finishSelection() {
        trackListener.onDismissed();
    }

    @Override
    public void hideLoading() {
        // Opens the create-playlist dialog through the helper stored from app.getLoginView() in
        // initPresenters.
        analyticsTracker.showDialog(CreatePlaylistDialog.newInstance(), CreatePlaylistDialog.TAG);
    }
}
