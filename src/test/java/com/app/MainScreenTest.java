package com.app;

import static com.app.StartTest.startApp;
import static com.app.StartTest.visibleTexts;
import static com.app.StartTest.waitForSync;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.ab.warning.dialog.CellularWarningDialog;
import com.app.authorization.ui.AuthorizationActivity;
import com.app.backup.presentation.view.BackupSettingActivity;
import com.app.billing.BillingActivity;
import com.app.history.ListenHistory;
import com.app.stubserver.StubServer;
import com.app.technicalsupport.presentation.TechSupportActivity;
import com.app.timer.presentation.TimerActivity;
import com.app.tools.AppPreferences;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.PlayerActivity;
import com.app.ui.activity.SettingsActivity;
import com.app.ui.equalizer.EqualizerActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The main screen's jobs, each started from StartScreen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static List<String> page(MainActivity main) {
        return visibleTexts(main.getFragment().getView());
    }

    private static String opened(MainActivity main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static void selectDrawerItem(MainActivity main, int id) {
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(id, 0);
        waitForSync();
    }

    /** Taps the first row of the current page's list and returns the title it shows. */
    private static String playFirstTrack(MainActivity main) {
        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        String title = visibleTexts(list.getChildAt(0)).get(0);
        list.getChildAt(0).performClick();
        waitForSync();
        return title;
    }

    /** Lets the drawer's slide run to its end: the host draws no frames, so the test draws them. */
    private static void settle(MainActivity main) {
        View screen = main.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }
    }

    private static void useWifi() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theTabsShowTheServersContent() {
        MainActivity main = startApp();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        String[] titles = {"Popular", "Music sets", "Genres", "New"};
        // The popular tracks change with what is played; the other pages' first items stay.
        String[] shown = {null, "Morning Focus", "Rock", "Late Bus Home"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            tabs.getTabAt(i).select();
            waitForSync();
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            if (shown[i] == null) {
                RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
                assertTrue(list.getChildCount() > 0);
            } else {
                assertTrue(page(main).contains(shown[i]));
            }
        }
    }

    @Test
    public void theDrawersItemsOpenTheirScreens() {
        MainActivity main = startApp();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getHeaderView(0).performClick();
        assertEquals(AuthorizationActivity.class.getName(), opened(main));
        selectDrawerItem(main, R.id.drawer_subscription);
        assertEquals(BillingActivity.class.getName(), opened(main));
        selectDrawerItem(main, R.id.drawer_support);
        assertEquals(TechSupportActivity.class.getName(), opened(main));
        selectDrawerItem(main, R.id.drawer_settings);
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
        int[] items = {R.id.settings_equalizer, R.id.settings_sleep_timer, R.id.settings_backup};
        Class<?>[] screens = {EqualizerActivity.class, TimerActivity.class, BackupSettingActivity.class};
        for (int i = 0; i < items.length; i++) {
            screen.findViewById(items[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void theSearchBarShowsTheServersResultsAndKeepsTheQuery() {
        MainActivity main = startApp();
        main.findViewById(R.id.atvSearch).performClick();
        assertTrue(main.isSearchMode());
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());

        main.searchFor("Kid Meridian");
        waitForSync();
        List<String> results = visibleTexts(main.findViewById(R.id.pager));
        assertTrue(results.toString(), results.contains("Kid Meridian"));
        assertTrue(results.contains("Corner Store"));
        assertFalse(results.contains("Glass City"));
        assertTrue(com.app.tools.TrackDatabaseHelper.getInstance().getSearchHistory().contains("Kid Meridian"));
    }

    @Test
    public void aTappedTrackShowsInTheMiniPlayerWhichOpensThePlayer() {
        MainActivity main = startApp();
        View miniPlayer = main.findViewById(R.id.mini_player);
        assertEquals(View.GONE, miniPlayer.getVisibility());
        String title = playFirstTrack(main);
        assertEquals(View.VISIBLE, miniPlayer.getVisibility());
        assertTrue(visibleTexts(miniPlayer).contains(title));
        miniPlayer.performClick();
        assertEquals(PlayerActivity.class.getName(), opened(main));
    }

    @Test
    public void theListenHistoryShowsWhatWasPlayedUntilCleared() {
        MainActivity main = startApp();
        String title = playFirstTrack(main);
        selectDrawerItem(main, R.id.drawer_history);
        assertEquals(main.getString(R.string.hamburger_menu_listened_to), main.getTitle().toString());
        assertEquals(View.GONE, main.findViewById(R.id.tab_layout).getVisibility());
        assertTrue(page(main).contains(title));

        shadowOf(main).clickMenuItem(R.id.clear_listen_history);
        waitForSync();
        assertEquals(0, new ListenHistory().count());
        assertFalse(page(main).contains(title));
    }

    @Test
    public void onAMobileNetworkTheCellularWarningOpensAtStart() {
        startApp();
        assertTrue(ShadowDialog.getLatestDialog() instanceof CellularWarningDialog);
    }

    @Test
    public void onWifiAFreshInstallOpensNoDialog() {
        useWifi();
        startApp();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anUpdateTheServerOffersOpensTheUpdateDialog() {
        useWifi();
        StubServer.publishVersion(736);
        try {
            startApp();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(
                    RuntimeEnvironment.getApplication().getString(R.string.update_dialog_message)));
        } finally {
            StubServer.publishVersion(735);
        }
    }

    @Test
    public void fortyEightDaysAfterInstallTheExplicitContentDialogOpens() {
        useWifi();
        App.instance.getPrefs().setInstallTimestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(49));
        startApp();
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.app.constraints.explicit.ad.ExplicitAdDialog);
    }

    @Test
    public void twoWeeksAfterTheFirstLaunchTheRateDialogOpens() {
        useWifi();
        AppPreferences.setFirstLaunchTimeStamp(App.instance, System.currentTimeMillis() / 1000 - TimeUnit.DAYS.toSeconds(15));
        startApp();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void withMonitoringOnTheQualityDialogOpensAndAllowAsksForLocation() {
        useWifi();
        App.instance.getPrefs().setInstallTimestamp(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(3));
        StubServer.monitorQuality(true);
        try {
            MainActivity main = startApp();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof com.app.quality.dialog.ConnectionQualityDialog);
            dialog.findViewById(R.id.button_enable).performClick();
            assertArrayEquals(new String[]{"android.permission.ACCESS_COARSE_LOCATION"},
                    shadowOf(main).getLastRequestedPermission().requestedPermissions);
        } finally {
            StubServer.monitorQuality(false);
        }
    }

    @Test
    public void backClosesTheDrawerThenLeavesSearchThenAsksBeforeLeaving() {
        MainActivity main = startApp();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(main);
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(Gravity.START));

        main.findViewById(R.id.atvSearch).performClick();
        main.searchFor("Glass");
        waitForSync();
        main.onBackPressed();
        assertEquals("", main.searchInput.getText().toString());
        assertTrue(main.isSearchMode());
        main.onBackPressed();
        waitForSync();
        assertFalse(main.isSearchMode());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_layout).getVisibility());

        main.onBackPressed();
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
