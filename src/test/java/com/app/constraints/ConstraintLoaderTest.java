package com.app.constraints;

import static org.junit.Assert.*;

import android.os.Bundle;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.cache.TrackCache;
import com.app.constraints.loader.DefaultConstraintLoader;
import com.app.constraints.source.RemoteConstraintSource;
import com.app.constraints.state.ConstraintState;
import com.app.tools.crypto.CipherHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The rules of one track, read from the stand-in server's play answer and kept on the cached track.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstraintLoaderTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private static DefaultConstraintLoader loader(long trackId, int bundleFlags, boolean cached, boolean online) {
        return loader(ServiceFactory.createMainApi(App.instance.getAnalyticsLogger()), trackId, bundleFlags, cached, online);
    }

    private static DefaultConstraintLoader loader(MainApi api, long trackId, int bundleFlags, boolean cached, boolean online) {
        Bundle bundle = new Bundle();
        bundle.putLong("track_uid", trackId);
        bundle.putParcelable("track_constraint_rules", new ConstraintRules.Builder().addFlag(bundleFlags).build());
        bundle.putBoolean("cached_track", cached);
        App app = App.instance;
        RemoteConstraintSource source = new RemoteConstraintSource(bundle,
                api, app.getTokenProvider(),
                CipherHelper.getInstance(), "Track");
        return new DefaultConstraintLoader(source, () -> online, TrackCache.getInstance());
    }

    private static String error(DefaultConstraintLoader loader) {
        try {
            loader.load().blockingGet();
            fail("no error");
            return null;
        } catch (RuntimeException e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            return cause.getMessage();
        }
    }

    @Test
    public void rulesFromTheServerAreStoredOnTheCachedTrack() {
        Track track = new Track(0, 1008);
        TrackCache.getInstance().put(track);

        ConstraintState state = loader(1008, 0, false, true).load().blockingGet();

        assertTrue(state.isPremiumPlaybackAllowed());
        assertTrue(state.isPremiumCacheAllowed());
        assertFalse(state.isFreemiumPlaybackAllowed());
        assertFalse(state.isFreemiumDownloadAllowed());
        assertTrue(track.getConstraintRules().hasFlag(16));
        assertFalse(track.getConstraintRules().hasFlag(4));
        TrackCache.getInstance().remove(track);
    }

    @Test
    public void explicitRulesFromTheScreenAreUsedAsTheyAre() {
        ConstraintState state = loader(999999, 1 | 4, true, true).load().blockingGet();
        assertTrue(state.isFreemiumPlaybackAllowed());
        assertFalse(state.isPremiumPlaybackAllowed());
        assertTrue(state.isCached());
    }

    @Test
    public void anUnknownTrackComesBackWithoutRights() {
        ConstraintState state = loader(999999, 0, false, true).load().blockingGet();
        assertTrue(state.isRegionallyRestricted());
        assertFalse(state.isFreemiumPlaybackAllowed());
    }

    @Test
    public void aFailedRequestIsAConnectionProblem() {
        MainApi wrongPlace = new Retrofit.Builder().baseUrl(rule.server().baseUrl() + "no/such/api/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(MainApi.class);
        assertEquals("connection_problem", error(loader(wrongPlace, 1008, 0, false, true)));
    }

    @Test
    public void offlineASavedTrackAndAnOnlineTrackFailApart() {
        assertEquals("offline_zaes", error(loader(1008, 0, true, false)));
        assertEquals("no_internet_connection", error(loader(1008, 0, false, false)));
    }
}
