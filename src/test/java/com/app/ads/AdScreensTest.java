package com.app.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.adapters.AdInterleavingAdapter;
import com.app.ads.settings.AdConfig;
import com.app.ads.view.HtmlAdView;
import com.app.stubserver.StubServer;
import com.app.tools.AppFlags;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.ZInterstitialActivity;
import com.app.ui.similiars.SimiliarTracksActivity;
import com.rumuz.app.R;

import digital.box.AudioAdManager;

import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The ads on the app's screens, started from StartScreen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @After
    public void tearDown() {
        StubServer.serveHouseAd(null);
        AudioAdManager.release();
        AppFlags.audioAdUrl = null;
        com.app.TestPurchases.clear();
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private long served(String request) {
        return rule.server().requests().stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void theHouseBannerShowsInTheMainScreensAdPlace() throws Exception {
        StubServer.serveHouseAd("<p>House banner</p>");
        MainActivity main = StartTest.startApp();
        RelativeLayout adPlace = main.findViewById(R.id.adPlace);
        waitFor(() -> adPlace.getChildCount() == 1 && served("GET /mobad01/show") > 0);
        assertTrue(adPlace.getChildAt(0) instanceof HtmlAdView);
        assertEquals(View.VISIBLE, adPlace.getVisibility());
    }

    /** Opens the similar tracks over the main screen and goes back, as the system runs it. */
    private static void openAndCloseAScreen(ActivityController<MainActivity> main) {
        main.pause();
        ActivityController<SimiliarTracksActivity> screen = Robolectric.buildActivity(SimiliarTracksActivity.class,
                new Intent(App.instance, SimiliarTracksActivity.class).putExtra("similiar_tracks_artist_id_extra", 1003L)).setup();
        screen.get().finish();
        screen.pause();
        main.resume();
        screen.stop().destroy();
    }

    private static boolean started(MainActivity main, Class<?> screen) {
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return true;
        }
        return false;
    }

    @Test
    public void closingAScreenShowsTheInterstitialWhenItsTimeHasCome() throws Exception {
        App app = App.instance;
        app.getLyricsStore().setInterstitialFirstLaunchTime(0);
        app.getLyricsStore().setTimeLastShowAd(1);
        app.getLyricsStore().setInterstitialPeriod(0);
        StubServer.serveHouseAd("<p>House interstitial</p>");
        ActivityController<MainActivity> main = StartTest.launch();
        assertFalse(started(main.get(), ZInterstitialActivity.class));
        openAndCloseAScreen(main);
        boolean[] shown = {false};
        waitFor(() -> shown[0] |= started(main.get(), ZInterstitialActivity.class));
        // Shown: the next one waits its period from now; the audio ads (the server's address) are set up alongside.
        assertTrue(app.getLyricsStore().getTimeLastShowAd() > 1);
        assertTrue(AudioAdManager.isInitialized());
        assertTrue(AudioAdManager.isAdDue());
    }

    @Test
    public void aSubscribedUserSeesNoBannerNorInterstitial() throws Exception {
        com.app.TestPurchases.buy();
        App.instance.getLyricsStore().setInterstitialFirstLaunchTime(0);
        App.instance.getLyricsStore().setTimeLastShowAd(1);
        App.instance.getLyricsStore().setInterstitialPeriod(0);
        StubServer.serveHouseAd("<p>House ad</p>");
        ActivityController<MainActivity> main = StartTest.launch();
        openAndCloseAScreen(main);
        StartTest.waitForSync();
        RelativeLayout adPlace = main.get().findViewById(R.id.adPlace);
        assertEquals(0, adPlace.getChildCount());
        assertEquals(View.GONE, adPlace.getVisibility());
        assertFalse(started(main.get(), ZInterstitialActivity.class));
        assertFalse(AudioAdManager.isInitialized());
    }

    @Test
    public void theFirstInterstitialWaitsTheServersFirstLaunchTime() throws Exception {
        StubServer.serveHouseAd("<p>House interstitial</p>");
        ActivityController<MainActivity> main = StartTest.launch();
        AdConfig ads = App.instance.getLyricsStore();
        openAndCloseAScreen(main);
        StartTest.waitForSync();
        assertFalse(started(main.get(), ZInterstitialActivity.class));
        // The wait counts from the first close: the server's 60 s, not the app's 12 hours.
        long opens = ads.getTimeLastShowAd() + ads.getInterstitialPeriod() - System.currentTimeMillis() / 1000;
        assertTrue(String.valueOf(opens), opens > 55 && opens <= 60);

        ads.setTimeLastShowAd(ads.getTimeLastShowAd() - 61);
        openAndCloseAScreen(main);
        boolean[] shown = {false};
        waitFor(() -> shown[0] |= started(main.get(), ZInterstitialActivity.class));
    }

    @Test
    public void theBannerComesAgainAfterTheServersInterval() throws Exception {
        StubServer.serveHouseAd("<p>House banner</p>");
        ActivityController<MainActivity> main = StartTest.launch();
        RelativeLayout adPlace = main.get().findViewById(R.id.adPlace);
        int[] shown = {0};
        adPlace.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                shown[0]++;
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            main.pause().resume();
            waitFor(() -> shown[0] == 1);
            clock.advanceTimeBy(59, TimeUnit.SECONDS);
            StartTest.waitForSync();
            assertEquals(1, shown[0]);
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            waitFor(() -> shown[0] == 2);
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
    }

    /** No ad network fills a native ad here (none of the house ones is native): the list's slot stays empty. */
    @Test
    public void theTrackListKeepsItsNativeAdSlotHiddenWhileNoNetworkFills() {
        App.instance.getLyricsStore().setNativeAdInitial(2);
        MainActivity main = StartTest.startApp();
        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        assertTrue(((AdInterleavingAdapter<?>) list.getAdapter()).isAdPosition(2));
        View slot = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(0, ((ViewGroup) slot).getChildCount());
        assertEquals(View.GONE, slot.getVisibility());
    }
}
