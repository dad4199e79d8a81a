/*
 * Shows one system notification for a push whose data arrives as a bundle inside the start intent.
 * The worker-thread handler first logs an analytics event, then reads a notification message and a
 * music set bean from the bundle. The builder is assembled once and either posted plain or, on
 * newer platform levels with an image link, completed with a downloaded big picture. Every path
 * ends in the same post step under one fixed id.
 */
package com.app.receivers;

import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.app.R;
import com.app.AppLogger;
import com.app.model.musicset.MusicSetBean;
import com.app.ui.activity.MainActivity;
import com.flurry.android.FlurryAgent;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

/**
 * По нажатию на уведомление можно стартовать приложение.
 */
public class FMSBroadcastReceiver extends IntentService {

    public FMSBroadcastReceiver(String name) {
        super(name);
    }

    public FMSBroadcastReceiver() {
        super(FMSBroadcastReceiver.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AppLogger.log("FCMNOTIFICATION", "Показ уведомления");

        Map<String,String> parms = new HashMap<>();
        GregorianCalendar gc = new GregorianCalendar();
        // The raw offset ignores daylight saving, so the logged value is epoch millis shifted by
        // the standard zone offset only, e.g. UTC+3 adds 10800000.
        long offsetInMillis = gc.getTimeZone().getRawOffset();
        parms.put("currentTime:", String.valueOf(System.currentTimeMillis() + offsetInMillis));
        FlurryAgent.logEvent("show FCM notification", parms);

        try {
            // A missing bundle makes the next call throw a NullPointerException, which the catch
            // below logs, so no notification is shown.
            Bundle data = intent.getBundleExtra("com.app.PUSH_DATA_BUNDLE");

            NotificationMessage notificationObj = data.getParcelable("com.app.EXTRA_NOTIFICATION_OBJECT");
            MusicSetBean musicSetBeanObj = data.getParcelable("com.app.EXTRA_MUSIC_SET_BEAN_OBJECT");

            // Both objects must be present, otherwise the push is dropped silently.
            if (notificationObj != null && musicSetBeanObj != null) {
                showNotification(notificationObj, musicSetBeanObj);
            }
        } catch (Exception e) {
            AppLogger.logException(this, e);
        }
    }


    /**
     * Для Андроида > 4.1 уведомление показывается с картинкой, если она задана.
     */
    private void showNotification(NotificationMessage dataBean, final MusicSetBean musicSetBean) {
        PendingIntent contentIntent = createContentIntent(musicSetBean);
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        android.support.v4.app.NotificationCompat.Builder notificationBuilder = new android.support.v4.app.NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.headzayac)
                .setLargeIcon(bm)
                .setContentTitle(dataBean.getTitle())
                .setTicker(dataBean.getTitle())
                .setContentText(dataBean.getText())
                .setAutoCancel(true)
                .setSound(sound)
                .setContentIntent(contentIntent);

        // Platform level 17 and up tries the image path; older levels always get the plain
        // notification.
        if (Build.VERSION.SDK_INT > 16) {
            loadPictureAndNotify(dataBean.getImageUrl(), notificationBuilder, dataBean.getText());
        } else
            postNotification(notificationBuilder.build());
    }


    private void loadPictureAndNotify(String imgUrl, NotificationCompat.Builder notificationBuilder, String notificationContentText) {
        if (TextUtils.isEmpty(imgUrl))  {
            postNotification(notificationBuilder.build());
        } else {
            try {
                // Picasso's get() loads synchronously, which is allowed here because
                // onHandleIntent runs off the main thread.
                Bitmap bitmap = Picasso.with(this).load(imgUrl).get();
                notifyWithBigPicture(bitmap, notificationBuilder, notificationContentText);
            } catch (IOException e) {
                // A failed download still posts the notification without the picture; other
                // exception types escape to onHandleIntent and nothing is posted.
                e.printStackTrace();
                postNotification(notificationBuilder.build());
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void notifyWithBigPicture(Bitmap bitmap, NotificationCompat.Builder notificationBuilder, String notificationContentText) {
        // The summary text is what the expanded big-picture view shows beneath the image.
        Notification bigNotification = new NotificationCompat.BigPictureStyle(notificationBuilder)
                .setSummaryText(notificationContentText)
                .bigPicture(bitmap)
                .build();

        postNotification(bigNotification);
    }

    /**
     * The constant id 101 means each new push replaces the one still showing instead of stacking.
     */
    private void postNotification(Notification nt) {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(101, nt);
    }

    private PendingIntent createContentIntent(MusicSetBean musicSetBean) {
        // activity запускается из сервиса в новой задаче
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK drops
        // whatever task the app already had.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationIntent.putExtra("com.app.EXTRA_START_ID", 101);
        notificationIntent.putExtra("com.app.EXTRA_MUSIC_SET_ID", musicSetBean);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent whose extras are
        // overwritten by the latest push, and FLAG_ONE_SHOT lets it fire only once.
        return PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
