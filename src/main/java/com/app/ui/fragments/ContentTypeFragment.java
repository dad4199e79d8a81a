/*
 * Shows a paged list of online tracks for one content type, "top" by default. onPositionChanged
 * picks the loader: "genre" goes through getAdjustedPosition, which uses a LabeledCounter and
 * SearchTracksStrategy, and every other type goes through startContentLoader, which uses a
 * BaseCounter and GenreTracksStrategy. Both loaders report to tracksCallback, which appends the
 * rows, updates the shared apiRequestHelper and calls showProgress to choose between pager
 * controls and an empty state. Page 1 rebuilds the adapter and the loader, while later pages reuse
 * them. onCreateView reads contentType and genre, so setContentType and setGenre must run before
 * the view is built; the values are saved in the bundle and restored in onCreate.
 */
package com.app.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.App;
import com.app.Tools;
import com.app.adapters.DefaultTrackAdapter;
import com.app.adapters.HeaderFooterRecyclerAdapter;
import com.app.adapters.TrackListAdapter2;
import com.app.analytics2.StringCache;
import com.app.api.ApiClient;
import com.app.api.PageInfo;
import com.app.api.counter.BaseCounter;
import com.app.api.counter.LabeledCounter;
import com.app.loader.PagedTrackLoader;
import com.app.loader.strategy.GenreTracksStrategy;
import com.app.loader.strategy.LoadCallback;
import com.app.loader.strategy.SearchTracksStrategy;
import com.app.model.Tracks;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.TrackDatabaseHelper;
import com.rumuz.app.R;

public class ContentTypeFragment extends AbstractTrackListFragment {
    private static final String TAG = ContentTypeFragment.class.getName();
    /**
     * "top" turns on row numbers and registration with the activity, "genre" and "musicset" show
     * the top panel, and only "genre" uses the search strategy.
     */
    private String contentType = "top";
    protected DefaultTrackAdapter adapter;

    private String genre;
    private String genreId;
    private TextView banner;
    /**
     * Set in onActivityCreated, so refreshContent loads nothing before the activity exists.
     */
    protected boolean readyToLoad;
    private final LoadCallback tracksCallback = new LoadCallback() {

        @Override
	public void onTracksLoaded(boolean isNext, Tracks tracks) {
	    // Items are appended. Page info is updated only when the response carries one.
	    // showProgress runs even for null tracks, so empty and no-network states can appear.
	    if (tracks != null && adapter != null) {
		adapter.addAllItems(tracks.getTracks());
		PageInfo apiHelper = tracks.getPageList();
		// Kept in the same object, which the loader behind the playing queue reads too.
		if (apiHelper != null) {
		    apiRequestHelper.setPagesCount(apiHelper.getPageCount());
		    apiRequestHelper.setPage(apiHelper.getCurrentPage());
		}
	    }
	    showProgress();
	}
    };

