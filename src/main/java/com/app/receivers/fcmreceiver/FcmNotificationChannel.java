/*
 * Supplies the push channel settings to NotificationChannelHelper: the fixed name "FCM", a
 * description taken from string resources, default importance, and app icon badges turned on.
 */
package com.app.receivers.fcmreceiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.app.notification.NotificationChannelHelper;
import com.rumuz.app.R;

class FcmNotificationChannel extends NotificationChannelHelper {

    FcmNotificationChannel(Context context) {
        super(context);
    }

    @Override
    protected String getChannelDescription() {
        return resources.getString(R.string.notification_channel_push);
    }

    @Override
    protected void configureChannel(NotificationChannel channel) {
        channel.setShowBadge(true);
    }

    @Override
    protected String getChannelName() {
        return "FCM";
    }

    @Override
    protected int getImportance() {
        // Default importance plays a sound but does not pop up as a heads-up notification.
        return NotificationManager.IMPORTANCE_DEFAULT;
    }
}
