package com.app.ad.ZNAd;

import static com.app.ads.AdScreensTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.app.ServerRule;
import com.app.stubserver.StubServer;
import com.app.ui.activity.ZInterstitialActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ZNAdViewTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        StubServer.serveHouseAd(null);
    }

    private ZNAdView start(int mode) {
        ZNAdView view = new ZNAdView(activity, mode, "zn-test");
        view.setListener(new ZNAdView.AdListener() {
            @Override public void onAdLoaded() { events.add("loaded"); }
            @Override public void onAdFailed() { events.add("failed"); }
        });
        view.start();
        return view;
    }

    private long shown() {
        return rule.server().requests().stream().filter(r -> r.equals("GET /mobad01/show")).count();
    }

    @Test
    public void loadsTheServedHouseAdShowsItAndOpensItFullScreen() throws Exception {
        StubServer.serveHouseAd("<p>ZN house ad</p>");
        long before = shown();
        ZNAdView view = start(0);
        waitFor(() -> events.contains("loaded") && shown() > before);
        assertTrue(view.getChildAt(0) instanceof WebView);

        view.showInActivity(activity);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZInterstitialActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("ZINTERSTITIAL_DATA").contains("ZN house ad"));
        view.release();
    }

    @Test
    public void tellsItsListenerWhenTheServerHasNoAd() throws Exception {
        ZNAdView view = start(0);
        waitFor(() -> events.contains("failed"));
        assertEquals(0, view.getChildCount());
        view.release();
    }
}
