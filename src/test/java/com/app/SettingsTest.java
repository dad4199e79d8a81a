package com.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.CheckBox;

import com.app.backup.presentation.view.BackupSettingActivity;
import com.app.timer.presentation.TimerActivity;
import com.app.tools.AppPreferences;
import com.app.ui.activity.MainActivity;
import com.app.ui.activity.SettingsActivity;
import com.app.ui.equalizer.EqualizerActivity;
import com.solnoto.timer.service.ZTimerService;
import com.google.android.material.navigation.NavigationView;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The settings screen, opened from the main screen's drawer: its switch is kept, its items open
 * their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public ServerRule server = new ServerRule();

    private static void opens(Activity settings, int item, Class<? extends Activity> screen) {
        settings.findViewById(item).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(screen, next).setup().get().isFinishing());
    }

    @Test
    public void theDrawerOpensSettingsWhosePushSwitchIsKeptAndItemsOpenTheirScreens() {
        MainActivity main = StartTest.startApp();
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), open.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        CheckBox push = settings.findViewById(R.id.settings_push);
        boolean was = AppPreferences.isMessagingEnabled(settings);
        assertEquals(was, push.isChecked());
        push.performClick();
        assertEquals(!was, AppPreferences.isMessagingEnabled(settings));
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(!was, ((CheckBox) again.findViewById(R.id.settings_push)).isChecked());

        opens(settings, R.id.settings_backup, BackupSettingActivity.class);
        opens(settings, R.id.settings_equalizer, EqualizerActivity.class);
        // The host runs the timer service the timer screen binds to, as the system would.
        shadowOf(main.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(main, ZTimerService.class),
                new ComponentName(main, ZTimerService.class), Robolectric.buildService(ZTimerService.class).create().get().onBind(null));
        opens(settings, R.id.settings_sleep_timer, TimerActivity.class);
    }
}
