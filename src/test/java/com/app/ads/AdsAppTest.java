package com.app.ads;

import static com.app.ads.AdScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.App;
import com.app.ServerRule;
import com.app.ads.banner.view.BannerView;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.nativead.NativeAd2;
import com.app.ads.presenter.AdViewContracts;
import com.app.tools.AppFlags;

import digital.box.AudioAdManager;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAppTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        AudioAdManager.release();
        AppFlags.audioAdUrl = null;
        com.app.TestPurchases.clear();
    }

    private long served(String request) {
        return rule.server().requests().stream().filter(r -> r.startsWith(request)).count();
    }

    /** Requests of this kind served since the given count was taken. */
    private long servedSince(long before, String request) {
        return served(request) - before;
    }

    private final AdViewContracts.AdView2 view = new AdViewContracts.AdView2() {
        @Override public Activity getActivity() { return activity; }
        @Override public void onBannerLoaded(BannerView banner) { events.add("banner"); }
        @Override public void onResumed() { events.add("resumed"); }
        @Override public void onInterstitialLoaded(Interstitial it) { events.add("interstitial"); }
    };

    @Test
    public void bannerFallsBackFromANetworkWithoutFillToTheHouseBanner() throws Exception {
        app.getLyricsStore().setString("BANNER_PRIORITY", "yandex,adzaycev");
        long ads = served("POST /mobad01/single");
        long pings = served("GET /onsh");
        Disposable banner = app.getCacheManager().loadBanner(activity).subscribe(b -> events.add("banner"));
        // Yandex has no fill; the house banner asks the ad server (no fill either), and the
        // yandex banner request was tracked.
        waitFor(() -> servedSince(ads, "POST /mobad01/single") == 1 && servedSince(pings, "GET /onsh") >= 1);
        assertTrue(events.isEmpty());
        banner.dispose();
    }

    @Test
    public void aSubscribedUserGetsNoAds() throws Exception {
        com.app.TestPurchases.buy();
        AppFlags.audioAdUrl = "http://127.0.0.1/audio";
        long ads = served("POST /mobad01");
        AdViewContracts.AdPresenterContract presenter = app.getCatalogBuilder();
        presenter.viewResumed(view);
        waitFor(() -> events.contains("resumed"));
        List<List<NativeAd2>> natives = new ArrayList<>();
        presenter.getNativeList().subscribe(natives::add);
        presenter.onViewDestroyed(view);
        presenter.viewResumed(view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, natives.get(0).size());
        assertFalse(AudioAdManager.isInitialized());
        assertEquals(0, servedSince(ads, "POST /mobad01"));
    }

    @Test
    public void subscribingStopsTheAudioAds() throws Exception {
        com.app.TestPurchases.installStore();
        AppFlags.audioAdUrl = "http://127.0.0.1/audio";
        AdViewContracts.AdPresenterContract presenter = app.getCatalogBuilder();
        presenter.viewResumed(view);
        presenter.onViewDestroyed(view);
        waitFor(AudioAdManager::isInitialized);
        com.app.TestPurchases.buy();
        presenter.viewResumed(view);
        waitFor(() -> !AudioAdManager.isInitialized() && events.contains("resumed"));
    }
}
