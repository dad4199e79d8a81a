/*
 * Base for one lazily created notification channel per subclass. getChannelId builds the id from
 * the package name and getChannelName once and caches it. On that first call it asks the platform
 * to create the channel from the subclass's description, importance and configureChannel hook.
 */
package com.app.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public abstract class NotificationChannelHelper {

    private final Context context;
    private NotificationManager notificationManager;

    private String channelId = null;

    protected final Resources resources;

    public NotificationChannelHelper(Context context) {
        this.context = context;
        Object service = this.context.getSystemService("notification");
        this.notificationManager = (NotificationManager) service;
        this.resources = this.context.getResources();
    }

    protected abstract String getChannelName();


    protected abstract String getChannelDescription();

    protected abstract int getImportance();

    protected abstract void configureChannel(NotificationChannel channel);


    public String getChannelId() {
        if (channelId == null) {
            String packageName = context.getPackageName();
            // For example, package a.b and channel name sync give the id a.b.sync.
            channelId = String.format(Locale.getDefault(), "%s.%s", packageName, getChannelName());
            createChannel(channelId);
        }

        return channelId;
    }

    private void createChannel(String channelId) {

        // Channels exist only from API 26. An id that is already registered is left alone, so
        // changed subclass settings do not reach an existing channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
            // The value of getChannelDescription becomes the channel's display name here;
            // getChannelName only forms the id.
            NotificationChannel channel = new NotificationChannel(channelId, this.getChannelDescription(), this.getImportance());
            configureChannel(channel);
            this.notificationManager.createNotificationChannel(channel);
        }
    }

}
