/*
 * Screen for one live set passed in the launching intent: it shows the set's header and track list
 * and lets the user download or remove the whole set. A detail presenter loads the tracks and
 * calls back with the list, count and size. A download presenter, keyed by "live_" plus the set
 * id, drives saving, downloading and the download menu state. Both presenters are attached in
 * onStart and detached in onStop, and the download service reports back through a DownloadReceiver
 * listener under the same key.
 */
package com.app.livesets.presentation;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Tools;
import com.app.analytics.EventLogger;
import com.app.analytics2.StringCache;
import com.app.custom.liveset.LiveSetProblemView;
import com.app.livesets.di.LiveSetTracksComponent;
import com.app.livesets.di.LiveSetTracksModule;
import com.app.livesets.model.CancelDownloadDialog;
import com.app.livesets.model.CheckedState;
import com.app.livesets.model.LiveSet;
import com.app.livesets.model.LiveSetInfoDialog;
import com.app.livesets.model.LiveSetTrackItem;
import com.app.services.DownloadManager;
import com.app.services.downloader.receiver.DownloadReceiver;
import com.app.services.downloader.service.DownloadService;
import com.app.ui.activity.MainActivity;
import com.app.ui.fragments.ZNPlayerFragmentActivity;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

import java.util.List;

import net.solnoto.mobile.ui.player.MiniPlayerView;

public class PublishedLiveSetTracksActivity extends ZNPlayerFragmentActivity implements TracksContract.View2, LiveSetDetailContract.View2 {
    /**
     * presenter, downloadPresenter, analytics and adapter are never assigned in this class;
     * injectDependencies runs before adapter and presenter are first used in onCreate.
     */
    protected LiveSetDetailContract.Presenter presenter;
    protected TracksContract.Presenter downloadPresenter;
    protected EventLogger analytics;

    private TextView nameView;
    private TextView countView;
    private TextView sizeView;
    private ImageView imageView;
    private LiveSetProblemView problemView;
    private RecyclerView tracksRecycler;
    private View titleView;

    private MiniPlayerView miniPlayer;

    /**
     * Read from the intent once in onCreate; its id forms the download key, e.g. id 42 gives
     * "live_42".
     */
    private LiveSet liveSet;

    protected LiveSetTracksAdapter adapter;

    /**
     * Null until onCreateOptionsMenu runs, which setDownloadState guards against.
     */
    private MenuItem downloadItem;
    private MenuItem cancelItem;

    @Override
    protected MiniPlayerView getMiniPlayerView () {
        return miniPlayer;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_published_liveset);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar(toolbar);
        problemView = findViewById(R.id.live_set_connection_problem_view);
        miniPlayer = (MiniPlayerView) findViewById(R.id.mini_player);
        Intent intent = getIntent();
        // The published-set extra is tried first, then the active-set one; with neither, the
        // activity finishes.
        liveSet = intent.getParcelableExtra("published_live_set");
        if(liveSet == null)
            liveSet = intent.getParcelableExtra("active_live_set");

