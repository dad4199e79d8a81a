package com.app.receivers;

import static com.app.search.SearchTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.app.App;
import com.app.ServerRule;
import com.app.SettingsTest;
import com.app.StartTest;
import com.app.model.musicset.MusicSetBean;
import com.app.receivers.fcmreceiver.FMSBroadcastReceiver;
import com.app.services.DeviceMessagingService;
import com.app.tools.AppPreferences;
import com.app.ui.activity.MainActivity;
import com.app.ui.musicsets.MusicSetFragment;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.rumuz.app.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Push messages from the host through the messaging SDK to the app's messaging service: its token
 * is kept, and a message is shown as a notification that opens the main screen on the music set
 * it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final App app = App.instance;

    /**
     * The host hands a broadcast to the messaging SDK's receiver, as Play services do (high
     * priority), then runs the services it starts: the app's messaging service and the
     * notification service that one starts.
     */
    private void deliverFromHost(Intent broadcast) throws Exception {
        shadowOf(app).clearStartedServices();
        shadowOf(app).grantPermissions("com.google.android.c2dm.permission.SEND");
        app.sendBroadcast(broadcast.addFlags(Intent.FLAG_RECEIVER_FOREGROUND));
        shadowOf(Looper.getMainLooper()).idle();
        Intent event = started(DeviceMessagingService.class);
        Robolectric.buildService(DeviceMessagingService.class, event).create().startCommand(0, 1);
    }

    /** Runs the notification service the messaging service started for a message. */
    private void showStartedNotification() throws Exception {
        Robolectric.buildIntentService(FMSBroadcastReceiver.class, started(FMSBroadcastReceiver.class)).create().handleIntent();
    }

    /**
     * The next service of the app started as the given class. The SDK's requests to Play services
     * (started too) find no such app on the host and are passed over.
     */
    private Intent started(Class<?> service) throws Exception {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static Intent message(String id, String... data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .setPackage(App.instance.getPackageName())
                .putExtra("from", "100000000000")
                .putExtra("google.message_id", id);
        for (int i = 0; i < data.length; i += 2) {
            message.putExtra(data[i], data[i + 1]);
        }
        return message;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theAppRegistersAndKeepsTheTokenItIsGiven() throws Exception {
        AppPreferences.setMessagingEnabled(app, true);
        AppPreferences.setMessagingToken(app, null);
        MainActivity main = StartTest.startApp();
        assertFalse(FirebaseApp.getApps(app).isEmpty());

        deliverFromHost(new Intent(app, FirebaseInstanceIdReceiver.class).putExtra("wrapped_intent",
                new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "device-token-24")
                        .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)));
        waitFor(() -> AppPreferences.isMessagingRegistered(app));
        assertEquals("device-token-24", DeviceMessagingService.getToken(main).blockingGet());
    }

    @Test
    public void aPushIsShownAndItsTapOpensItsMusicSet() throws Exception {
        StartTest.startApp();
        notifications().cancelAll();
        deliverFromHost(message("push-24-1", "title", "New music set", "body", "Road Trip is here",
                "music_set", "{\"id\":302,\"name\":\"Road Trip\",\"tracksCount\":5,\"titleShow\":true}"));
        showStartedNotification();

        Notification shown = shadowOf(notifications()).getNotification(101);
        assertNotNull(shown);
        assertEquals("New music set", shadowOf(shown).getContentTitle().toString());
        assertEquals("Road Trip is here", shadowOf(shown).getContentText().toString());

        shown.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.music_sets_container) instanceof MusicSetFragment);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        View page = main.getSupportFragmentManager().findFragmentById(R.id.music_sets_container).getView();
        assertEquals("Road Trip", ((TextView) page.findViewById(R.id.musicSetList_name)).getText().toString());
    }

    @Test
    public void aLaterPushOpensItsOwnMusicSet() throws Exception {
        StartTest.startApp();
        notifications().cancelAll();
        deliverFromHost(message("push-24-4", "title", "New music set", "body", "Road Trip is here",
                "music_set", "{\"id\":302,\"name\":\"Road Trip\",\"tracksCount\":5,\"titleShow\":true}"));
        showStartedNotification();
        deliverFromHost(message("push-24-5", "title", "New music set", "body", "Night Drive is here",
                "music_set", "{\"id\":303,\"name\":\"Night Drive\",\"tracksCount\":4,\"titleShow\":true}"));
        showStartedNotification();

        shadowOf(notifications()).getNotification(101).contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        MusicSetBean set = opened.getParcelableExtra("com.app.EXTRA_MUSIC_SET_ID");
        assertEquals("Night Drive", set.getName());
    }

    @Test
    public void aPushWithoutAMusicSetOrWithoutDataShowsNothing() throws Exception {
        StartTest.startApp();
        notifications().cancelAll();
        deliverFromHost(message("push-24-2", "title", "News", "body", "Nothing to open"));
        showStartedNotification();
        deliverFromHost(message("push-24-3"));
        showStartedNotification();
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void withNotificationsTurnedOffInTheSettingsAPushShowsNothing() throws Exception {
        MainActivity main = StartTest.startApp();
        ((CheckBox) SettingsTest.openSettings(main).findViewById(R.id.settings_push)).performClick();
        notifications().cancelAll();
        deliverFromHost(message("push-29-1", "title", "New music set", "body", "Road Trip is here",
                "music_set", "{\"id\":302,\"name\":\"Road Trip\",\"tracksCount\":5,\"titleShow\":true}"));
        // The SDK hands the message to the service on its own thread.
        StartTest.waitForSync();
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            assertNotEquals(new ComponentName(app, FMSBroadcastReceiver.class), next.getComponent());
        }
    }

    @Test
    public void anIntentWithoutItsBundleShowsNothing() {
        notifications().cancelAll();
        Robolectric.buildIntentService(FMSBroadcastReceiver.class, new Intent(app, FMSBroadcastReceiver.class)).create().handleIntent();
        assertEquals(0, shadowOf(notifications()).size());
    }
}
