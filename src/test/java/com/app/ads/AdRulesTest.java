package com.app.ads;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.AdInterleavingAdapter;
import com.app.ads.controller.AdManager;
import com.app.ads.controller.AdSourceList;
import com.app.ads.interstitial.AbstractInterstitial;
import com.app.ads.interstitial.impl.Interstitial;
import com.app.ads.interstitial.proxy.ChainedInterstitialProxy;
import com.app.ads.nativead.ImpressionLimiter;
import com.app.ads.nativead.NativeAd2;
import com.app.ads.nativead.NativeAdManager;
import com.app.ads.nativead.source.BaseNativeSource;
import com.app.ads.settings.PrefsAdConfig;
import com.app.tools.time.TimeProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private PrefsAdConfig config;
    private final List<String> tried = new ArrayList<>();

    @Before
    public void setUp() {
        config = new PrefsAdConfig(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()));
    }

    /** An interstitial source that records its turn and fills only when told to. */
    private AbstractInterstitial source(final String name, final boolean fills) {
        return new AbstractInterstitial() {
            @Override
            public void load(Activity activity, AdCallback<Interstitial> callback) {
                tried.add(name);
                if (fills) callback.onLoaded(a -> { });
                else callback.onFailed();
            }

            @Override
            public void destroy() {
            }

            @Override
            protected void initialize(Activity activity) {
            }
        };
    }

    @Test
    public void priorityListIsReadAsWrittenSkippingUnknownNames() {
        assertEquals("appodeal", config.getStringSetting("NATIVE_PRIORITY"));
        assertEquals("appodeal,yandex,adzaycev,admob", config.getStringSetting("BANNER_PRIORITY"));
        config.setString("BANNER_PRIORITY", "b,nosuch, a,a");
        HashMap<String, String> sources = new HashMap<>();
        sources.put("a", "A");
        sources.put("b", "B");
        List<String> order = new ArrayList<>();
        new AdSourceList<>(sources, config, "BANNER_PRIORITY").getAds().forEachRemaining(order::add);
        assertEquals(java.util.Arrays.asList("B", "A"), order);
    }

    @Test
    public void interstitialChainTriesSourcesInOrderUntilOneFills() {
        HashMap<String, AbstractInterstitial> sources = new HashMap<>();
        sources.put("x", source("x", false));
        sources.put("y", source("y", true));
        sources.put("z", source("z", true));
        config.setString("INTERSTITIAL_PRIORITY", "x,y,z");
        final List<Interstitial> loaded = new ArrayList<>();
        new ChainedInterstitialProxy(new AdSourceList<>(sources, config, "INTERSTITIAL_PRIORITY")).load(null, new AdCallback<Interstitial>() {
            @Override public void onLoaded(Interstitial ad) { loaded.add(ad); }
            @Override public void onFailed() { fail(); }
        });
        assertEquals(java.util.Arrays.asList("x", "y"), tried);
        assertEquals(1, loaded.size());
    }

    @Test
    public void interstitialWaitsTheFirstLaunchTimeThenThePeriod() {
        final long[] now = {100000};
        TimeProvider clock = new TimeProvider() {
            @Override public long getElapsedRealtime() { return now[0]; }
            @Override public long getUptime() { return now[0]; }
        };
        config.setInterstitialPeriod(60000);
        config.setInterstitialFirstLaunchTime(30000);
        HashMap<String, AbstractInterstitial> sources = new HashMap<>();
        sources.put("y", source("y", true));
        config.setString("INTERSTITIAL_PRIORITY", "y");
        AdManager manager = new AdManager(null, null, new ChainedInterstitialProxy(
                new AdSourceList<>(sources, config, "INTERSTITIAL_PRIORITY")), config, null, clock);
        final List<Interstitial> shown = new ArrayList<>();

        manager.showInterstitial(null, shown::add);
        assertEquals(0, shown.size());
        now[0] = 130001;
        manager.showInterstitial(null, shown::add);
        assertEquals(1, shown.size());
        manager.markShown();
        now[0] = 190001;
        manager.showInterstitial(null, shown::add);
        assertEquals(1, shown.size());
        now[0] = 190002;
        manager.showInterstitial(null, shown::add);
        assertEquals(2, shown.size());
    }

    @Test
    public void nativeAdsStopAtTheLimitUntilOneIsShown() {
        final NativeAd2 ad = new NativeAd2() {
            @Override public void render(ViewGroup parent) { }
            @Override public void setLoadListener(com.app.ads.nativead.Callback<NativeAd2> callback) { }
            @Override public android.view.View getView() { return null; }
            @Override public void destroy() { }
        };
        HashMap<String, BaseNativeSource> sources = new HashMap<>();
        sources.put("n", new BaseNativeSource() {
            @Override public void load(Activity context, AdCallback<List<NativeAd2>> callback) {
                callback.onLoaded(Collections.singletonList(ad));
            }
            @Override protected void initialize(Activity context) { }
        });
        config.setString("NATIVE_PRIORITY", "n");
        NativeAdManager manager = new NativeAdManager(new AdSourceList<>(sources, config, "NATIVE_PRIORITY"));
        manager.setMaxCount(2);
        final int[] results = new int[2];
        AdCallback<List<NativeAd2>> count = new AdCallback<List<NativeAd2>>() {
            @Override public void onLoaded(List<NativeAd2> list) { results[0]++; }
            @Override public void onFailed() { results[1]++; }
        };
        manager.load(null, count);
        manager.load(null, count);
        manager.load(null, count);
        assertArrayEquals(new int[]{2, 1}, results);
        ImpressionLimiter.recordImpression();
        manager.load(null, count);
        assertEquals(3, results[0]);
        assertEquals(2, manager.observe().blockingFirst().size());
    }

    @Test
    public void adRowsSitAtTheFirstPositionThenEveryIntervalRows() {
        AdInterleavingAdapter<RecyclerView.ViewHolder> adapter = new AdInterleavingAdapter<RecyclerView.ViewHolder>() {
            @Override protected int getContentCount() { return 50; }
            @Override protected RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int viewType) { return null; }
            @Override protected void bindContentViewHolder(RecyclerView.ViewHolder holder, int position) { }
        };
        assertEquals(53, adapter.getItemCount());
        assertTrue(adapter.isAdPosition(10));
        assertTrue(adapter.isAdPosition(31));
        assertFalse(adapter.isAdPosition(30));
        assertEquals(29, adapter.getContentPosition(30));
        assertEquals(30, adapter.getContentPosition(32));
    }
}
