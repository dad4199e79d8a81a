/*
 * Runs the search screen: local saved tracks come from a cursor loader, and online results come
 * from a paged loader. Typing in the host activity's search field goes through searchWatcher,
 * which restarts the cursor loader through searchHandler 750 ms after the last change, or at once
 * when the field is cleared. onLoadFinished swaps the cursor into the adapter and sets the section
 * titles. When the query is non-empty and the network is up, it starts online page 1, whose
 * response suggestCallback turns into suggestions, an artist header and appended tracks.
 * focusListener attaches the watcher when search mode is entered and removes it when search mode
 * ends, and the loading flag gates next-page requests and the footer.
 */
package com.app.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.App;
import com.app.Logger;
import com.app.Tools;
import com.app.Track;
import com.app.adapters.HeaderFooterRecyclerAdapter;
import com.app.adapters.TrackCursorAdapter;
import com.app.api.ApiClient;
import com.app.api.Artist;
import com.app.api.CursorLoaderTask;
import com.app.api.PageInfo;
import com.app.api.counter.ExtendedCounter;
import com.app.api.model.ArtistContent;
import com.app.custom.SuggestsViewGroup;
import com.app.loader.PagedTrackLoader;
import com.app.loader.strategy.ChartTracksStrategy;
import com.app.loader.strategy.callback.SearchCallback;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import java.util.List;

