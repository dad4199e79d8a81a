/*
 * Creates and updates a Notification from a TimerState and Context, exposes its notification id
 * and request code, and accepts a channel id.
 */
package com.solnoto.timer.service.notification;

import android.app.Notification;
import android.content.Context;

import com.solnoto.timer.model.TimerState;

public interface NotificationProvider {

  Notification createNotification(final TimerState state, final Context context);

  void updateNotification(final TimerState state, final Context context);

  int getNotificationId();

  int getRequestCode();

  void setChannelId(final String channelId);
}
