package com.app.services.downloader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.api.client.ServiceFactory;
import com.app.cache.TrackCache;
import com.app.services.CommonResultReceiver;
import com.app.services.downloader.service.DownloadService;
import com.app.tools.AppPreferences;
import com.app.tools.TrackDatabaseHelper;
import com.app.tools.TrackParser;
import com.sun.net.httpserver.HttpServer;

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
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private App app;
    private File folder;
    private final List<Integer> codes = new ArrayList<>();
    private final List<Bundle> results = new ArrayList<>();
    private ServiceController<DownloadService> service;

    @Before
    public void setUp() {
        app = (App) App.getAppContext();
        folder = new File(app.getCacheDir(), "downloads-" + System.nanoTime());
        AppPreferences.setCurrentPath(app, folder.getPath());
        // Tracks of earlier tests stay in the process-wide cache with their download state
        for (Track cached : new ArrayList<>(TrackCache.getInstance().getCachedTracks())) {
            TrackCache.getInstance().remove(cached);
        }
        CommonResultReceiver receiver = new CommonResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.setReceiver((code, data) -> {
            codes.add(code);
            results.add(data);
        });
        DownloadService.setResultReceiver(app, receiver);
    }

    private Track track(long id) throws Exception {
        String body = ServiceFactory.createMainApi(app.getAnalyticsLogger())
                .getTrack(id, app.getApiToken()).execute().body().string();
        return TrackParser.parseTrack(new JSONObject(body).getJSONObject("track"));
    }

    /**
     * Hands the intents the app started for the download service to it, as the system would; the
     * service is made at the first one when none is given. Returns it (null while none came).
     */
    public static ServiceController<DownloadService> deliverStartedServices(ServiceController<DownloadService> service) {
        ShadowApplication shadow = shadowOf((Application) App.getAppContext());
        Intent intent;
        while ((intent = shadow.getNextStartedService()) != null) {
            if (!DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(DownloadService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
        }
        return service;
    }

    private void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            service = deliverStartedServices(service);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("finished in time: " + codes + " " + results, done.getAsBoolean());
    }

    /** The download status the downloads provider holds for the track, -1 if it holds none. */
    public static int status(Track track) {
        Cursor cursor = App.getAppContext().getContentResolver().query(DownloaderContentProvider.TRACKS_URI, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (cursor.getLong(cursor.getColumnIndex("track_id")) == track.getMediaId()) {
                    return cursor.getInt(cursor.getColumnIndex("download_status"));
                }
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    @Test
    public void aTrackIsDownloadedIntoTheChosenFolderAndReported() throws Exception {
        Track track = track(1001);

        assertTrue(DownloadService.downloadTrack(app, track, null));
        assertEquals(Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal(), status(track));
        runUntil(() -> codes.contains(203));

        File file = new File(folder, "The_Quiet_Hours_-_Paper_Lanterns.mp3");
        assertTrue(file.length() > 0);
        assertEquals(Track.DownloadState.READY.ordinal(), status(track));
        Bundle done = results.get(codes.indexOf(203));
        assertEquals(track.getKey(), done.getString("extra_track_uid"));
        assertEquals(file.getPath(), done.getString("extra_local_path"));
        assertTrue(codes.contains(202));
    }

    @Test
    public void aSecondFileOfTheSameNameGetsANumber() throws Exception {
        folder.mkdirs();
        assertTrue(new File(folder, "Neon_Harbor_-_Glass_City.mp3").createNewFile());

        DownloadService.downloadTrack(app, track(1003), null);
        runUntil(() -> codes.contains(203));

        assertTrue(new File(folder, "Neon_Harbor_-_Glass_City(1).mp3").length() > 0);
    }

    @Test
    public void aMusicSetIsQueuedAndReportedWhenAllItsTracksAreDone() throws Exception {
        DownloadService.enqueueTracks(app, new HashSet<>(Arrays.asList(track(1005), track(1007))), "301", false);
        runUntil(() -> codes.contains(205));

        assertEquals("301", results.get(codes.indexOf(205)).getString("extra_set_type"));
        assertTrue(new File(folder, "Maria_Solano_-_Summer_Letters.mp3").exists());
        assertTrue(new File(folder, "Low_Tide_Trio_-_Blue_Hour.mp3").exists());
    }

    @Test
    public void aTrackTheServerRefusesIsRemovedAndReportedAsRejected() throws Exception {
        // 1008 may only be cached by a paying user
        Track refused = track(1008);

        DownloadService.downloadTrack(app, refused, null);
        runUntil(() -> codes.contains(208));

        assertEquals(-1, status(refused));
        assertEquals(refused.getKey(), results.get(codes.indexOf(208)).getString("extra_track_uid"));
    }

    @Test
    public void aFailedDownloadStaysFailedUntilRetried() throws Exception {
        Track track = track(1011);
        // a link the server does not know: the stream answers 403
        track.setUrl(rule.server().baseUrl() + "audio/1011.mp3?t=unknown");

        DownloadService.downloadTrack(app, track, null);
        runUntil(() -> codes.contains(201));
        assertEquals(Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal(), status(track));

        track.setUrl(null);
        // the retry hands the service the app's own receiver
        DownloadService.restartFailedDownloads(app, false);
        runUntil(() -> status(track) == Track.DownloadState.READY.ordinal());
    }

    @Test
    public void aDownloadRefusedAfterALostConnectionEndsFailed() throws Exception {
        Track track = track(1011);
        // the first answer is cut off, the retry is refused
        HttpServer stream = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicInteger calls = new AtomicInteger();
        stream.createContext("/", exchange -> {
            if (calls.getAndIncrement() > 0) exchange.sendResponseHeaders(403, -1);
            exchange.close();
        });
        stream.start();
        try {
            track.setUrl("http://127.0.0.1:" + stream.getAddress().getPort() + "/audio/1011.mp3");
            DownloadService.downloadTrack(app, track, null);
            runUntil(() -> codes.contains(201));
            assertEquals(Track.DownloadState.FAILED_LAST_DOWNLOAD.ordinal(), status(track));
        } finally {
            stream.stop(0);
        }
    }

    @Test
    public void aCancelledTrackLeavesTheQueue() throws Exception {
        Track track = track(1001);
        DownloadService.downloadTrack(app, track, null);
        DownloadService.cancelDownload(app, track);
        runUntil(() -> codes.contains(200));

        assertEquals(-1, status(track));
        assertEquals(track.getKey(), results.get(codes.indexOf(200)).getString("extra_track_uid"));
    }
}