public class SearchFragment extends AbstractTrackListFragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = SearchFragment.class.getName();
    protected TrackCursorAdapter adapter;
    protected AutoCompleteTextView searchField;
    /**
     * Set when the query changes, a track is deleted or a reload is asked for, and cleared in
     * onCreateLoader. refreshContent restarts the loader when it is true or when no adapter
     * exists.
     */
    protected boolean reloadRequired = true;
    private TextView banner;
    private String query;
    /**
     * Used both as the loader id and as the first argument to queryTracks. A value of 2 makes
     * swipe-to-refresh clear the random playlist first.
     */
    private int loaderId = 0;
    /**
     * True while a load is pending. loadNextPage does nothing while it is set, and onLoadFinished
     * attaches the footer only once it is false.
     */
    private boolean loading = true;

    private final Handler searchHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
	    // getLoaderManager needs an attached fragment, so messages that arrive after detaching are
	    // dropped.
	    if (getActivity() == null || !isAdded())
		return;
	    getLoaderManager().restartLoader(loaderId, null, SearchFragment.this);
	}
    };

    private final MainActivity.FocusListener focusListener = new MainActivity.FocusListener() {

	@Override
	public void onSearchExited() {
	    detachSearchWatcher();
	}

	@Override
	public void onSearchEntered() {
	    // Despite its name, showProgress only attaches the text watcher.
	    showProgress();
	}
    };
    private final SearchCallback suggestCallback = new SearchCallback() {

	private void showTracks(boolean isNext, List<Track> tracks) {
	    if (tracks != null) {
		    adapter.addAllItems(tracks);
	    }
	}

	private void showSuggests(List<String> suggests) {
	    try {
		// A null list throws at size() and is caught and logged below.
		if (suggests.size() > 0) {
		    // One suggestions view is reused, cleared and added as a list header when there are
		    // suggestions.
		    if (suggestsView == null) {
			suggestsView = new SuggestsViewGroup(getContext());
		    } else {
			suggestsView.clear();
		    }
		    adapter.addHeaderView(suggestsView);
		    adapter.setHeaderEnabled(false);
		    suggestsView.setSuggests(suggests, new SuggestsViewGroup.SuggestClickListener() {

                @Override
				public void onSuggestClicked(String suggest) {
			    playlistStore.logEvent("select_suggest");
			    ((MainActivity) getActivity()).searchFor(suggest);
			}
		    });
		    playlistStore.logEvent("search_result_have_suggest");
		} else if (suggestsView != null) {
		    adapter.removeHeaderView(suggestsView);
		    adapter.setHeaderEnabled(true);
		    suggestsView = null;
		}

	    } catch (Exception e) {
		Logger.logException(this, e);
	    }

	}

	private void showArtistHeader(Artist artist, int pos) {
	    // The artist header is replaced only for the first page. It goes after the rows already
	    // shown, so with 5 local rows and pos 0 it lands at position 5.
	    if (apiRequestHelper.getCurrentPage() == 1) {
		adapter.clearArtistHeader();
		int itemPosition = adapter.getDataCount() + pos;
		if (artist != null)
		    adapter.setArtistHeader(itemPosition, artist);
	    }

	}

        @Override
	public void onArtistLoaded(boolean isNext, ArtistContent content) {
	    if (content != null && adapter != null) {
		// Replaces the shared page info, copying only the current and next page from the response.
		apiRequestHelper = new PageInfo();
		apiRequestHelper.setCurrentPage(content.getSource().getCurrentPage());
		apiRequestHelper.setNextPage(content.getSource().getNextPage());
		showSuggests(content.getLabels());
		showArtistHeader(content.getArtist(), 0);
		showTracks(isNext, content.getTracks());
	    }
	    loading = false;
	    // Only a first-page response (isNext false) changes the pager or error views. A next-page
	    // response leaves both as they are.
	    if (apiRequestHelper.getPageCount() >= 1 && !isNext) {
		moreButton.setVisibility(View.VISIBLE);
		pageInfoText.setVisibility(View.VISIBLE);
		loadPagePanel.setVisibility(View.GONE);
		if (apiRequestHelper.isLastPage()) {
		    attachFooter();
		}
	    } else if (!isNext) {
		if (Tools.isNetworkAvailable((Context) activity))
		    showError(R.string.result_not_found, searchField.getText().toString());
		else
		    showNoData();
	    }
	    // The loader is dropped after every response, so each later onPositionChanged builds a new
	    // one.
	    playbackController = null;
	}
    };

    private TextWatcher searchWatcher = new TextWatcher() {

        @Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    if (!loading) {
		loading = true;
	    }
	    // Clearing the field ends loading, because an empty query fetches no online pages.
	    if (s.length() == 0)
                loading = false;
	    if (!s.toString().equals(query))
		reloadRequired = true;
	    // An empty field is stored as "", so query is never null once text has changed.
	    query = !TextUtils.isEmpty(s) ? s.toString() : "";
	    if (userVisible) {
		// Each change removes the pending message and posts a new one. Typing "abc" quickly
		// therefore restarts the loader once, 750 ms after "c".
		searchHandler.removeMessages(125);
		searchHandler.sendMessageDelayed(searchHandler.obtainMessage(125, 1), (s.length() == 0) ? 0L : 750L);
	    }
	}

        @Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

        @Override
	public void afterTextChanged(Editable s) {

	}
    };

    public void getAdjustedPosition(int position) {
	// Sets the loader id, which also selects what queryTracks returns.
	loaderId = position;
    }
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	final View view = super.onCreateView(inflater, container, savedInstanceState);
	
	refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

        @Override
        public void onRefresh() {
		    refreshLayout.setRefreshing(true);
		    if (loaderId == 2)
			App.instance.getLocalStorage().clearRandomPlaylist();
		    reloadRequired = true;
		    initServices();
		}
	    });

	recyclerView.setItemAnimator(null);
	banner = (TextView) view.findViewById(R.id.banText);
	// The search field belongs to the host activity, so this fragment works only inside
	// MainActivity.
	searchField = ((MainActivity) getActivity()).searchInput;
	((MainActivity) getActivity()).addSearchModeListener(focusListener);
	query = searchField.getText().toString();
	return view;
    }


    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	// Saved state is not passed on, and the list has no adapter until the first cursor arrives.
	super.onActivityCreated(null);
	recyclerView.setAdapter(null);
    }

    @Override
    public void onResume() {
	super.onResume();
	Logger.logDebug(TAG, loaderId + "onResume");
	if (adapter != null)
	    adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
	super.onPause();
    }

    @Override
    public ApiClient getDataLoader() {
	return adapter;
    }

    @Override
    public void refreshContent() {
	if (isAdded()) {
	    // Redraws the current rows unless a reload is pending or no adapter exists, in which case
	    // the loader is restarted.
	    if (adapter != null && !reloadRequired)
		adapter.notifyDataSetChanged();
	    else
		initServices();
	}
    }

    // Restarts the cursor loader for the current query
    protected void initServices() {
	try {
	    // Runs only while the fragment is visible and attached, and any failure is just logged.
	    if (userVisible && isAdded()) {
		loading = true;
		getLoaderManager().restartLoader(loaderId, null, this);
	    }
	} catch (Exception e) {
	    Logger.logDebug(TAG, e.toString());
	}
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
	// loadCursor reads loaderId and query when the load runs, not when the loader is made.
	reloadRequired = false;
	CursorLoaderTask loader = new CursorLoaderTask(getContext()) {

            @Override
            protected Cursor loadCursor() {
                return App.instance.getLocalStorage().queryTracks(loaderId, query);
            }
        };
       return loader;
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor cursor) {
	try {
	    refreshLayout.setRefreshing(false);
	    loadingProgress.setVisibility(View.GONE);
	    // The adapter is rebound only when none exists or the new cursor differs from the one
	    // returned by showRetryDialog. The same cursor changes nothing.
	    boolean rebind = adapter == null || cursor != adapter.showRetryDialog();
	    if (rebind) {
		if (adapter == null) {
		    adapter = new TrackCursorAdapter(getActivity(),
			    ((App) getActivity().getApplication()).getBackup(),
			    controller, trackPager,
			    ((App) getActivity().getApplication()).getLoginView(), new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()), App.instance.getApplicationContext().getContentResolver()), playlistStore);
		    recyclerView.setAdapter(adapter);
		    adapter.swapCursor(cursor);
		} else {
		    // A later result clears the empty state and the old section titles before the new
		    // cursor is swapped in.
		    hideEmptyState();
		    attachFooter();
		    adapter.clearSectionTitles();
		    adapter.swapCursor(cursor);
		}
		if (!TextUtils.isEmpty(query) && Tools.isNetworkAvailable(getContext())) {
		    String headerString;
		    if (cursor.getCount() == 0) {
			headerString = getString(R.string.pl_search_cursor_header_not_found);
			// When nothing local matches, the bold query text is put in front of the "not found"
			// title.
			headerString = "<b>" + searchField.getText() + "</b> " + headerString;
		    } else
			headerString = getString(R.string.pl_search_cursor_header);
		    adapter.setSectionTitle(0, headerString);
		    // Starts online page 1 each time local results arrive for a non-empty query.
		    onPositionChanged(1);
		    String actionText = getString(R.string.pl_search_find_header, getString(R.string.app_name));
		    // The second title goes after the local rows and headers: 3 rows plus 1 header puts it
		    // at 4.
		    adapter.setSectionTitle(cursor.getCount() + adapter.getHeaderCount(), actionText);
		    adapter.notifyDataSetChanged();
		} else if (adapter.getHeaderCount() > 0) {
		    adapter.removeHeaderView(suggestsView);
		}
		// The empty state shows only when there are no local rows and no online loader is active.
		if (cursor.getCount() == 0 && playbackController == null) {
		    showEmptyState(R.string.save_tracks_not_found, R.drawable.ic_empty_saved_tracks);
		} else {
		    if (!loading)
			attachFooter();
		    // Scrolls to the playing track once, then clears staticFlag.
		    if (isVisible() && staticFlag) {
			scrollToPlayingTrack();
			staticFlag = false;
		    }

		}

	    }
	} catch (Exception e) {
	    Logger.logException(this, e);
	}
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> loader) {

    }

    @Override
    protected void onTrackDeleted() {
	// A deletion marks the rows stale and restarts the loader when an adapter exists.
	reloadRequired = true;
	registerPlayerReceiver();
    }

    @Override
    protected void onTrackDownloaded() {

    }

    private void registerPlayerReceiver() {
	Logger.logDebug(TAG, loaderId + " RefreshAdapter");
	if (adapter != null) {
	    initServices();
	}
    }

    @Override
    protected void loadNextPage() {
	// A next page is requested only for a non-empty query, with no load pending, before the last
	// page and after a current page has been set.
	if (!TextUtils.isEmpty(query) && !loading) {
	    if (!apiRequestHelper.isLastPage()) {
		if (apiRequestHelper.getCurrentPage() == 0)
		    return;
		onPositionChanged(apiRequestHelper.getNextPage());
	    }
	}
    }

    @Override
    protected void onPositionChanged(int position) {
	loading = true;
	// A new loader is built when none exists or page 1 is asked for, using the field text, the
	// default filter and the default sort.
	if (playbackController == null || position == 1) {
	    String searchString = searchField.getText().toString();
	    String defaultFilter = getDefaultFilter();
	    String defaultSort = getDefaultSort();
	    ExtendedCounter counter = new ExtendedCounter(position, defaultFilter, searchString, defaultSort);

	    if (playbackController != null)
		playbackController.start();
	    playbackController = new PagedTrackLoader(counter, new ChartTracksStrategy(suggestCallback), apiRequestHelper);
	}
	showPageNumber(position, false);
	// Without an activity or a ready view, no request is sent and loading stays true.
	if (getActivity() != null && isViewReady()) {
	    playbackController.loadPage(position);
	}
    }

    private void showProgress() {
        if (!isAdded())
            return;
        if (searchField != null) {
            // The watcher is removed before it is added, so entering search mode twice does not
            // register it twice.
            searchField.removeTextChangedListener(searchWatcher);
            searchField.addTextChangedListener(searchWatcher);
        }
    }

    private void detachSearchWatcher() {
	if (searchField != null)
	    searchField.removeTextChangedListener(searchWatcher);
    }

    @Override
    protected HeaderFooterRecyclerAdapter getListAdapter() {
	return adapter;
    }

    
    @Override
    protected void reloadPlaylist() {
	// Unlike refreshContent, this always restarts the loader.
	reloadRequired = true;
	initServices();
    }

    @Override
    public void onDestroyView() {
	super.onDestroyView();
	// The watcher and the search-mode listener are removed together with the view that uses them.
	detachSearchWatcher();
	((MainActivity) getActivity()).removeSearchModeListener(focusListener);
    }

    @Override
    public void onDestroy() {
	try {
	    // Closes the cursor held by the adapter when the fragment is destroyed.
	    if (adapter != null && adapter.showRetryDialog() != null)
		adapter.showRetryDialog().close();
	} catch (Exception e) {
	    Logger.logException(this, e);
	}
	super.onDestroy();

    }


}