        if(liveSet != null) {
            if(liveSet.getId() == -1)
                finish();
            injectDependencies();
            adPlace = (RelativeLayout) findViewById(R.id.adPlace);
            problemView = (LiveSetProblemView) findViewById(R.id.live_set_connection_problem_view);
            miniPlayer = (MiniPlayerView) findViewById(R.id.mini_player);

            tracksRecycler = findViewById(R.id.tracks_recycler);
            tracksRecycler.setHasFixedSize(true);
            tracksRecycler.setLayoutManager(new LinearLayoutManager(this));
            // The adapter must already be injected here; the header is added to it before any
            // tracks arrive.
            tracksRecycler.setAdapter(adapter);
            // Inflated without a parent and added to the adapter as a header row; the name, count,
            // size and image views live inside it.
            titleView = getLayoutInflater().inflate(R.layout.published_live_set_title, null);
            adapter.addHeaderView(titleView);
            countView = titleView.findViewById(R.id.tracks_count);
            sizeView = titleView.findViewById(R.id.tracks_size);
            nameView = titleView.findViewById(R.id.liveset_name);
            imageView = titleView.findViewById(R.id.liveset_image);

            nameView.setText(liveSet.getName());
            String url = liveSet.getImageUrl();
            // Cancels any pending request for the header image before loading; the default image
            // covers both loading and failure, and stands in when the URL is empty.
            Picasso.with(App.instance.getApplicationContext()).cancelRequest(imageView);
            if (!Tools.isEmptyText(url)) {
                Picasso.with(App.instance.getApplicationContext()).load(url)
                        .placeholder(R.drawable.ic_default_live_set_image)
                        .error(R.drawable.ic_default_live_set_image)
                        .into(imageView, new com.squareup.picasso.Callback.EmptyCallback());
            } else {
                imageView.setImageResource(R.drawable.ic_default_live_set_image);
            }
            // Requested here in onCreate, before onStart attaches this activity as the presenter's
            // view.
            presenter.loadTracks(liveSet.getId());
        } else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_download:
            // Download and cancel share one startDownload call; which action follows is not
            // decided here.
            case R.id.action_cancel:
                downloadPresenter.startDownload();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.published_live_set_menu, menu);
        // Keeps both items so setDownloadState and hideMenuItems can toggle their visibility
        // later.
        downloadItem = menu.findItem(R.id.action_download);
        cancelItem = menu.findItem(R.id.action_cancel);
        return true;
    }

    private void injectDependencies() {
        // Builds a fresh component per activity around the support fragment manager and fills the
        // injected fields.
        LiveSetTracksComponent.builder().module(new LiveSetTracksModule(
                getSupportFragmentManager())).build().inject(this);
    }

    @Override
    protected void onStart () {
        super.onStart();
        presenter.attach(this);
        // Same key format as saveTracks, saveLiveSet, setDownloadAll and the receiver listener
        // use.
        downloadPresenter.attach(this, "live_" + liveSet.getId());
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.detach();
        downloadPresenter.detach();
    }

    @Override
    public void showTracks(List<LiveSetTrackItem> trackItems) {
        problemView.hide();
        tracksRecycler.setVisibility(View.VISIBLE);
        // The adapter gets its own list copy, so later changes to the presenter's list do not
        // reach it.
        adapter.setItems(new java.util.ArrayList<>(trackItems));
        // Saves the adapter's tracks under this set's key each time the list is shown.
        downloadPresenter.saveTracks("live_" + liveSet.getId(), adapter.getTracks());
    }

    @Override
    public void showTracksCount(String count) {
        countView.setText(count);
    }

    @Override
    public void showTracksSize(String size) {
        sizeView.setText(size);
    }

    @Override
    public void showLoading() {
        tracksRecycler.setVisibility(View.GONE);
        problemView.showEmpty();
    }

    @Override
    public void showNoInternet() {
        tracksRecycler.setVisibility(View.GONE);
        problemView.showServerError();
    }

    @Override
    public void showEmpty() {
        tracksRecycler.setVisibility(View.GONE);
        problemView.showConnectionError();
    }

    @Override
    public void showError() {
        tracksRecycler.setVisibility(View.GONE);
        problemView.showConnectionErrorWithActions(this::onErrorRetryClicked, this::onErrorActionClicked);
    }

    private void onErrorRetryClicked(View view) {
        openMainScreen(1);
    }

    private void onErrorActionClicked(View view) {
        openMainScreen(1);
    }

    private void openMainScreen(int tabPosition) {
        Intent intent = MainActivity.sectionIntent(this, tabPosition);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDownloadAllClicked() {
        // Without a network, a short toast explains and no dialog opens.
        if(!Tools.isNetworkAvailable(this)){
            Toast.makeText(this, getString(R.string.cannot_download_without_internet_connective),Toast.LENGTH_SHORT).show();
            return;
        }
        // Name, count and size are read from the header views, so they show whatever onCreate and
        // the last showTracksCount and showTracksSize calls set.
        String name = nameView.getText().toString();
        String tracksCount = countView.getText().toString();
        String tracksSize = sizeView.getText().toString();
        LiveSetInfoDialog liveSetInfoDialog = new LiveSetInfoDialog(name, tracksCount, tracksSize);
        // Only the dialog's confirm handler starts downloadAll.
        liveSetInfoDialog.buildDialog(this, (dialog, which) -> {
            downloadAll(name, dialog, which);
        }, null).show();
    }

    private void downloadAll(String name, DialogInterface dialog, int which) {
        // Logs the set name as the musicset_name parameter before handing the whole set, its image
        // URL, tracks and artwork position to the download presenter.
        StringCache params = new StringCache();
        params.put("musicset_name", name);
        analytics.logEvent("download_all_liveset", params);
        downloadPresenter.saveLiveSet("live_" + liveSet.getId(), liveSet.getName(), liveSet.getImageUrl(), adapter.getTracks(),
                adapter.getArtworkPosition());
    }

    @Override
    public void showRemoveDialog() {
        // Starts unchecked; the dialog gets the same object, so removeLiveSet reads whatever it
        // holds when the dialog's handler fires.
        CheckedState checkedState = new CheckedState(false);
        new CancelDownloadDialog().buildDialog(this, (dialog, which) -> {
            removeLiveSet(checkedState, dialog, which);
        }, null, checkedState).show();
    }

    private void removeLiveSet(CheckedState checkedState, DialogInterface dialog, int which) {
        downloadPresenter.setDownloadAll("live_" + liveSet.getId(), checkedState.getChecked());
    }

    @Override
    public void onDownloadsChanged() {
        // Redraws every row, then asks the DownloadManager singleton to refresh.
        adapter.notifyDataSetChanged();
        DownloadManager.getInstance().refresh();
    }

    @Override
    public void showDownloadDisabled() {
        Toast.makeText(this, getResources().getString(R.string.dialog_musicset_text_download_disible),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showDownloadInProgress() {
        Toast.makeText(this, getResources().getString(R.string.dialog_musicset_text_download_yet),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public String captureImage () {
        // Builds the header image's drawing cache, saves that bitmap through Tools and frees the
        // cache; the returned path comes from saveBitmapToCache.
        imageView.buildDrawingCache();
        String path = Tools.saveBitmapToCache(this, imageView.getDrawingCache());
        imageView.destroyDrawingCache();
        return path;
    }

    @Override
    public void startDownloadService() {
        // Registration comes before DownloadService.start, so the listener is in place before the
        // service gets the receiver.
        DownloadReceiver receiver = DownloadReceiver.getInstance(this);
        receiver.addListener(this::stopDownload, "live_" + liveSet.getId());
        DownloadService.start(this, receiver.getResultReceiver());
    }

    /**
     * Ignores the done flag: finished or not, the presenter's download is cancelled.
     */
    private void stopDownload(boolean done) {
        downloadPresenter.cancelDownload();
    }

    @Override
    public void cancelDownloadTask() {
        // Checks isInitialized first so getInstance is not called just to remove a listener.
        if(DownloadReceiver.isInitialized())
            DownloadReceiver.getInstance(this).removeListener("live_" + liveSet.getId());
    }

    @Override
    public void setDownloadState(boolean isInProgress) {
        // Shows exactly one of the two items; does nothing until the menu exists.
        if (cancelItem != null && downloadItem != null) {
            downloadItem.setVisible(!isInProgress);
            cancelItem.setVisible(isInProgress);
        }
    }

    @Override
    public void hideMenuItems() {
        downloadItem.setVisible(false);
        cancelItem.setVisible(false);
    }
}