    @Override
    protected HeaderFooterRecyclerAdapter getListAdapter() {
        return getTracksAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = super.onCreateView(inflater, container, savedInstanceState);
	refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
		    // onShown resets to page 1, which builds a new adapter and loader; the loader path
		    // clears the refresh indicator again.
		    refreshLayout.setRefreshing(true);
		    onShown();
		}
	    });
	genreName.setText(genre);
	// Only "genre" and "musicset" change the top panel; "musicset" also blanks the genre label set
	// just above.
	if (this.contentType != null) {
	    if (contentType.equals("genre")) {
		topPanel.setVisibility(View.VISIBLE);
	    } else if (contentType.equals("musicset")) {
		genreName.setText("");
		topPanel.setVisibility(View.VISIBLE);
	    }
	}
	banner = (TextView) view.findViewById(R.id.banText);

	return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
        if (contentType != null && contentType.compareTo("top") == 0) {
	    registerWithActivity(this);
	}
	readyToLoad = true;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
	super.onSaveInstanceState(outState);
	outState.putString("ContentType", contentType);
	outState.putString("Genre", genre);
	outState.putString("genreId", genreId);
    }
    
    private void restoreState(Bundle savedInstanceState){
        if(savedInstanceState != null){
            contentType = savedInstanceState.getString("ContentType");
            genre = savedInstanceState.getString("Genre");
            genreId = savedInstanceState.getString("genreId");
        }
    }

    @Override
    protected void loadNextPage() {
	// Next pages never equal 1, so onPositionChanged reuses the current loader and its rows are
	// appended.
	if (!apiRequestHelper.isLastPage())
	    onPositionChanged(apiRequestHelper.getNextPage());
    }

    @Override
    protected void onShown() {
	hideEmptyState();
	if(adapter != null)
	adapter.clearItems();
	// Page 1 always rebuilds the adapter and loader, so the items cleared above are replaced
	// rather than appended to.
	apiRequestHelper.setCurrentPage(1);
	apiRequestHelper.setNextPage(0);
	onPositionChanged(apiRequestHelper.getCurrentPage());
    }

    @Override
    protected void onHidden() {
	hideEmptyState();
	// With no adapter, the next refreshContent, for example from onResume, loads page 1 again.
	adapter = null;
	apiRequestHelper.setCurrentPage(1);
	apiRequestHelper.setNextPage(0);
    }
    

    public void registerPlayerReceiver() {
        // Only marks the fragment visible; onResume then calls refreshContent.
        userVisible = true;
    }
    
    @Override
    public void onResume() {
	super.onResume();
	if (userVisible)
	    refreshContent();
    }

    @Override
    public void refreshContent() {
	// Loads only when nothing is shown yet and the activity is ready, so resuming with data
	// already present does not fetch again.
	if (adapter == null && readyToLoad)
	    onPositionChanged(apiRequestHelper.getCurrentPage());
    }

    public void setContentType(String contentType) {
	this.contentType = contentType;
    }

    @Override
    protected void onPositionChanged(int position) {
	if (activity != null) {
	    if (contentType != null && contentType.equals("genre")) {
		// The open event is logged only for the first page, with the genre id, or "" when there is
		// none, as genre_name.
		if (position == 1) {
		    StringCache cache = new StringCache();
		    cache.put("genre_name", initServices());
		    playlistStore.logEvent("open_genre", cache);
		}
		getAdjustedPosition(position);
	    } else {
		startContentLoader(position);
	    }


	    if (adapter != null && contentType != null) {
		// Runs after the loader methods, so a newly created adapter also gets the flag, which is
		// true only for "top".
		adapter.setShowNumbers(contentType.equals("top"));
	    }
	}
    }

    private void getAdjustedPosition(final int position) {
        if (!isAdded())
            return;
	// A new adapter and loader are made when no loader exists or page 1 is asked for; otherwise
	// rows are appended. Example: the first open at page 1 creates both, and a later next page of
	// 2 reuses them.
	if (playbackController == null || position == 1) {

	    this.setAdapter(adapter = new DefaultTrackAdapter(
		    activity,
		    ((App) getActivity().getApplication()).getBackup(),
		    controller,
		    trackPager,
		    ((App) getActivity().getApplication()).getLoginView(), new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()), App.instance.getApplicationContext().getContentResolver()), playlistStore));
	    LabeledCounter counter = new LabeledCounter(position, initServices());
	    playbackController = new PagedTrackLoader(counter, new SearchTracksStrategy(tracksCallback), apiRequestHelper);
	    adapter.setPlaybackHolder(playbackController);
	}
	// The refresh indicator is stopped before the request; results come back through
	// tracksCallback.
	showPage(position);
	 refreshLayout.setRefreshing(false);
	playbackController.loadPage(position);
    }

    protected void showProgress() {
	hideProgress();
	attachFooter();
	// A known page count shows the pager controls. Otherwise an empty adapter shows "no data" with
	// refresh when the network is up, or a connection problem when it is not.
	if (apiRequestHelper.getPageCount() >= 1) {
	    moreButton.setVisibility(View.VISIBLE);
	    pageInfoText.setVisibility(View.VISIBLE);
	    loadPagePanel.setVisibility(View.GONE);
	    if (apiRequestHelper.isLastPage()) {
		attachFooter();
	    }
	} else {

	    if (adapter != null && adapter.getContentCount() == 0) {
		if (Tools.isNetworkAvailable((Context) activity)) {
		    showNoData();
		    enableRefresh();
		} else {
		    showConnectionProblem();
		}
		// Dropping the loader makes the next onPositionChanged build a new one even when the
		// position is not 1.
		playbackController = null;
	    }
	}
    }

    private void startContentLoader(final int position) {
	if (playbackController == null || position == 1) {
	    this.setAdapter(adapter = new DefaultTrackAdapter(
		    activity,
		    ((App) getActivity().getApplication()).getBackup(),
		    controller,
		    trackPager,
		    ((App) getActivity().getApplication()).getLoginView(), new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()), App.instance.getApplicationContext().getContentResolver()), playlistStore));
	    // This counter carries the content type where the genre path passes the genre id.
	    BaseCounter counter = new BaseCounter(position, contentType);
	    playbackController = new PagedTrackLoader(counter, new GenreTracksStrategy(tracksCallback), apiRequestHelper);
	    adapter.setPlaybackHolder(playbackController);
	}
	showPage(position);
	refreshLayout.setRefreshing(false);
	playbackController.loadPage(position);
    }

    private String initServices() {
	// Never returns null: a missing genre id becomes "", which is used for the log event and the
	// counter label.
	return genreId == null ? "" : genreId;
    }

    public void setGenre(String genre, String genreId) {
	this.genre = genre;
	this.genreId = genreId;
    }

    @Override
    public ApiClient getDataLoader() {
	return adapter;
    }
    

    protected TrackListAdapter2 getTracksAdapter() {
	return adapter;
    }

    @Override
    protected void reloadPlaylist() {
        if (adapter != null) {
	     // Redraws the rows already loaded without fetching them again.
	     adapter.notifyDataSetChanged();
	}
    }

    @Override
    public void onDestroy() {
	super.onDestroy();
	if (adapter != null) {
	    // The loader is stopped after the adapter is dropped, so pending pages are not requested.
	    adapter = null;
	}
	if (playbackController != null)
	    playbackController.stop();
    }

}
