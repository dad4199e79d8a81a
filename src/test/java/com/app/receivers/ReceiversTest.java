package com.app.receivers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.app.App;
import com.app.model.CampaignHelper;
import com.app.services.MainService;
import com.app.tools.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Broadcasts the system sends to the app's manifest receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private App app;

    @Before
    public void setUp() {
        app = App.instance;
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
    }

    /** A Bluetooth audio device of the class connects, as the system tells the app. */
    public static void connect(int deviceClass) {
        App app = App.instance;
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_CONNECT");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Car audio");
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, deviceClass)));
        Intent intent = new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intent.putExtra(BluetoothA2dp.EXTRA_STATE, BluetoothA2dp.STATE_CONNECTED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void audioDeviceBackResumesPlaybackOnce() {
        AppPreferences.setPlayingAfterBtDisconnect(app, true);
        AppPreferences.setBluetoothDevicePlaying(app, true);

        connect(BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MainService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.app.main.START_PLAYING_FROM_BLUETOOTH", started.getAction());
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(AppPreferences.isFirstBtAutoconnect(app));
    }

    @Test
    public void otherDevicesOrNoEarlierPlaybackStartNothing() {
        AppPreferences.setPlayingAfterBtDisconnect(app, true);
        AppPreferences.setBluetoothDevicePlaying(app, true);
        connect(BluetoothClass.Device.PHONE_SMART);
        assertNull(shadowOf(app).getNextStartedService());

        AppPreferences.setBluetoothDevicePlaying(app, false);
        connect(BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void installReferrerGivesTheCampaign() {
        Intent intent = new Intent("com.android.vending.INSTALL_REFERRER");
        intent.setPackage(app.getPackageName());
        intent.putExtra("referrer", "utm_source=partner&utm_medium=banner&utm_campaign=spring");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("partner", CampaignHelper.getSource());
        assertEquals("banner", CampaignHelper.getMedium());
        assertEquals("spring", CampaignHelper.getCampaign());
        assertNull(CampaignHelper.getTerm());
    }
}
