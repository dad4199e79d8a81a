package com.app;

import static com.app.StartTest.visibleTexts;
import static com.app.StartTest.waitForSync;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.adapters.TrackListAdapter2;
import com.app.backup.presentation.view.BackupSettingActivity;
import com.app.dialog.CreateFolderDialog;
import com.app.model.BaseViewHolder;
import com.app.services.downloader.DownloadServiceTest;
import com.app.services.downloader.service.DownloadService;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

/**
 * The settings screen, opened from the main screen's drawer: its switches are kept, its items open
 * their screens, the explicit filter holds back explicit tracks, the download folder takes the
 * downloads.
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

    public static SettingsActivity openSettings(MainActivity main) {
        NavigationView drawer = main.findViewById(R.id.navigation_view);
        drawer.getMenu().performIdentifierAction(R.id.drawer_settings, 0);
        return Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The row of the main screen's list that shows the title, scrolled into view. */
    private static View row(MainActivity main, String title) {
        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int j = 0; j < list.getChildCount(); j++) {
                if (visibleTexts(list.getChildAt(j)).contains(title)) {
                    return list.getChildAt(j);
                }
            }
        }
        throw new AssertionError(title + " is not in the list");
    }

    @Test
    public void theExplicitFilterHoldsBackAnExplicitTrackWhileOn() {
        MainActivity main = StartTest.startApp();
        CheckBox filter = openSettings(main).findViewById(R.id.settings_explicit_filter);
        assertFalse(filter.isChecked());
        filter.performClick();
        assertTrue(((CheckBox) openSettings(main).findViewById(R.id.settings_explicit_filter)).isChecked());

        row(main, "Corner Store").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.explicit_block_notify, main.getString(R.string.explicit_block_notify_playback)),
                ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.mini_player).getVisibility());

        filter.performClick();
        row(main, "Corner Store").performClick();
        waitForSync();
        assertTrue(visibleTexts(main.findViewById(R.id.mini_player)).contains("Corner Store"));
    }

    @Test
    public void aFolderMadeInSettingsTakesTheNextDownload() throws Exception {
        MainActivity main = StartTest.startApp();
        SettingsActivity settings = openSettings(main);
        File mixes = new File(AppPreferences.getCurrentPath(settings), "Mixes");
        settings.findViewById(R.id.settings_create_folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CreateFolderDialog dialog = (CreateFolderDialog) settings.getSupportFragmentManager().findFragmentByTag(CreateFolderDialog.dialogTag);
        ((EditText) dialog.getDialog().findViewById(R.id.et_folder_name)).setText("Mixes");
        dialog.getDialog().findViewById(R.id.bt_create).performClick();
        assertEquals(mixes.getPath(), AppPreferences.getCurrentPath(settings));
        assertEquals(settings.getString(R.string.settings_download_folder, mixes.getPath()),
                ((TextView) settings.findViewById(R.id.settings_download_folder)).getText().toString());

        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        ((BaseViewHolder) list.getChildViewHolder(row(main, "Glass City"))).binding.trackRow.downloadButton.performClick();
        Track glassCity = ((TrackListAdapter2) list.getAdapter()).getItems().stream()
                .filter(track -> "Glass City".equals(track.getTitle())).findFirst().get();
        ServiceController<DownloadService> service = null;
        for (int i = 0; i < 1500 && DownloadServiceTest.status(glassCity) != Track.DownloadState.READY.ordinal(); i++) {
            service = DownloadServiceTest.deliverStartedServices(service);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(new File(mixes, "Neon_Harbor_-_Glass_City.mp3").length() > 0);
    }

    @Test
    public void aFolderPickedInSettingsIsStoredAndABlankNewFolderNameIsRefused() throws Exception {
        MainActivity main = StartTest.startApp();
        SettingsActivity settings = openSettings(main);
        File picked = new File(AppPreferences.getCurrentPath(settings), "Picked").getCanonicalFile();
        assertTrue(picked.mkdirs());
        settings.findViewById(R.id.settings_download_folder).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < picker.getListView().getCount(); i++) {
            if ("Picked".equals(picker.getListView().getItemAtPosition(i))) {
                shadowOf(picker).clickOnItem(i);
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(picked.getPath(), AppPreferences.getCurrentPath(settings));
        assertEquals(settings.getString(R.string.settings_download_folder, picked.getPath()),
                ((TextView) settings.findViewById(R.id.settings_download_folder)).getText().toString());

        settings.findViewById(R.id.settings_create_folder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CreateFolderDialog dialog = (CreateFolderDialog) settings.getSupportFragmentManager().findFragmentByTag(CreateFolderDialog.dialogTag);
        ((EditText) dialog.getDialog().findViewById(R.id.et_folder_name)).setText("  ");
        dialog.getDialog().findViewById(R.id.bt_create).performClick();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(picked.getPath(), AppPreferences.getCurrentPath(settings));
        assertEquals(0, picked.list().length);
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
