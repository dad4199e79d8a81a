package com.app.ui.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.App;
import com.app.Logger;
import com.app.adapters.HeaderFooterRecyclerAdapter;
import com.app.adapters.TrackCursorAdapter;
import com.app.api.ApiClient;
import com.app.api.CursorLoaderTask;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.DownloadManager;
import com.app.tools.TrackDatabaseHelper;
import com.rumuz.app.R;

/**
 * The downloads tab of "My music": the tracks of the local storage's list type (4: failed, queued
 * and downloaded tracks, in that order), grouped under a title per download state. The list is read
 * again whenever DownloadManager reports a change (a download queued, finished, failed or
 * cancelled) and when a track is downloaded or deleted.
 */
public class DownloadsFragment extends AbstractTrackListFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, DownloadManager.Listener {
    private static final String TAG = DownloadsFragment.class.getName();
    private TrackCursorAdapter adapter;
    private int listType = 4;

    /**
     * The list type is both the loader id and the first argument of the local storage query.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPlaylist();
            }
        });
        DownloadManager.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reloadPlaylist();
    }

    @Override
    public void onDestroyView() {
        DownloadManager.getInstance().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (adapter != null && adapter.showRetryDialog() != null) {
            adapter.showRetryDialog().close();
        }
        super.onDestroy();
    }

    @Override
    public void onDownloadsChanged() {
        reloadPlaylist();
    }

    @Override
    public ApiClient getDataLoader() {
        return adapter;
    }

    @Override
    protected HeaderFooterRecyclerAdapter getListAdapter() {
        return adapter;
    }

    @Override
    public void refreshContent() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            reloadPlaylist();
        }
    }

    @Override
    protected void reloadPlaylist() {
        // A change reported after the view is gone is dropped; the next view reads the list anew.
        if (isAdded() && getView() != null) {
            LoaderManager.getInstance(this).restartLoader(listType, null, this);
        }
    }

    @Override
    protected void onTrackDownloaded() {
        reloadPlaylist();
    }

    @Override
    protected void onTrackDeleted() {
        reloadPlaylist();
    }

    @Override
    void loadNextPage() {
        // The whole list comes in one cursor.
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        final int type = listType;
        return new CursorLoaderTask(getContext()) {
            @Override
            protected Cursor loadCursor() {
                return App.instance.getLocalStorage().queryTracks(type, "");
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        try {
            refreshLayout.setRefreshing(false);
            loadingProgress.setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new TrackCursorAdapter(getActivity(), app.getBackup(), controller, trackPager,
                        "download_status", app.getLoginView(),
                        new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app), app.getContentResolver()),
                        playlistStore);
                setAdapter(adapter);
            }
            adapter.swapCursor(cursor);
            if (cursor == null || cursor.getCount() == 0) {
                showEmptyState(R.string.save_tracks_not_found, R.drawable.ic_empty_saved_tracks);
            } else {
                hideEmptyState();
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
