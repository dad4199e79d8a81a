package com.app.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.FolderItem;
import com.app.Tools;
import com.app.adapters.FolderAdapter;
import com.app.adapters.HeaderFooterRecyclerAdapter;
import com.app.api.ApiClient;
import com.app.download.FolderScanTask;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.AppPreferences;
import com.app.tools.TrackDatabaseHelper;
import com.rumuz.app.R;

import java.io.File;

/**
 * The folders tab of "My music": browses the device's folders, starting at the last folder opened
 * (or the music directory), with its subfolders first and then its playable files. A folder row
 * opens that folder; the ".." row goes up one level.
 */
public class PlaylistFragment extends AbstractTrackListFragment implements FolderAdapter.FolderListener {
    private FolderAdapter adapter;
    private FolderScanTask scanTask;
    private String currentPath;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPlaylist();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new FolderAdapter(getActivity(), app.getBackup(), trackPager, controller,
                new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app), app.getContentResolver()),
                app.getLoginView());
        adapter.setFolderListener(this);
        setAdapter(adapter);
        currentPath = AppPreferences.getCurrentFolderPath(getContext());
        if (currentPath == null || !new File(currentPath).isDirectory()) {
            currentPath = Tools.getMusicDirectory();
        }
        openFolder(currentPath);
    }

    @Override
    public void onDestroyView() {
        if (scanTask != null) {
            scanTask.cancel(true);
            scanTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Lists the folder: a ".." row first unless it is the file system root, then what the scan
     * finds. A scan still running for the previous folder is cancelled.
     */
    void openFolder(String path) {
        if (scanTask != null) {
            scanTask.cancel(true);
        }
        currentPath = path;
        AppPreferences.setCurrentFolderPath(getContext(), path);
        adapter.showRetryDialog();
        adapter.clearItems();
        hideEmptyState();
        if (new File(path).getParent() != null) {
            adapter.addItem(new FolderItem(new File(path, "..")));
        }
        loadingProgress.setVisibility(View.VISIBLE);
        scanTask = new FolderScanTask(true);
        scanTask.setListener(new FolderScanTask.ProgressListener() {
            @Override
            public void onProgress(int count, float totalDuration, long totalSize) {
                refreshLayout.setRefreshing(false);
                loadingProgress.setVisibility(View.GONE);
                if (adapter.getDataCount() == 0) {
                    showEmptyState(R.string.save_tracks_not_found, R.drawable.ic_empty_saved_tracks);
                }
            }

            @Override
            public void onTrackFound(FolderItem item) {
                adapter.addItem(item);
            }

            @Override
            public void onStart() {
                refreshLayout.setRefreshing(false);
            }
        });
        scanTask.execute(path);
    }

    public String getCurrentPath() {
        return currentPath;
    }

    @Override
    public void onFolderClick(FolderItem folderItem) {
        if (folderItem.isUpLink()) {
            String parent = new File(currentPath).getParent();
            if (parent != null) {
                openFolder(parent);
            }
        } else if (folderItem.getFile() != null && folderItem.getFile().isDirectory()) {
            openFolder(folderItem.getFile().getPath());
        }
    }

    @Override
    public void onFolderLongClick(FolderItem folderItem) {
        // The ".." row's button; the folder stays as it is.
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
        }
    }

    @Override
    protected void reloadPlaylist() {
        if (adapter != null && currentPath != null && isAdded()) {
            openFolder(currentPath);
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
        // A folder is listed in one scan.
    }
}
