package com.app.quality;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.app.App;
import com.app.AppState;
import com.app.quality.dialog.DialogStateStorePrefs;
import com.app.quality.dialog.QualityAdScheduler;
import com.app.quality.monitor.QualityPermissionHelper;
import com.app.quality.prefs.QualityMonitoringPrefs;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class QualityDialogTest {
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
    private final DialogStateStorePrefs store = new DialogStateStorePrefs(prefs);
    private final AppState installedAt = App.instance.getPrefs();
    private int enabled;
    private QualityAdScheduler scheduler;

    @Before
    public void monitoringOnWithoutLocation() {
        new QualityMonitoringPrefs(prefs).setMonitoringEnabled(true);
        installedAt.setInstallTimestamp(1000);
        scheduler = new QualityAdScheduler(() -> enabled++, installedAt, store,
                new QualityMonitoringPrefs(prefs), new QualityPermissionHelper(App.instance.getEventLogger()));
    }

    @Test
    public void offeredTwoDaysAfterInstallAndEnabled() {
        assertNull(scheduler.createDialog(activity, 1000 + 2 * DAY));
        Dialog dialog = scheduler.createDialog(activity, 1001 + 2 * DAY);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001 + 2 * DAY, store.getLastShownTime());

        dialog.findViewById(R.id.button_enable).performClick();
        assertEquals(1, enabled);
        assertFalse(dialog.isShowing());
        assertNull(scheduler.createDialog(activity, 10 * DAY));
    }

    @Test
    public void notOfferedWhenMonitoringIsOffOrLocationAllowed() {
        new QualityMonitoringPrefs(prefs).setMonitoringEnabled(false);
        assertNull(scheduler.createDialog(activity, 10 * DAY));
        new QualityMonitoringPrefs(prefs).setMonitoringEnabled(true);
        shadowOf(activity.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        assertNull(scheduler.createDialog(activity, 10 * DAY));
    }

    @Test
    public void notNowCountsADecline() {
        Dialog dialog = scheduler.createDialog(activity, 3 * DAY);
        dialog.show();
        dialog.findViewById(R.id.button_disable).performClick();
        assertEquals(1, store.getDeclineCount());
        assertEquals(0, enabled);
    }
}
