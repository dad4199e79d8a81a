package com.app.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.app.App;
import com.app.ServerRule;
import com.app.launch.IntentHandler;
import com.app.model.musicset.MusicSetBean;
import com.app.receivers.fcmreceiver.FMSBroadcastReceiver;
import com.app.services.MainService;
import com.app.ui.activity.MainActivity;
import com.app.ui.fragments.MusicSetsFragment;
import com.rumuz.app.R;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A push message handed to the app's push service: shown as a notification that opens the main
 * screen on the music set it names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final App app = App.instance;

    private void deliver(NotificationMessage message, MusicSetBean musicSet) {
        Bundle data = new Bundle();
        data.putParcelable("com.app.EXTRA_NOTIFICATION_OBJECT", message);
        data.putParcelable("com.app.EXTRA_MUSIC_SET_BEAN_OBJECT", musicSet);
        Intent push = new Intent(app, FMSBroadcastReceiver.class).putExtra("com.app.PUSH_DATA_BUNDLE", data);
        Robolectric.buildIntentService(FMSBroadcastReceiver.class, push).create().handleIntent();
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void aPushIsShownAndOpensTheMainScreenOnItsMusicSet() throws Exception {
        MusicSetBean set = new Gson().fromJson("{\"id\":7,\"name\":\"Summer hits\",\"tracksCount\":3}", MusicSetBean.class);
        deliver(new NotificationMessage("New music set", "Summer hits are here", null), set);

        Notification shown = shadowOf(notifications()).getNotification(101);
        assertNotNull(shown);
        assertEquals("New music set", shadowOf(shown).getContentTitle().toString());
        assertEquals("Summer hits are here", shadowOf(shown).getContentText().toString());

        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(IntentHandler.START_MUSIC_SET, opened.getIntExtra(IntentHandler.EXTRA_START_ID, 0));

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MainService.class), service.onBind(null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The music sets page is shown and has taken the set to open.
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MusicSetsFragment && f.isResumed()));
        assertNull(app.getMusicSet());
    }

    @Test
    public void aPushWithoutItsMusicSetShowsNothing() {
        deliver(new NotificationMessage("New music set", "Summer hits are here", null), null);
        assertNull(shadowOf(notifications()).getNotification(101));

        Robolectric.buildIntentService(FMSBroadcastReceiver.class, new Intent(app, FMSBroadcastReceiver.class)).create().handleIntent();
        assertEquals(0, shadowOf(notifications()).size());
    }
}
