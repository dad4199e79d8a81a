package com.solnoto.timer.control;

import android.content.Context;

import com.solnoto.timer.service.ServiceCallback;
import com.solnoto.timer.service.notification.NotificationProvider;

/**
 * An interface to launch/stop timer.
 */
public interface TimerLauncher {

  /**
   * A callback to notify when the timer is ready.
   */
  interface FinishCallback {

    /** Called once the timer is bound. */
    void onFinished();

  }

  /**
   * Binds the timer service if needed, then calls {@code callback}.
   *
   * @param context  to bind the timer service.
   * @param callback to inform once the timer is bound.
   * @param provider that provides a notification for the timer.
   * @param limit    the time limit for this timer.
   * @param serviceCallback passed on to the timer service.
   */
  void start(Context context, FinishCallback callback, NotificationProvider provider, int limit,
      ServiceCallback serviceCallback);

  /**
   * Unbinds the timer service.
   */
  void stop();
}
