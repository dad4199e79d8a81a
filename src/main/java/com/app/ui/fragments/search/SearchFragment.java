/*
 * Track list that shows an initial list while the search text is empty and search results for the
 * typed text otherwise. Each change to the bound input stores the text in searchQuery and rebuilds
 * both the adapter and the PagedTrackLoader. The loader reports back through one of two
 * LoadCallback fields: initialTracksListener for the initial list and searchTracksListener for
 * results. Page info returned with results replaces apiRequestHelper for later requests.
 */
package com.app.ui.fragments.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;

import com.app.App;
import com.app.Tools;
import com.app.adapters.DefaultTrackAdapter;
import com.app.api.PageInfo;
import com.app.loader.PagedTrackLoader;
import com.app.loader.strategy.LoadCallback;
import com.app.loader.strategy.LocalTracksStrategy;
import com.app.model.Tracks;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.fragments.ContentTypeFragment;
import com.rumuz.app.R;

public class SearchFragment extends ContentTypeFragment {

    /**
     * Last text read from the search input. When it is null or empty, onPositionChanged loads the
     * initial list instead of searching.
     */
    private String searchQuery = null;

    @Override
    protected void initFooter() {
        super.initFooter();
        loadingProgress.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen reloads at the helper's current position, so a non-empty
        // searchQuery is searched again.
        if (readyToLoad) {
            onPositionChanged(apiRequestHelper.getPosition());
            userVisible = true;
        }
    }

    @Override
    protected void onPositionChanged(int position) {
        // A non-empty query always wins over the requested position, because search results are
        // loaded from page 1.
        if (!Tools.isEmptyText(searchQuery)) {
            searchRemote(searchQuery);
        } else {
            refreshLayout.setRefreshing(false);

            // Each call builds a new adapter and loader, so earlier items and paging state are
            // discarded.
            adapter = new DefaultTrackAdapter(activity, ((App) getActivity().getApplication()).getBackup(), controller, trackPager, ((App) getActivity().getApplication()).getLoginView(), new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()), App.instance.getApplicationContext().getContentResolver()), playlistStore);
            setAdapter(adapter);
            playbackController = new PagedTrackLoader(
                    new com.app.api.counter.ExtendedCounter(0),
                    new LocalTracksStrategy(getActivity(), initialTracksListener),
                    apiRequestHelper
            );
            adapter.setPlaybackHolder(playbackController);


            // Loading waits until the activity and view exist, but registration with the activity
            // happens either way.
            if (getActivity() != null && isViewReady()) {
                showPage(position);
                adapter.clearItems();
                playbackController.loadPage(position);
            }

            registerWithActivity(this);
        }
    }


    private void searchRemote(String query) {
        if (!isAdded()) { // иногда бывает что фрагмент не подключен к Activity
            return;
        }

        // The empty test is made on the raw text. A query that becomes empty after escaping shows
        // the not-found message instead of the initial list.
        if (!Tools.isEmptyText(query)) {
            refreshLayout.setRefreshing(false);

            adapter = new DefaultTrackAdapter(getActivity(), ((App) getActivity().getApplication()).getBackup(), controller, trackPager, ((App) getActivity().getApplication()).getLoginView(), new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()), App.instance.getApplicationContext().getContentResolver()), playlistStore);
            setAdapter(adapter);
            query = TrackDatabaseHelper.escapeQuotes(query);

            if (!Tools.isEmptyText(query)) {
                // The counter carries both the page number 1 and the escaped query into the
                // loader.
                playbackController = new PagedTrackLoader(
                        new com.app.api.counter.ExtendedCounter(1, query),
                        new LocalTracksStrategy(getActivity(), searchTracksListener),
                        apiRequestHelper
                );
                adapter.setPlaybackHolder(playbackController);

                if (getActivity() != null && isViewReady()) {
                    adapter.clearItems();
                    playbackController.loadPage(1);
                }

                registerWithActivity(this);
            }

            else {
                showNotFound();
            }
        }
        else {
            // Empty text falls back to the initial list at page 1. No loop arises, because the
            // callers set searchQuery to this same empty text first, so onPositionChanged takes
            // its initial-list branch.
            onPositionChanged(1);
        }
    }

    private void showNotFound() {
        hideEmptyState();
        // The current query is passed to the not-found message as its argument.
        showError(R.string.result_not_found, searchQuery);
    }

    // Initial tracks listener
    LoadCallback initialTracksListener = new LoadCallback() {
        @Override
        public void onTracksLoaded(boolean isReachedEnd, Tracks tracks) {
            if (tracks != null) {
                adapter.addAllItems(tracks.getTracks());
            }

            hideProgress();

            if (adapter != null) {
                if (adapter.getContentCount() == 0) {
                    showNoTracksFound();
                } else {
                    hideEmptyState();

                    // staticFlag limits the scroll to the playing track to one time: the first
                    // non-empty load while the fragment is visible. The flag is then cleared.
                    if (isVisible() && staticFlag) {
                        scrollToPlayingTrack();
                        staticFlag = false;
                    }
                }
            }
        }
    };

    // Search listener
    LoadCallback searchTracksListener = new LoadCallback() {

        @Override
        public void onTracksLoaded(boolean isReachedEnd, Tracks tracks) {
            if (tracks != null && adapter != null) {
                adapter.addAllItems(tracks.getTracks());

                // важно! обновляем эндпоинт
                PageInfo pageInfo = tracks.getPageList();
                if (pageInfo != null) {
                    // Later requests use the returned page info in place of the previous helper.
                    apiRequestHelper = pageInfo;
                }
            }

            // An empty result shows the not-found message; otherwise the footer is attached.
            if (adapter != null) {
                if (adapter.getContentCount() == 0) {
                    showNotFound();
                } else {
                    attachFooter();
                }
            }
        }
    };

    @Override
    protected void loadNextPage() { }

    public void bindSearchInput(AutoCompleteTextView searchEdt) {
        if (searchEdt != null) {
            searchEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                    // Every change, deletions included, starts a new search at once with the full
                    // current text.
                    searchQuery = s.toString();
                    searchRemote(s.toString());
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    /**
     * Clears any loaded items and shows the empty-history state, whatever list was showing.
     */
    public void initServices() {
        if (adapter != null) {
            adapter.clearItems();
        }
        showNoTracksFound();
    }
    private void showNoTracksFound() {
        showEmptyState(R.string.listen_tracks_not_found, R.drawable.empty_listen_history);
    }
}
