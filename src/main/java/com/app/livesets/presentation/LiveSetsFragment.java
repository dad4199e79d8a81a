/*
 * Screen listing live sets. It builds the list and hands row clicks, swipe-to-refresh and
 * end-of-list loading to the presenter or adapter. It switches between loading, list and problem
 * states when the presenter calls back. The presenter is injected in onCreate and attached only
 * from onResume to onPause.
 */
package com.app.livesets.presentation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.App;
import com.app.adapters.utils.EndlessScrollListener;
import com.app.custom.liveset.LiveSetProblemView;
import com.app.liveset.ui.ActiveLiveSetActivity;
import com.app.livesets.model.ActiveLiveSet;
import com.app.livesets.model.LiveSet;
import com.app.livesets.model.PublishedLiveSet;
import com.app.paging.PagedTracks;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

public class LiveSetsFragment extends Fragment implements LiveSetsContract.View2 {
    public static final String TAG = LiveSetsFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LiveSetsAdapter adapter;
    private LiveSetsContract.Presenter presenter;
    private LiveSetProblemView problemView;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;

    /**
     * Both listeners hand the tapped item to the same presenter method, which receives it as a
     * plain LiveSet.
     */
    private LiveSetsAdapter.ItemClickListener<ActiveLiveSet> activeListener = new LiveSetsAdapter.ItemClickListener<ActiveLiveSet>() {
        @Override
        public void onItemClick(ActiveLiveSet item) {
            presenter.selectLiveSet(item);
        }
    };

    private LiveSetsAdapter.ItemClickListener<PublishedLiveSet> publishedListener = new LiveSetsAdapter.ItemClickListener<PublishedLiveSet>() {
        @Override
        public void onItemClick(PublishedLiveSet item) {
            presenter.selectLiveSet(item);
        }
    };

    /**
     * Called by LiveSetsFragmentMembersInjector during injection; presenter stays null until then.
     */
    public void setPresenter(LiveSetsContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the presenter exists before any listener or callback can
        // use it.
        injectDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_sets, container, false);
        problemView = view.findViewById(R.id.live_set_connection_problem_view);
        recyclerView = view.findViewById(R.id.live_musicsets_recycler_view);
        progressBar = view.findViewById(R.id.pbLoading);
        // A new adapter per view; onDestroyView clears the previous one's subscriptions.
        adapter = new LiveSetsAdapter(activeListener, publishedListener);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // When EndlessScrollListener calls onLoadMore, the adapter requests the next page, itself
        // skipping the call while a request is live or no page remains.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore() {
                adapter.loadLiveSets();
            }
        });

        swipeRefresh = view.findViewById(R.id.swipe_refresh_container);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.refresh();
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposes the adapter's subscriptions so the source stops feeding a list whose views are
        // gone.
        adapter.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with detach in onPause; attach runs again on every resume.
        presenter.attach(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.detach();
    }

    private void injectDependencies() {
        App.instance.getAppComponentGraph().getLiveSetsComponent().injectView(this);
    }

    @Override
    public void showLoading() {
        // Stops the swipe spinner so only the central progress bar signals loading.
        swipeRefresh.setRefreshing(false);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        problemView.hide();
    }

    @Override
    public void showLiveSets(PagedTracks<LiveSet> liveSets) {
        problemView.hide();
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // setSource clears rows from any earlier source before subscribing to the new one.
        adapter.setSource(liveSets);
    }

    /**
     * Each problem state hides the progress bar and list and lets problemView show the message;
     * the swipe spinner is left as it is.
     */
    @Override
    public void showNoInternet() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        problemView.showNoInternet();
    }

    @Override
    public void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        problemView.showEmpty();
    }

    @Override
    public void showServerError() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        problemView.showServerError();
    }

    @Override
    public void showConnectionError() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        problemView.showConnectionError();
    }

    @Override
    public void showConnectionErrorWithRetry() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        // Both actions leave this screen through openMainScreen, with tab positions 1 and 0.
        problemView.showConnectionErrorWithActions(this::onRetryFromConnectionError, this::onOpenLiveSetsFromError);
    }

    private void onRetryFromConnectionError(View view) {
        openMainScreen(view.getContext(), 1);
    }

    private void onOpenLiveSetsFromError(View view) {
        openMainScreen(view.getContext(), 0);
    }

    @Override
    public void showServerErrorWithRetry() {
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        problemView.showServerErrorWithActions(this::onRetryFromServerError, this::onOpenLiveSetsFromServerError);
    }

    private void onRetryFromServerError(View view) {
        openMainScreen(view.getContext(), 1);
    }

    private void onOpenLiveSetsFromServerError(View view) {
        openMainScreen(view.getContext(), 0);
    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities above
     * it are finished.
     */
    private void openMainScreen(Context context, int tabPosition) {
        Intent intent = MainActivity.sectionIntent(context, tabPosition);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void openPublishedLiveSet(PublishedLiveSet publishedLiveSet) {
        // Skipped when the fragment has no activity.
        if(getActivity() != null){
            Intent intent = new Intent(getActivity(), PublishedLiveSetTracksActivity.class);
            // The key matches the one PublishedLiveSetTracksActivity reads first in onCreate.
            intent.putExtra("published_live_set", publishedLiveSet);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void openActiveLiveSet(ActiveLiveSet activeLiveSet) {
        Intent intent = new Intent(getContext(), ActiveLiveSetActivity.class);
        intent.putExtra("extra_active_liveset", activeLiveSet);
        startActivity(intent);
    }
}
