/*
 * Shows a dialog where the user searches for tracks to recommend into a live set and picks one.
 * Text field events go to a RecommendPresenterImpl, which calls back into the display methods here
 * to switch between the history list, the result list, suggestions, the loading bar and status
 * messages. Picking a track's action sends its media id to the target fragment through
 * onActivityResult and closes the dialog; tapping a row plays the track in the hosting
 * ActiveLiveSetActivity. The order matters: onCreateView builds views and the presenter, onStart
 * creates adapters, onResume attaches the presenter, and onPause and onStop release them.
 */
package com.app.liveset.ui.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Logger;
import com.app.SuggestionAdapter;
import com.app.Tools;
import com.app.Track;
import com.app.adapters.SimpleTextAdapter;
import com.app.adapters.TrackListAdapter;
import com.app.adapters.listeners.TrackActionListener;
import com.app.adapters.utils.EndlessScrollListener;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.TrackListener;
import com.app.constraints.rules.TrackPolicy;
import com.app.custom.ConnectionProblemView;
import com.app.custom.SuggestsViewGroup;
import com.app.liveset.ui.ActiveLiveSetActivity;
import com.app.model.DelayAutoCompleteTextView;
import com.app.paging.PagedTracks;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.search.SearchApi;
import com.app.search.SearchModel;
import com.app.tools.ContextPermissionChecker;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.scheduling.DefaultSchedulerProvider;
import com.rumuz.app.R;

import java.util.Collections;
import java.util.List;

import net.solnoto.mobile.ui.widget.CompositeToolbar;

public class RecommendTrackFragment extends androidx.fragment.app.DialogFragment implements RecommendContract.View2 {

