package com.solnoto.timer.presentation.factory;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.solnoto.timer.presentation.TimerModel;
import com.solnoto.timer.presentation.TimerPresenter;
import com.solnoto.timer.service.notification.NotificationHelper;

/**
 * Builds the timer's objects for a screen, and names the timer's intents.
 */
public final class TimerFactory {
    private static final String ACTION_SERVICE = "com.solnoto.timer.SERVICE";
    /** Broadcast locally (LocalBroadcastManager) when the timer has run out. */
    public static final String ACTION_UPDATE = "com.solnoto.timer.UPDATE";

    private TimerFactory() {
    }

    public static String getServiceAction() {
        return ACTION_SERVICE;
    }

    public static TimerModel createTimerModel(Context context) {
        return new TimerModel(context);
    }

    public static TimerPresenter createPresenter(TimerModel model) {
        return new TimerPresenter(model);
    }

    public static NotificationHelper createNotificationHelper(Context context, PendingIntent contentIntent) {
        return new NotificationHelper(contentIntent);
    }

    public static Intent createUpdateIntent() {
        return new Intent(ACTION_UPDATE);
    }
}
