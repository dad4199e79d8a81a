package com.app.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Track;
import com.app.adapters.DefaultTrackAdapter;
import com.app.adapters.listeners.MusicSetClickListener;
import com.app.api.Artist;
import com.app.constraints.RejectDialogPresenter;
import com.app.model.musicset.MusicSetBean;
import com.app.paging.PagedTracks;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.ContextPermissionChecker;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.scheduling.DefaultSchedulerProvider;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The online search page: what the main screen's search field holds, searched through
 * SearchPresenter (tracks, the artist, music sets); the search history while the field is empty.
 */
public class SearchFragment extends Fragment implements SearchContract.SearchView {

    private SearchContract.Presenter presenter;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private DefaultTrackAdapter trackAdapter;
    private MusicSetAdapter musicSetAdapter;
    private PagedTracks<Track> pagedTracks;
    private TextView queryView;
    private TextView artistView;
    private View loadingView;
    private TextView statusView;
    private LinearLayout wordsView;
    private RecyclerView musicSetsView;
    private RecyclerView tracksView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new SearchPresenter(
                new SearchModel(new SearchApi(), TrackDatabaseHelper.getInstance(), new DefaultSchedulerProvider()),
                new ContextPermissionChecker(App.instance));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        queryView = view.findViewById(R.id.search_query);
        artistView = view.findViewById(R.id.search_artist);
        loadingView = view.findViewById(R.id.search_loading);
        statusView = view.findViewById(R.id.search_status);
        wordsView = view.findViewById(R.id.search_words);
        musicSetsView = view.findViewById(R.id.search_music_sets);
        musicSetsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        musicSetAdapter = new MusicSetAdapter(new MusicSetClickListener() {
            @Override
            public void onMusicSetClick(MusicSetBean musicSet) {
                requireFragmentManager().beginTransaction()
                        .add(R.id.search_page, com.app.ui.musicsets.MusicSetFragment.newInstance(musicSet))
                        .addToBackStack(null)
                        .commit();
            }
        });
        musicSetsView.setAdapter(musicSetAdapter);
        tracksView = view.findViewById(R.id.search_tracks);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        tracksView.setLayoutManager(layoutManager);
        App app = App.instance;
        trackAdapter = new DefaultTrackAdapter(getActivity(), app.getBackup(), app.getConstraints(),
                new RejectDialogPresenter(getFragmentManager()), app.getLoginView(),
                new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app), app.getContentResolver()),
                app.getEventLogger());
        tracksView.setAdapter(trackAdapter);
        tracksView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (pagedTracks != null && pagedTracks.hasNextPage()
                        && layoutManager.findLastVisibleItemPosition() >= trackAdapter.getItemCount() - 1) {
                    disposables.add(pagedTracks.getNextPageObservable().subscribe(() -> { }, error -> { }));
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.attachView(this);
        performSearch();
    }

    @Override
    public void onDestroyView() {
        presenter.detachView();
        disposables.clear();
        super.onDestroyView();
    }

    /** Searches what the main screen's search field holds. */
    public void performSearch() {
        if (presenter == null || getView() == null || !(getActivity() instanceof MainActivity)) {
            return;
        }
        presenter.search(((MainActivity) getActivity()).searchInput.getText().toString());
    }

    private void showWords(List<String> words) {
        wordsView.removeAllViews();
        for (final String word : words) {
            TextView item = new TextView(getContext());
            item.setPadding(24, 16, 24, 16);
            item.setText(word);
            item.setOnClickListener(v -> ((MainActivity) requireActivity()).searchFor(word));
            wordsView.addView(item);
        }
        wordsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearResults() {
        disposables.clear();
        pagedTracks = null;
        trackAdapter.clearItems();
        artistView.setVisibility(View.GONE);
        musicSetsView.setVisibility(View.GONE);
        wordsView.removeAllViews();
    }

    @Override
    public void showTracks(PagedTracks<Track> tracks) {
        pagedTracks = tracks;
        disposables.add(tracks.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(page -> trackAdapter.addAllItems(page)));
        tracksView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showArtist(Artist artist) {
        // The answer names an artist only when the query matched one.
        if (artist == null) {
            artistView.setVisibility(View.GONE);
            return;
        }
        artistView.setText(artist.name);
        artistView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQuery(String query) {
        queryView.setText(getString(R.string.search_results_for, query));
        queryView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmptyView() {
        statusView.setText(R.string.search_nothing_found);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showNetworkError() {
        statusView.setText(R.string.search_network_error);
        statusView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideResults() {
        queryView.setVisibility(View.GONE);
        tracksView.setVisibility(View.GONE);
        artistView.setVisibility(View.GONE);
        musicSetsView.setVisibility(View.GONE);
    }

    @Override
    public void showHistory(List<String> history) {
        showWords(history);
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        showWords(suggestions);
    }

    @Override
    public void showMusicSets(List<MusicSetBean> musicSets) {
        musicSetAdapter.setItems(musicSets);
        musicSetsView.setVisibility(musicSets.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
