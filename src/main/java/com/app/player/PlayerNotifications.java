package com.app.player;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.app.Track;
import com.app.notification.NotificationChannelHelper;
import com.app.services.MainService;
import com.rumuz.app.R;

/**
 * The playback notification: track and artist, previous / play-pause / next / close actions that
 * go to MainService, and a tap that opens the player screen.
 */
public class PlayerNotifications extends NotificationChannelHelper {
    public static final int NOTIFICATION_ID = 4001;

    private final Context context;

    public PlayerNotifications(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected String getChannelName() {
        return "playback";
    }

    @Override
    protected String getChannelDescription() {
        return resources.getString(R.string.notification_channel_playback);
    }

    @Override
    protected int getImportance() {
        return NotificationManager.IMPORTANCE_LOW;
    }

    @Override
    protected void configureChannel(NotificationChannel channel) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel.setShowBadge(false);
        }
    }

    public android.app.Notification build(Track track, boolean playing) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, getChannelId())
                .setSmallIcon(R.drawable.ic_notification_play)
                .setContentTitle(track.getTitle())
                .setContentText(track.getArtistName())
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        new Intent(context, com.app.ui.activity.PlayerActivity.class), flags()))
                .addAction(R.drawable.ic_player_prev, resources.getString(R.string.player_previous), action(MainService.ACTION_PREVIOUS))
                .addAction(playing ? R.drawable.ic_player_pause : R.drawable.ic_player_play,
                        resources.getString(playing ? R.string.player_pause : R.string.player_play), action(MainService.ACTION_TOGGLE))
                .addAction(R.drawable.ic_player_next, resources.getString(R.string.player_next), action(MainService.ACTION_NEXT))
                .addAction(R.drawable.ic_player_close, resources.getString(R.string.player_close), action(MainService.ACTION_CLOSE));
        return builder.build();
    }

    public void cancel() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(NOTIFICATION_ID);
        }
    }

    public void show(android.app.Notification notification) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, notification);
        }
    }

    private PendingIntent action(String action) {
        Intent intent = new Intent(context, MainService.class).setAction(action);
        return PendingIntent.getService(context, action.hashCode(), intent, flags());
    }

    private static int flags() {
        return PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
    }
}
