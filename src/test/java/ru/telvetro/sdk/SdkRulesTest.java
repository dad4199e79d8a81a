package ru.telvetro.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.rumuz.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import ru.telvetro.sdk.ad.InterstitialActivity;
import ru.telvetro.sdk.core.ads.VastAd;
import ru.telvetro.sdk.settings.ModeDetector;
import ru.telvetro.sdk.settings.PrefsStore;

/** The interstitial's clock is the device's (System.currentTimeMillis): its package runs instrumented, so the test's clock drives it. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "ru.telvetro.sdk.ad")
public class SdkRulesTest {

    @Test
    public void noguiAnywhereInTheOwnerUrlInAnyCaseMeansAudioOnly() {
        assertEquals(AdSdk.DisplayMode.NOGUI_MODE, ModeDetector.detectMode("http://ads.example/x.NoGui/vast"));
        assertEquals(AdSdk.DisplayMode.NOGUI_MODE, ModeDetector.detectMode("http://ads.example/vast?f=.nogui"));
        assertEquals(AdSdk.DisplayMode.STANDART_MODE, ModeDetector.detectMode("http://ads.example/nogui/vast"));
    }

    @Test
    public void colourSchemeIsDarkUnlessTheGroupStoresAnotherOne() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        assertEquals(AdSdk.ColorScheme.DARK, PrefsStore.loadColorScheme(context, "a"));
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(PrefsStore.prefKey("a", "color_scheme_pref"), AdSdk.ColorScheme.LIGHT.ordinal())
                .putInt(PrefsStore.prefKey("b", "color_scheme_pref"), 42).commit();
        assertEquals(AdSdk.ColorScheme.LIGHT, PrefsStore.loadColorScheme(context, "a"));
        assertEquals(AdSdk.ColorScheme.LIGHT, PrefsStore.loadColorScheme(context, "b"));
        assertEquals(AdSdk.ColorScheme.DARK, PrefsStore.loadColorScheme(context, "c"));
    }

    @Test
    @Config(qualifiers = "ru")
    public void skipCountdownTakesTheWordFormOfItsNumberAndTheTimerCountsDown() throws Exception {
        VastAd ad = VastAd.parse("<VAST version=\"3.0\"><Ad><InLine><AdTitle>Ad</AdTitle><Creatives><Creative>"
                + "<Linear skipoffset=\"00:00:25\"><Duration>00:01:00</Duration><MediaFiles><MediaFile>http://127.0.0.1:9/m</MediaFile>"
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>");
        Intent open = new Intent("com.digitalbox.sdk.ad.interstitial.action.open")
                .putExtra("ru.telvetro.sdk.instance.ident", "rules").putExtra("vast_response", ad);
        AdSdk.init(RuntimeEnvironment.getApplication());
        InterstitialActivity screen = Robolectric.buildActivity(InterstitialActivity.class, open).setup().get();
        TextView skip = screen.findViewById(R.id.vast_text);
        TextView timer = screen.findViewById(R.id.vast_duration_timer);
        assertEquals("Пропустить через 25 секунд", skip.getText().toString());
        assertEquals("Реклама 01:00", timer.getText().toString());
        // The countdown shows the time played up to the tick before.
        String[] shown = {"23 секунды", "21 секунду", "12 секунд"};
        int[] after = {3, 2, 9};
        for (int i = 0; i < shown.length; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(after[i]));
            assertEquals("Пропустить через " + shown[i], skip.getText().toString());
        }
        assertEquals("Реклама 00:46", timer.getText().toString());
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.vast_close).getVisibility());
    }
}