    private static final String TAG =  RecommendTrackFragment.class.getCanonicalName();
    private App app;
    private RecyclerView tracksList;
    private TrackListAdapter trackAdapter;
    private RecyclerView historyList;
    private SimpleTextAdapter historyAdapter;
    private View historyDivider;
    private TextView historyTitle;
    private ProgressBar loadingBar;
    private TextView statusText;
    private ConnectionProblemView connectionProblemView;
    private TrackPolicy constraints;
    /**
     * Passed to each track adapter as its track listener; it is a RejectDialogPresenter bound to
     * the child fragment manager.
     */
    private TrackListener<Track> trackSource;
    /**
     * Reused across searches. It is attached to the track adapter as a header only while the last
     * result had suggestions.
     */
    private SuggestsViewGroup suggestsView;
    /**
     * The same list object shown by the history adapter after reversal, so a clicked position
     * indexes the displayed order.
     */
    private List<String> historyItems;
    private EventLogger analytics;
    private RecommendContract.Presenter presenter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rv = inflater.inflate(R.layout.fragment_track_recommend, container, false);
        // Dependencies, including the presenter, are created before any listener that uses them is
        // registered.
        initDependencies();
        toolbar = rv.findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.recommend_track_menu);
        // Adds the search field layout to the toolbar as custom view 1, hidden at first.
        toolbar.addCustomView(R.layout.search_field, 1);
        toolbar.setCustomViewVisible(1, false);

        searchField = rv.findViewById(R.id.atvSearch);
        searchField.setHint(getResources().getString(R.string.title_track_recommend_in_liveset));
        // setupSearchListeners needs searchField to be assigned, so it runs after the lookup.
        setupSearchListeners();

        toolbar.setTitle(getResources().getString(R.string.title_track_recommend_in_liveset));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The clear-or-close item passes the current text to the presenter, which clears
                // the field or closes the screen depending on whether the text is empty.
                switch (item.getItemId()) {
                    case R.id.search_clear_or_close:
                        Editable query = searchField.getEditableText();
                        presenter.onQuerySubmitted(query.toString());
                        return true;
                    default:
                        return false;
                }
            }
        });

        final LinearLayoutManager tracksListLayoutManager = new LinearLayoutManager(getContext());

        tracksList = rv.findViewById(R.id.search_tracks_list);
        tracksList.setLayoutManager(tracksListLayoutManager);
        tracksList.setItemAnimator(new DefaultItemAnimator());
        // Scrolling near the end asks the adapter for the next page. Between onStop and onStart
        // the adapter is null and the request is dropped.
        tracksList.addOnScrollListener(new EndlessScrollListener(tracksListLayoutManager) {
            @Override
            public void onLoadMore() {
                if (trackAdapter != null) {
                    trackAdapter.loadNextPage();
                }
            }
        });
        // Creates the suggestion adapter on first use; the later call from onStart only re-enables
        // its filter.
        setupSearchAdapter(rv);

        historyList = rv.findViewById(R.id.search_history_list);
        final LinearLayoutManager histotyListLayourManage = new LinearLayoutManager(getContext());
        historyList.setLayoutManager(histotyListLayourManage);

        loadingBar = rv.findViewById(R.id.pbLoading);
        connectionProblemView = rv.findViewById(R.id.connection_problem_wrapper);
        historyTitle = rv.findViewById(R.id.clear_search_history_title);
        historyDivider = rv.findViewById(R.id.clear_search_history_divider);
        statusText = rv.findViewById(R.id.tvStatus);
        return rv;
    }

    /**
     * Closes the screen and notifies the close listener.
     */
    @Override
    public void dismiss() {
        // closeListener may be null. When set, it is told about every dismissal, including those
        // from the toolbar, a picked track and closeScreen.
        super.dismiss();
        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The keyboard opens as soon as the view exists, so typing can start at once.
        Tools.showKeyboard(searchField);
    }

    /**
     * Builds the presenter from a search model (over the search API and the track database) and a
     * permission checker over the application. It runs from onCreateView, so each new view gets a
     * new presenter.
     */
    protected void initDependencies() {
        app = App.instance;
        constraints = app.getConstraints();
        trackSource = new RejectDialogPresenter(getChildFragmentManager());
        analytics = app.getEventLogger();
        presenter = new RecommendPresenterImpl(
                        new SearchModel(new SearchApi(), TrackDatabaseHelper.getInstance(), new DefaultSchedulerProvider()),
                        new ContextPermissionChecker(app)
        );
    }

    public interface CloseListener {
        void onClose();
    }

    /**
     * Public so the opener can set it directly; it is notified from dismiss.
     */
    public CloseListener closeListener;
    private CompositeToolbar toolbar;
    private DelayAutoCompleteTextView searchField;
    /**
     * Shared by every track adapter created in setupTrackAdapter.
     */
    private TrackActionListener trackClickListener = new TrackActionListener() {
        @Override
        public void onTrackClick(Track track, int position, boolean isFromUi) {
            // Playback only happens when the host activity is an ActiveLiveSetActivity; otherwise
            // a row tap does nothing.
            if (getActivity() instanceof ActiveLiveSetActivity) {
                ((ActiveLiveSetActivity) getActivity()).playTrack(track, null);
            }
        }

        @Override
        public void onTrackActionClick(Track track, boolean showPopupForTrialUser) {

            // The picked track's media id is sent to the target fragment under the key track_id,
            // with the target request code and RESULT_OK. With no target fragment nothing is sent,
            // but the dialog still closes.
            if (getTargetFragment() != null) {
                Intent intent = new Intent();
                intent.putExtra("track_id", track.getMediaId());
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            }


            dismiss();
        }
    };

    private void setupSearchListeners() {
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
                try {
                    // The search, done and next IME actions and a hardware Enter key each start a
                    // search and consume the event. event is null for plain IME actions, hence the
                    // null check.
                    boolean isEnterEvent = event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                    boolean isSearchButton = actionId == EditorInfo.IME_ACTION_SEARCH;
                    boolean isDoneButton = actionId == EditorInfo.IME_ACTION_DONE;
                    boolean isNextButton = actionId == EditorInfo.IME_ACTION_NEXT;
                    if (isSearchButton || isDoneButton || isNextButton || isEnterEvent) {
                        performSearch();
                        return true;
                    }
                } catch (final Exception exc) {
                    Logger.logException(this, exc);
                }

                return false;
            }
        });

        searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
                // Choosing a dropdown suggestion fills the field; a search starts only if the
                // resulting text is non-empty.
                if (Tools.isEmptyText((CharSequence) searchField.getText().toString()) == false) {
                    performSearch();
                }
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit is forwarded, but the presenter acts only when the text becomes
                // empty.
                presenter.onQueryEdited(s.toString());

            }
        });

        searchField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Tools.showKeyboard(searchField);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new track adapter is made on each start because onStop clears and drops the previous
        // one.
        setupTrackAdapter();
        setupSearchAdapter(getView());
    }

    @Override
    public void onStop() {
        super.onStop();

        // After this, showTracks and the scroll listener see a null adapter until onStart rebuilds
        // it; showHistory recreates the history adapter when it next has entries.
        if (trackAdapter != null) {
            trackAdapter.clearItems();
            trackAdapter = null;
        }

        if (historyAdapter != null) {
            historyAdapter.clear();
            historyAdapter = null;
        }

        // The suggestion filter is switched off while stopped and back on in setupSearchAdapter.
        if(searchField != null && searchField.getAdapter() != null) {
            final SuggestionAdapter adapter = (SuggestionAdapter)searchField.getAdapter();
            adapter.setFilterEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attaching starts a history load, so the history list is refreshed each time the dialog
        // resumes.
        presenter.attachView(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching cancels any running search or history load.
        presenter.detachView();
    }

    public void setupSearchAdapter(final View content) {
        // Only the first call creates the adapter; later calls re-enable the filter that onStop
        // turned off.
        if (searchField.getAdapter() == null) {
            final SuggestionAdapter adapter = new SuggestionAdapter(getContext(), R.layout.item_autocomplete);
            searchField.setAdapter(adapter);
        } else {
            final SuggestionAdapter adapter = (SuggestionAdapter)searchField.getAdapter();
            adapter.setFilterEnabled(true);
        }
    }

    protected void setupTrackAdapter() {
        final App app = App.instance;
        // Each adapter gets the shared click listener and constraints, plus a
        // PlaylistTrackRepository over the track database and the content resolver.
        trackAdapter = new RecommendAdapter(getContext(), trackClickListener, app.getBackup(),constraints, trackSource, app.getLoginView(), new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app.getApplicationContext()), app.getApplicationContext().getContentResolver()), analytics);
        tracksList.setAdapter((RecyclerView.Adapter)trackAdapter);
        // Rows show no position numbers, and the inflated footer is bound as the adapter's load
        // panel.
        trackAdapter.setShowPosition(false);
        final View footerView = getLayoutInflater().inflate(R.layout.list_load_page_footer, null);
        trackAdapter.bindLoadPanel(footerView);
    }

    @Override
    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showHistory(final List<String> history) {
        // History and results share the same space, so showing one hides the other.
        historyList.setVisibility(View.VISIBLE);
        tracksList.setVisibility(View.GONE);
        historyDivider.setVisibility(View.VISIBLE);
        historyTitle.setVisibility(View.VISIBLE);

        // An empty list clears the old entries and changes only the title; the adapter already set
        // on historyList is left in place.
        if (history.isEmpty()) {
            if (historyAdapter != null) {
                historyAdapter.clear();
            }

            historyTitle.setText(getResources().getString(R.string.search_history_empty));
        } else {
            historyTitle.setText(getResources().getString(R.string.search_history));
            // The list is reversed in place. For [a, b, c] the rows read c, b, a, and historyItems
            // matches them, so a tap at position 0 searches c.
            Collections.reverse(history);
            historyItems = history;

            // The adapter and its click listener are created once and then only refilled.
            if (historyAdapter != null) {
                historyAdapter.setItems(history);
            } else {
                historyAdapter = new SimpleTextAdapter(getContext(), history);
                historyAdapter.setOnItemClickListener(new SimpleTextAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(final View v, final int position) {
                        try {
                            // position indexes historyItems, which holds the latest non-empty list
                            // passed to showHistory.
                            final String query = historyItems.get(position);

                            final StringCache data = new StringCache();
                            data.put("list_position", "" + position);
                            data.put("query_text", query);
                            analytics.logEvent("click_on_search_history", data);

                            // After its position and text are logged, the chosen entry is put into
                            // the field and searched like typed text.
                            if (searchField != null) {
                                searchField.setText(query);
                                searchField.dismissDropDown();
                                performSearch();
                            }
                        } catch (final Exception exc) {
                            Logger.logException(this, exc);
                        }
                    }
                });
            }

            historyList.setAdapter(historyAdapter);
        }
    }

    protected void performSearch() {
        // Empty text returns here, so the presenter's onQueryChanged, called only from this
        // method, always gets a non-empty query and starts a search.
        if (searchField.getText().length() == 0) {
            return;
        }
        Tools.hideKeyboard(searchField);
        searchField.dismissDropDown();
        final String searchContent = searchField.getText().toString();
        // The query is recorded in the track database's search queries before the presenter runs
        // the search.
        TrackDatabaseHelper.getInstance().addSearchQuery(searchContent);
        final StringCache data = new StringCache();
        data.put("query_text", searchContent);

        presenter.onQueryChanged(searchContent);

        data.put("query_section_name", "LiveSetRecommend");
        analytics.logEvent("search", data);
        Logger.logDebug(TAG, "recommend search with query: " + searchContent);
    }

    @Override
    public void hideHistory() {
        // Reverses showHistory: the results become visible and the history list, divider and title
        // are removed.
        historyList.setVisibility(View.GONE);
        tracksList.setVisibility(View.VISIBLE);
        historyDivider.setVisibility(View.GONE);
        historyTitle.setVisibility(View.GONE);
    }

    @Override
    public void showQueryNotFound(String query) {
        // The query is printed in bold, followed by the not-found text. For the query rock, the
        // span covers characters 0 to 4.
        final String firstLine = query + " " + getResources().getString(R.string.result_not_found);
        final SpannableString ss = new SpannableString(firstLine);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, query.length(), 0);
        statusText.setText(ss);
        statusText.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the list's layout space while the status text is shown.
        tracksList.setVisibility(View.INVISIBLE);

        final StringCache data = new StringCache();
        data.put("query_text", query);
        analytics.logEvent("search_query_not_found", data);
    }

    @Override
    public void hideQueryNotFound() {
        statusText.setVisibility(View.GONE);
    }

    @Override
    public void showConnectionProblem() {
        connectionProblemView.showProblem();
    }

    @Override
    public void hideConnectionProblem() {
        connectionProblemView.hideProblem();

    }

    @Override
    public void showRetryButton() {
        connectionProblemView.showRetry();
    }

    @Override
    public void showTracks(PagedTracks<Track> tracks) {
        // Results become visible even if a not-found message hid the list. With no track adapter,
        // the tracks are dropped.
        if (tracksList.getVisibility() != View.VISIBLE) {
            tracksList.setVisibility(View.VISIBLE);
        }

        if (trackAdapter != null) {
            trackAdapter.loadTracks(tracks);
        }
    }

    @Override
    public void showSuggests(List<String> suggests) {
        try {
            // A non-empty list puts the reused or new suggestions header in front of the results,
            // and tapping a suggestion runs a new search for it. An empty list removes the header.
            // Errors here are logged and not rethrown.
            if (suggests.size() > 0) {
                if (suggestsView == null) {
                    suggestsView = new SuggestsViewGroup(getContext());
                } else {
                    suggestsView.clear();
                }
                trackAdapter.prependHeaderView(suggestsView);
                suggestsView.setSuggests(suggests, new SuggestsViewGroup.SuggestClickListener() {
                    @Override
                    public void onSuggestClicked(String query) {
                        analytics.logEvent("select_suggest");
                        searchFor(query);
                    }
                });

                analytics.logEvent("search_result_have_suggest");
                if (tracksList.getVisibility() != View.VISIBLE) {
                    tracksList.setVisibility(View.VISIBLE);
                }
            } else {
                if (suggestsView != null) {
                    trackAdapter.removeHeaderView(suggestsView);
                    suggestsView = null;
                }
            }
        } catch (final Exception exc) {
            Logger.logException(this, exc);
        }
    }

    @Override
    public void clearQuery() {
        // getEditableText may be null. Clearing the Editable fires the text watcher, which reloads
        // history through the presenter.
        Editable query = searchField.getEditableText();
        if (query != null) {
            query.clear();
        }
    }

    @Override
    public void closeScreen() {
        dismiss();
    }

    /**
     * Used by the suggestion header: puts the text in the field and searches it like a typed
     * query.
     */
    protected void searchFor(String query) {
        searchField.setText(query);
        performSearch();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard when the view goes, so it does not stay open over the host.
        Tools.hideKeyboard(searchField);
    }



}
