package com.app.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.adapters.MainTabsAdapter;
import com.app.adapters.TrackCursorAdapter;
import com.app.api.client.ServiceFactory;
import com.app.cache.TrackCache;
import com.app.playlist.PlaylistDialogsTest;
import com.app.services.downloader.DownloadServiceTest;
import com.app.services.downloader.service.DownloadService;
import com.app.tools.AppPreferences;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.TrackDownloads;
import com.app.tools.TrackParser;
import com.app.track_menu.TrackMenuActivity;
import com.app.ui.activity.MainActivity;
import com.app.ui.musicsets.MusicSetFragmentTest;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rumuz.app.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.app.search.SearchTest.row;
import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class DownloadsFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private App app;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() {
        app = App.instance;
        // Tracks of earlier tests stay in the process-wide cache with their download state
        for (Track cached : new java.util.ArrayList<>(TrackCache.getInstance().getCachedTracks())) {
            TrackCache.getInstance().remove(cached);
        }
        AppPreferences.setCurrentPath(app, new File(app.getCacheDir(), "downloads-" + System.nanoTime()).getPath());
        StartTest.runPlaybackService();
    }

    private Track track(long id) throws Exception {
        String body = ServiceFactory.createMainApi(app.getAnalyticsLogger())
                .getTrack(id, app.getApiToken()).execute().body().string();
        return TrackParser.parseTrack(new JSONObject(body).getJSONObject("track"));
    }

    private static List<String> tabLists(MainActivity main) {
        View page = main.getFragment().getView();
        return page == null ? new ArrayList<>() : StartTest.visibleTexts(page.findViewById(R.id.list));
    }

    /** Hands the intents the app started to the download service, as the system would. */
    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        ShadowApplication shadow = shadowOf((Application) app);
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Intent intent;
            while ((intent = shadow.getNextStartedService()) != null) {
                if (DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                    if (service == null) {
                        service = Robolectric.buildService(DownloadService.class, intent).create();
                    }
                    service.withIntent(intent).startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("finished in time", done.getAsBoolean());
    }

    /** The first tab of "My music", as the main screen's pager makes it. */
    private RecyclerView openDownloadsTab() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DownloadsFragment fragment = (DownloadsFragment) new MainTabsAdapter(activity.getSupportFragmentManager()).getItem(0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return fragment.getView().findViewById(R.id.list);
    }

    private static int stateOf(RecyclerView list, long mediaId) {
        TrackCursorAdapter adapter = (TrackCursorAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getDataCount(); i++) {
            if (adapter.getTrack(i) != null && adapter.getTrack(i).getMediaId() == mediaId) {
                return adapter.getTrack(i).getDownloadState().ordinal();
            }
        }
        return -1;
    }

    private static boolean readyInCursor(TrackCursorAdapter adapter, long mediaId) {
        android.database.Cursor cursor = adapter == null ? null : adapter.showRetryDialog();
        if (cursor == null || cursor.isClosed()) {
            return false;
        }
        for (cursor.moveToPosition(-1); cursor.moveToNext(); ) {
            if (cursor.getLong(cursor.getColumnIndex("track_id")) == mediaId) {
                return cursor.getInt(cursor.getColumnIndex("download_status")) == Track.DownloadState.READY.ordinal();
            }
        }
        return false;
    }

    @Test
    public void aDownloadShowsQueuedAndThenOnTheDeviceWhenItFinishes() throws Exception {
        RecyclerView list = openDownloadsTab();
        Track track = track(1003);

        TrackDownloads.startDownload(app, track, null, false, app.getBackup());
        runUntil(() -> stateOf(list, 1003) >= 0);
        // the list is read again from the storage once the service reports the file written
        runUntil(() -> readyInCursor((TrackCursorAdapter) list.getAdapter(), 1003));

        assertEquals(Track.DownloadState.READY.ordinal(), stateOf(list, 1003));
        assertTrue(((TrackCursorAdapter) list.getAdapter()).getSectionTitleCount() >= 1);
    }

    @Test
    public void aTrackDownloadedEarlierIsListedWhenTheTabOpens() throws Exception {
        Track track = track(1006);
        track.setPath(new File(app.getCacheDir(), "earlier.mp3").getPath());
        track.setDownloadState(Track.DownloadState.READY);
        TrackDatabaseHelper.getInstance(app).getWritableDatabase().insert("tracks", null,
                TrackDatabaseHelper.trackContentValues(track));

        RecyclerView list = openDownloadsTab();
        runUntil(() -> stateOf(list, 1006) == Track.DownloadState.READY.ordinal());
    }

    /** From the start: with the server back, the failed downloads' retry downloads them and the tab lists them on the device. */
    @Test
    public void failedDownloadsRetriedFromTheTabAreListedOnTheDevice() throws Exception {
        MainActivity main = StartTest.startApp();
        RecyclerView popular = main.getFragment().getView().findViewById(R.id.list);
        waitFor(() -> row(popular, 1001) != null && row(popular, 1003) != null);
        Track paperLanterns = new Track(1, 1001);
        Track glassCity = new Track(1, 1003);
        // The server is down: each track's first request (its lyrics) fails.
        rule.useBaseUrl("http://127.0.0.1:1/");
        row(popular, 1001).binding.trackRow.downloadButton.performClick();
        row(popular, 1003).binding.trackRow.downloadButton.performClick();
        waitFor(() -> DownloadServiceTest.status(paperLanterns) == Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal()
                && DownloadServiceTest.status(glassCity) == Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal());

        rule.useBaseUrl(rule.server().baseUrl());
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_my_music, 0);
        StartTest.waitForSync();
        final RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        waitFor(() -> list.findViewById(R.id.header_right_text) != null && list.findViewById(R.id.header_right_text).isShown());
        list.findViewById(R.id.header_right_text).performClick();
        // The tab shows "On the device" once the first one is ready: both are awaited.
        runUntil(() -> DownloadServiceTest.status(paperLanterns) == Track.DownloadState.READY.ordinal()
                && DownloadServiceTest.status(glassCity) == Track.DownloadState.READY.ordinal()
                && StartTest.visibleTexts(list).contains("On the device")
                && !StartTest.visibleTexts(list).contains("Failed downloads"));
    }

    /** From the start: "Yes" to a saved track's delete (its set playlist's row menu) removes the file and the tab's row. */
    @Test
    public void aSavedTrackDeletedFromItsMenuLeavesTheDeviceAndTheTab() throws Exception {
        MainActivity main = MusicSetFragmentTest.downloadSet("Morning Focus");
        File folder = new File(AppPreferences.getCurrentPath(app));
        File winterSonata = new File(folder, "Aurora_Strings_-_Winter_Sonata.mp3");
        runUntil(() -> winterSonata.exists() && new File(folder, "Low_Tide_Trio_-_Blue_Hour.mp3").exists());
        AppCompatActivity set = PlaylistDialogsTest.openPlaylist(main, "Morning Focus");
        StartTest.waitForSync();
        RecyclerView tracks = set.findViewById(R.id.track_list);
        tracks.measure(0, 0);
        tracks.layout(0, 0, 480, 2000);
        for (int i = 0; i < tracks.getChildCount(); i++) {
            if (StartTest.visibleTexts(tracks.getChildAt(i)).contains("Winter Sonata")) {
                tracks.getChildAt(i).findViewById(R.id.remove_from_playlist_btn).performClick();
            }
        }
        AppCompatActivity menu = Robolectric.buildActivity(TrackMenuActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        StartTest.waitForSync();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_download_or_delete).performClick();
        StartTest.waitForSync();
        DialogFragment delete = (DialogFragment) menu.getSupportFragmentManager().findFragmentByTag("TrackDeleteDialog");
        ((AlertDialog) delete.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        StartTest.waitForSync();

        assertFalse(winterSonata.exists());
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();
        runUntil(() -> tabLists(main).contains("Blue Hour") && !tabLists(main).contains("Winter Sonata"));
        List<String> listed = tabLists(main);
        assertTrue(listed.toString(), listed.contains("Blue Hour") && !listed.contains("Winter Sonata"));
    }
}
