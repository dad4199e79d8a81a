package com.app.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.model.musicset.MusicSetBean;
import com.app.receivers.NotificationMessage;
import com.app.receivers.fcmreceiver.FMSBroadcastReceiver;
import com.app.tools.AppPreferences;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Map;

import io.reactivex.Single;

/**
 * The app's messaging service. start sets up the messaging SDK with the app's own options (its
 * resources), which registers this device; the SDK hands the registration token to onNewToken and
 * each push message to onMessageReceived, which shows nothing while the settings turn push
 * messages off. A message's data gives the notification ("title", "body", "image") and the music
 * set it opens ("music_set", the set as JSON), which FMSBroadcastReceiver shows.
 */
public class DeviceMessagingService extends FirebaseMessagingService {

    public static void start(Context context) {
        FirebaseApp.initializeApp(context);
    }

    /**
     * Takes an Activity (its only caller is the main screen): a Context parameter would clash with
     * the platform's hidden static Context.getToken(Context), which this service inherits.
     */
    public static Single<String> getToken(final Activity context) {
        return Single.fromCallable(() -> {
            String token = AppPreferences.getMessagingToken(context);
            if (token == null) {
                throw new IllegalStateException("no push registration");
            }
            return token;
        });
    }

    @Override
    public void onNewToken(String token) {
        AppPreferences.setMessagingToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        if (!AppPreferences.isMessagingEnabled(this)) {
            return;
        }
        Map<String, String> data = message.getData();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.app.EXTRA_NOTIFICATION_OBJECT",
                new NotificationMessage(data.get("title"), data.get("body"), data.get("image")));
        bundle.putParcelable("com.app.EXTRA_MUSIC_SET_BEAN_OBJECT",
                new Gson().fromJson(data.get("music_set"), MusicSetBean.class));
        startService(new Intent(this, FMSBroadcastReceiver.class).putExtra("com.app.PUSH_DATA_BUNDLE", bundle));
    }
}
