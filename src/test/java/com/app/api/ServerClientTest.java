package com.app.api;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.counter.LabeledCounter;
import com.app.model.Tracks;
import com.app.stubserver.StubServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static List<Object> run(SearchTrackListTask task, LabeledCounter counter) throws InterruptedException {
        final List<Object> results = new ArrayList<>();
        final boolean[] finished = {false};
        task.setListener(new TaskListener() {
            public void onStart() { }
            public void onResult(Object data) { results.add(data); }
            public void onFailure() { finished[0] = true; }
            public void onSuccess() { finished[0] = true; }
        });
        task.execute(counter);
        for (int i = 0; i < 200 && !finished[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("task finished", finished[0]);
        return results;
    }

    @Test
    public void genreSearchParsesTheTracksTheServerFound() throws Exception {
        List<Object> results = run(new SearchTrackListTask(), new LabeledCounter(1, "rock"));
        Tracks page = (Tracks) results.get(0);
        assertFalse(page.getTracks().isEmpty());
        for (Track track : page.getTracks()) {
            assertFalse(track.getTitle().isEmpty());
            assertTrue(track.getMediaId() > 0);
        }
    }

    @Test
    public void anUnknownGenreReachesTheErrorMapper() throws Exception {
        List<Object> results = run(new SearchTrackListTask(), new LabeledCounter(1, "no-such-genre"));
        assertTrue(results.get(0) instanceof ApiError);
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheRequestRepeated() throws Exception {
        MainApi api = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
        assertTrue(api.getGenre("rock", "1", App.instance.getApiToken()).execute().isSuccessful());
        String first = App.instance.getApiToken();
        assertFalse(first.isEmpty());

        StubServer.expireTokens();
        Response<ResponseBody> again = api.getGenre("rock", "1", first).execute();

        assertTrue(again.isSuccessful());
        assertTrue(again.body().string().contains("tracks"));
        assertNotEquals(first, App.instance.getApiToken());
    }

    @Test
    public void aRequestRepeatedWithARefreshedTokenKeepsItsOtherParameters() throws Exception {
        MainApi api = ServiceFactory.createMainApi(App.instance.getAnalyticsLogger());
        assertTrue(api.getGenre("rock", "1", App.instance.getApiToken()).execute().isSuccessful());
        String first = App.instance.getApiToken();

        StubServer.expireTokens();
        Response<ResponseBody> again = api.getArtistTracks(101, first, 2).execute();

        assertTrue(again.isSuccessful());
        assertTrue(again.body().string().contains("\"page\":2"));
    }

    @Test
    public void aTrackLinkIsAskedForWithTheWifiLockHeld() throws Exception {
        final boolean[] held = {false};
        com.sun.net.httpserver.HttpServer local = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress("127.0.0.1", 0), 0);
        local.createContext("/", exchange -> {
            try {
                java.lang.reflect.Field field = App.class.getDeclaredField("wifiLock");
                field.setAccessible(true);
                android.net.wifi.WifiManager.WifiLock lock = (android.net.wifi.WifiManager.WifiLock) field.get(App.instance);
                held[0] = lock != null && lock.isHeld();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        local.start();
        try {
            rule.useBaseUrl("http://127.0.0.1:" + local.getAddress().getPort() + "/");
            new TrackUrlTask().fetchTrackUrl(new Track(1, 6104, 0));
        } finally {
            local.stop(0);
        }
        assertTrue(held[0]);
    }
}
