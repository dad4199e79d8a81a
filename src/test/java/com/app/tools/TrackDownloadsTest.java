package com.app.tools;

import static com.app.services.downloader.DownloadServiceTest.status;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.api.client.ServiceFactory;
import com.app.cache.TrackCache;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.CommonResultReceiver;
import com.app.services.DownloadManager;
import com.app.services.downloader.service.DownloadService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TrackDownloadsTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private App app;
    private File folder;
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() {
        app = (App) App.getAppContext();
        folder = new File(app.getCacheDir(), "downloads-" + System.nanoTime());
        AppPreferences.setCurrentPath(app, folder.getPath());
        for (Track cached : new ArrayList<>(TrackCache.getInstance().getCachedTracks())) {
            TrackCache.getInstance().remove(cached);
        }
    }

    private Track track(long id) throws Exception {
        String body = ServiceFactory.createMainApi(app.getAnalyticsLogger())
                .getTrack(id, app.getApiToken()).execute().body().string();
        return TrackParser.parseTrack(new JSONObject(body).getJSONObject("track"));
    }

    /** Hands the intents the app started to the service, as the system would. */
    private void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Intent intent;
            while ((intent = shadowOf((Application) app).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(DownloadService.class, intent).create();
                }
                service.withIntent(intent).startCommand(0, 1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("finished in time", done.getAsBoolean());
    }

    @Test
    public void aTrackIsDownloadedFromATrackList() throws Exception {
        final Track track = track(1001);
        final int[] changes = new int[1];
        DownloadManager.getInstance().addListener(() -> changes[0]++);
        PlaylistTrackRepository lists = new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app), app.getContentResolver());

        lists.downloadTrackWithOptions(app, track, null, false, app.getBackup(), app.getEventLogger());
        runUntil(() -> folder.list() != null && folder.list().length > 0 && status(track) == Track.DownloadState.READY.ordinal());

        assertTrue(new File(folder, "The_Quiet_Hours_-_Paper_Lanterns.mp3").length() > 0);
        assertTrue("the lists heard of it", changes[0] > 0);
    }

    @Test
    public void aRemovedLiveSetLeavesTheDownloadQueue() throws Exception {
        final List<Integer> codes = new ArrayList<>();
        final List<Bundle> results = new ArrayList<>();
        CommonResultReceiver receiver = new CommonResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver((code, data) -> {
            codes.add(code);
            results.add(data);
        });
        DownloadService.setResultReceiver(app, receiver);
        Track first = track(1005);
        Track second = track(1007);
        DownloadService.enqueueTracks(app, new HashSet<>(Arrays.asList(first, second)), "live_7", false);
        runUntil(() -> TrackDatabaseHelper.getInstance(app).isQueued("live_7"));

        // the live sets' downloader names the set it removes
        DownloadService.startDownload(app, "live_7");
        runUntil(() -> codes.contains(206));

        assertFalse(TrackDatabaseHelper.getInstance(app).isQueued("live_7"));
        for (Track track : Arrays.asList(first, second)) {
            assertNotEquals(Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal(), status(track));
        }
    }
}
