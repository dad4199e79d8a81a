package com.solnoto.timer.service.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solnoto.timer.R;
import com.solnoto.timer.data.TimerStorage;
import com.solnoto.timer.presentation.view.TimeFormatter;
import com.solnoto.timer.service.ZTimerService;

/**
 * The timer's notification: the time left and its progress, pause or continue, add time and stop.
 * The actions are intents to ZTimerService in the package set through setPackageName; a tap opens
 * the screen given as content intent.
 */
public class NotificationHelper {
    private static final String CHANNEL_ID = "sleep_timer";
    private static final int NOTIFICATION_ID = 4101;
    private static final int ADD_TIME = 60;
    // The actions ZTimerService handles.
    private static final String ACTION_ADD_TIME = "com.solnoto.timer.ADD_TIME";
    private static final String ACTION_STOP = "com.solnoto.timer.STOP";
    private static final String ACTION_PAUSE = "com.solnoto.timer.PAUSE";
    private static final String ACTION_RESUME = "com.solnoto.timer.RESUME";

    private final PendingIntent contentIntent;
    private final TimeFormatter formatter = new TimeFormatter();
    private String packageName;

    public NotificationHelper(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Seconds the notification's add action puts on the timer. */
    public int getAddTime() {
        return ADD_TIME;
    }

    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    public Notification createNotification(TimerStorage storage, Context context) {
        createChannel(context);
        String left = formatter.format(storage.getRemainingTime());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
                .setContentTitle(context.getString(R.string.timer_notification_title))
                .setContentText(context.getString(storage.isRunning() ? R.string.timer_time_left : R.string.timer_paused_time_left, left))
                .setProgress(100, storage.getProgress(), false)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setContentIntent(contentIntent);
        if (storage.isRunning()) {
            builder.addAction(0, context.getString(R.string.pause_timer), action(context, ACTION_PAUSE, 1));
        } else {
            builder.addAction(0, context.getString(R.string.continue_timer), action(context, ACTION_RESUME, 2));
        }
        builder.addAction(0, context.getString(R.string.add_timer_time), action(context, ACTION_ADD_TIME, 3));
        builder.addAction(0, context.getString(R.string.stop_timer), action(context, ACTION_STOP, 4));
        return builder.build();
    }

    public void refreshNotification(TimerStorage storage, Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, createNotification(storage, context));
        }
    }

    private PendingIntent action(Context context, String action, int requestCode) {
        Intent intent = new Intent(action).setClassName(packageName != null ? packageName : context.getPackageName(),
                ZTimerService.class.getName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    private void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.timer_notification_title), NotificationManager.IMPORTANCE_LOW));
            }
        }
    }
}
