/*
 * Extends TimerControl with starting under a notification provider and limit, attaching a
 * ServiceCallback, and unbinding a ServiceConnection.
 */
package com.solnoto.timer.service;

import android.content.ServiceConnection;

import com.solnoto.timer.control.TimerControl;
import com.solnoto.timer.service.notification.NotificationProvider;

public interface ServiceTimer extends TimerControl {

  void start(NotificationProvider provider, int limit);

  void setServiceCallback(ServiceCallback callback);

  void unbindService(ServiceConnection connection);
}
