package com.app.ui.artist.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Track;
import com.app.adapters.DefaultTrackAdapter;
import com.app.adapters.utils.EndlessScrollListener;
import com.app.api.ArtistAboutTask;
import com.app.constraints.RejectDialogPresenter;
import com.app.custom.ConnectionProblemView;
import com.app.paging.DynamicPagedTracks;
import com.app.paging.Page;
import com.app.paging.PagedTracks;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.scheduling.DefaultSchedulerProvider;
import com.app.ui.artist.ArtistTracksLoader;
import com.rumuz.app.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * An artist's tracks, page by page as the list is scrolled, with the artist's about text above
 * them. Opened with the artist id in "extra_artist_id". A failed load shows the connection problem
 * view; its button loads again.
 */
public class ArtistTracksActivity extends AppCompatActivity {
    public static final String EXTRA_ARTIST_ID = "extra_artist_id";

    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArtistTracksLoader loader;
    private PagedTracks<Track> pagedTracks;
    private DefaultTrackAdapter adapter;
    private ArtistAboutTask aboutTask;
    private TextView aboutView;
    private ProgressBar progressBar;
    private RecyclerView tracksView;
    private ConnectionProblemView problemView;
    private boolean pageLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.artist_tracks_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        aboutView = findViewById(R.id.artist_about);
        progressBar = findViewById(R.id.progress_bar);
        tracksView = findViewById(R.id.container_tracks);
        problemView = findViewById(R.id.connection_problem_wrapper);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        tracksView.setLayoutManager(layoutManager);
        App app = App.instance;
        adapter = new DefaultTrackAdapter(this, app.getBackup(), app.getConstraints(),
                new RejectDialogPresenter(getSupportFragmentManager()), app.getLoginView(),
                new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app), app.getContentResolver()),
                app.getEventLogger());
        tracksView.setAdapter(adapter);
        tracksView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        problemView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });

        long artistId = getIntent().getLongExtra(EXTRA_ARTIST_ID, -1);
        if (artistId <= 0) {
            showProblem();
            return;
        }
        loader = new ArtistTracksLoader(artistId);
        aboutTask = new ArtistAboutTask(artistId);
        aboutTask.setCallback(new ArtistAboutTask.AboutCallback() {
            @Override
            public void onAbout(String about) {
                aboutView.setText(about);
                aboutView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNoAbout() {
                aboutView.setVisibility(View.GONE);
            }
        });
        aboutTask.execute();
        load();
    }

    /**
     * Loads the first page again, replacing what the list shows.
     */
    private void load() {
        if (loader == null) {
            return;
        }
        disposables.clear();
        pageLoading = false;
        problemView.hide();
        progressBar.setVisibility(View.VISIBLE);
        disposables.add(loader.loadPage(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showFirstPage, error -> showProblem(), this::showEmpty));
    }

    private void showFirstPage(Page<Track> page) {
        progressBar.setVisibility(View.GONE);
        adapter.clearItems();
        pagedTracks = new DynamicPagedTracks<>(loader, new DefaultSchedulerProvider(), page.getPageInfo(), page.getItems());
        disposables.add(pagedTracks.getObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showTracks));
    }

    private void showTracks(List<Track> tracks) {
        adapter.addAllItems(tracks);
        tracksView.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        progressBar.setVisibility(View.GONE);
        adapter.clearItems();
    }

    private void showProblem() {
        progressBar.setVisibility(View.GONE);
        tracksView.setVisibility(View.INVISIBLE);
        problemView.showRetry();
    }

    private void loadNextPage() {
        if (pagedTracks == null || pageLoading || !pagedTracks.hasNextPage()) {
            return;
        }
        pageLoading = true;
        disposables.add(pagedTracks.getNextPageObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(() -> pageLoading = false, error -> pageLoading = false));
    }

    public PagedTracks<Track> getPagedTracks() {
        return pagedTracks;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        if (aboutTask != null) {
            aboutTask.cancel(true);
        }
        super.onDestroy();
    }
}
