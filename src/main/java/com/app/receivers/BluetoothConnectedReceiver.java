/*
 * Reacts to A2DP connection broadcasts by deciding whether to resume playback on a newly connected
 * audio device. onReceive stores the Context in a field that the helper methods read later, so it
 * has to run before any of them. It pulls the new state and the device from the extras;
 * handleProfileChange then asks shouldAutoPlay for a decision, starts MainService through
 * ServiceLauncher when playback should resume, and logs an analytics event that records the
 * decision. The decision depends on two stored preferences, the device's Bluetooth class, current
 * music activity and the phone's call state.
 */
package com.app.receivers;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.app.App;
import com.app.Logger;
import com.app.analytics2.StringCache;
import com.app.services.MainService;
import com.app.services.ServiceLauncher;
import com.app.tools.AppPreferences;
import com.rumuz.app.R;

public class BluetoothConnectedReceiver extends BroadcastReceiver {

  private static final String TAG = BluetoothConnectedReceiver.class.getName();

  private Context context;

  public BluetoothConnectedReceiver() {
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Stored in a field because startPlaybackFromBluetooth and createPlaybackIntent read it
    // instead of taking it as a parameter.
    this.context = context;
    String action = intent.getAction();
    Bundle extras = intent.getExtras();
    if (extras == null)
      return;
    switch (action) {
      case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:
        try {
          // -1 is not a valid A2DP state, so a missing extra passes through handleProfileChange
          // without starting playback or sending an event.
          int new_state = extras.getInt(BluetoothA2dp.EXTRA_STATE,
                  -1);
          BluetoothDevice currentDevice = (BluetoothDevice) extras.get(BluetoothDevice.EXTRA_DEVICE);
          handleProfileChange(new_state, currentDevice);
        } catch (NullPointerException ex) {
          // A null device or Bluetooth class anywhere in the handling chain is logged here instead
          // of crashing the receiver.
          Logger.logException(TAG, ex);
        }
        break;
    }
  }

  private void handleProfileChange(int state, BluetoothDevice currentDevice) throws NullPointerException {
    if (state == BluetoothA2dp.STATE_CONNECTED) {
      boolean needStartPlay = shouldAutoPlay(currentDevice, context);
      if (needStartPlay) {
        startPlaybackFromBluetooth(currentDevice);
        Logger.logDebug(TAG, "Обнаружено музыкальное устройства, запустим музыку!");
      }
      // Sent whether or not playback was started, with the decision recorded as
      // bt_is_need_start_playing.
      sendConnectionEvent(currentDevice, needStartPlay);
    }
    // Runs for every state, not only connected; missing device data suppresses only this debug
    // line.
    try {
      Logger.logDebug(TAG, "Bluetooth A2DP state changed to " + state + " for " + currentDevice.getName() + " class " + currentDevice.getBluetoothClass().getMajorDeviceClass());
    } catch (NullPointerException ex) {
      // do nothing
    }
  }

  private void sendConnectionEvent(BluetoothDevice currentDevice, boolean needStartPlay) {
    StringCache stringCache = new StringCache();
    stringCache.put("bt_device_name", currentDevice.getName());
    stringCache.put("bt_device_major_type", String.valueOf(currentDevice.getBluetoothClass().getMajorDeviceClass()));
    stringCache.put("bt_device_type", String.valueOf(currentDevice.getBluetoothClass().getDeviceClass()));
    stringCache.put("bt_is_need_start_playing", String.valueOf(needStartPlay));
    App.instance.getAppEventLogger().logEvent("bluetooth_connected", stringCache);
  }

  private boolean shouldAutoPlay(BluetoothDevice currentDevice, Context context) {
    boolean needStartPlay = false;
    boolean isWasPlayingBeforeDisconnect = AppPreferences.isPlayingAfterBtDisconnect(context);
    boolean wasPlayedDeviceMusic = AppPreferences.isBluetoothDevicePlaying(context);

    // All three conditions must hold: both stored flags set and the device reporting the
    // AUDIO_VIDEO major class, so a device of any other major class cannot trigger playback.
    if (wasPlayedDeviceMusic &&
        isWasPlayingBeforeDisconnect &&
        currentDevice.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO) {
      needStartPlay = true;
    }
    if (needStartPlay) {
      AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
      TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      // A missing audio service or music that is already playing returns false at once, which also
      // skips the first-time toast below.
      if (audioManager == null || audioManager.isMusicActive()) {
        return false;
      }
      // Start only when no call is in progress
      needStartPlay = telephonyManager == null
          || telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }
    // The first successful auto-play shows a one-time toast and clears the flag, so the toast does
    // not appear again.
    if (needStartPlay &&
        AppPreferences.isFirstBtAutoconnect(context)) {
      AppPreferences.resetFirstBtAutoconnect(context);
      Toast.makeText(context, R.string.first_bt_auto_play_msg, Toast.LENGTH_LONG).show();
    }
    return needStartPlay;
  }

  private void startPlaybackFromBluetooth(BluetoothDevice currentDevice) {
    Intent intent = createPlaybackIntent("com.app.main.START_PLAYING_FROM_BLUETOOTH", currentDevice);
    ServiceLauncher.startService(context, intent);
  }

  private Intent createPlaybackIntent(final String action, final BluetoothDevice currentDevice) {
    Intent service = new Intent(context, MainService.class);
    // The explicit component plus the package limit the intent to this app, and the device travels
    // as a parcelable extra for the service to read.
    service.setPackage(context.getPackageName());
    service.putExtra("bluetooth_device", currentDevice);
    service.setAction(action);
    return service;
  }

}
