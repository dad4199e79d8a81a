package ru.telvetro.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.app.ServerRule;
import com.app.stubserver.StubServer;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import ru.telvetro.sdk.ad.InterstitialActivity;

/** The interstitial's clock is the device's (System.currentTimeMillis): its package runs instrumented, so the test's clock drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru.telvetro.sdk.ad")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoAdTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // The device plays any media file as 12 s long.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(12000, 0));
        AdSdk.init(app);
        IntentFilter filter = new IntentFilter();
        for (String e : new String[]{"started", "stopped", "load.error"}) filter.addAction("ru.telvetro.sdk.event.ad." + e);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getAction().replace("ru.telvetro.sdk.event.ad.", ""));
            }
        }, filter);
    }

    @After
    public void noAd() {
        StubServer.serveVastAd(0, 0);
    }

    private <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    @Test
    public void vastAdPlaysInTheInterstitialIsSkippedAndItsTrackersReachTheServer() throws Exception {
        StubServer.serveVastAd(12, 4);
        AdSdk.forId("player").loadAd();

        Intent open = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(InterstitialActivity.class.getName(), open.getComponent().getClassName());
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, open).setup().get();
        TextView skip = screen.findViewById(R.id.vast_text);
        assertEquals("Skip in 4 sec", skip.getText().toString());
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.vast_banner_image)).getDrawable());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals("Skip ad", skip.getText().toString());
        screen.findViewById(R.id.vast_plate).performClick();
        assertTrue(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "stopped"), events);

        List<String> expected = new ArrayList<>();
        for (String e : new String[]{"impression", "creativeView", "start", "firstQuartile", "skipAd"}) expected.add("GET /vastsdk/track/" + e);
        await(() -> rule.server().requests().containsAll(expected));
        assertFalse(rule.server().requests().contains("GET /vastsdk/track/complete"));
    }

    @Test
    public void anEmptyVastDocumentIsNoFillAndOpensNothing() throws Exception {
        AdSdk.forId("nofill").loadAd();
        await(() -> events.contains("load.error"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(rule.server().requests().contains("GET /vastsdk/vast"));
    }
}
