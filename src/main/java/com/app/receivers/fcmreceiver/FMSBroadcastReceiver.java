/*
 * Turns a push-message bundle into a system notification on the IntentService worker thread.
 * onCreate resolves the FCM channel id and the event logger, which onHandleIntent and the builders
 * use later. Each intent logs a show event, unpacks a NotificationMessage and a MusicSetBean, and
 * builds a notification whose tap opens MainActivity with that bean. When the message carries an
 * image URL, the picture is downloaded synchronously and shown in big-picture style; without a
 * URL, or when the download fails, a plain notification is posted instead.
 */
package com.app.receivers.fcmreceiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.app.App;
import com.app.Logger;
import com.app.analytics.EventLogger;
import com.app.model.musicset.MusicSetBean;
import com.app.receivers.NotificationMessage;
import com.app.ui.activity.MainActivity;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

import java.io.IOException;

public class FMSBroadcastReceiver extends IntentService {

    private String channelId;
    private EventLogger eventLogger;

    public FMSBroadcastReceiver() {
        super(FMSBroadcastReceiver.class.getName());
    }

    @Override
    public void onCreate() {
        // The channel and the logger must be ready here because onHandleIntent reads both for
        // every intent.
        super.onCreate();
        channelId = new FcmNotificationChannel(this).getChannelId();
        eventLogger = App.instance.getEventLogger();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.logDebug("FCMNOTIFICATION", "Показ уведомления");
        eventLogger.logEvent("show_fcm");
        // Any failure, including a missing bundle extra, is caught and logged, so one bad push
        // does not crash the service.
        try {
            Bundle extras = intent.getBundleExtra("com.app.PUSH_DATA_BUNDLE");
            NotificationMessage notificationObject = extras.getParcelable("com.app.EXTRA_NOTIFICATION_OBJECT");
            MusicSetBean musicSetBeanId = extras.getParcelable("com.app.EXTRA_MUSIC_SET_BEAN_OBJECT");
            // Both parcelables are required; if either one is missing, nothing is shown, although
            // the show event has already been logged.
            if (notificationObject != null && musicSetBeanId != null) {
                showNotification(notificationObject, musicSetBeanId);
            }
        } catch (Exception e) {
            Logger.logException(this, e);
        }
    }

    private void showNotification(NotificationMessage notification, MusicSetBean imageModel) {
        PendingIntent contentIntent = createContentIntent(imageModel);
        Bitmap ic_launcher = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
        // Priority 1 equals NotificationCompat.PRIORITY_HIGH; on Android 8 and later the channel
        // importance applies instead.
        builder.setSmallIcon(R.drawable.headzayac)
                .setLargeIcon(ic_launcher)
                .setContentTitle((CharSequence) notification.getTitle())
                .setTicker(notification.getTitle())
                .setContentText(notification.getBody())
                .setAutoCancel(true)
                .setSound(defaultSound)
                .setContentIntent(contentIntent)
                .setPriority(1);

        loadIconAndNotify(notification.getImageUrl(), builder, notification.getBody());
    }

    private void loadIconAndNotify(String iconUrl, NotificationCompat.Builder builder, String message) {
        if (TextUtils.isEmpty(iconUrl)) {
            postNotification(builder.build());
        } else {
            try {
                // Picasso's get() blocks until the image has loaded, which is allowed here because
                // onHandleIntent runs off the main thread.
                notifyWithBitmap(Picasso.with(this).load(iconUrl).get(), builder, message);
            } catch (IOException e) {
                e.printStackTrace();
                postNotification(builder.build());
            }
        }
    }

    private void notifyWithBitmap(Bitmap bitmap, NotificationCompat.Builder builder, String message) {
        postNotification(new NotificationCompat.BigPictureStyle(builder)
                .setSummaryText(message)
                .bigPicture(bitmap)
                .build());
    }

    /**
     * The fixed id 101 means each new push replaces the previous notification instead of stacking
     * beside it.
     */
    private void postNotification(Notification notification) {
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(101, notification);
    }

    private PendingIntent createContentIntent(MusicSetBean mAlbumId) {
        final int mStartId = 101;
        String packageName = getPackageName();
        Intent contentIntent = new Intent(this, MainActivity.class);
        // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK discards
        // the existing task, so MainActivity starts fresh.
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        contentIntent.setPackage(packageName);
        contentIntent.putExtra("com.app.EXTRA_START_ID", mStartId);
        contentIntent.putExtra("com.app.EXTRA_MUSIC_SET_ID", mAlbumId);
        // Request code 0 is reused for every push, so FLAG_UPDATE_CURRENT replaces the extras of
        // any pending intent still outstanding, and FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getActivity(this, 0, contentIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
