/*
 * Keeps a bound ServiceTimer behind a local bound flag and forwards each TimerManager call to it
 * only while bound. While unbound, isFinished is true, isRunning is false, readers return 0, and
 * setters do nothing. start binds ZTimerService, and the ServiceConnection fills in timer and
 * bound. stop unbinds through the Context saved at start. TimeStorage carries the last started
 * limit across bindings: startTicking writes it, and a newly connected timer that reports finished
 * reads it back.
 */
package com.solnoto.timer.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.solnoto.timer.TimerListener;
import com.solnoto.timer.presentation.presentation.ZTimerService;
import com.solnoto.timer.service.ServiceCallback;
import com.solnoto.timer.service.ServiceTimer;
import com.solnoto.timer.service.notification.NotificationProvider;
import com.solnoto.timer.storage.TimeStorage;

/**
 * Implementation of the {@link TimerManager} to connect with {@link ZTimerService}.
 */
public class TimerServiceConnector implements TimerManager {

  private static final String TAG = TimerServiceConnector.class.getSimpleName();
  private boolean bound;
  private ServiceTimer timer;
  private ServiceConnection connection;
  private Context bindContext;
  private final TimeStorage storage;
  /**
   * Handler() binds to the looper of the thread that builds this connector, so listener callbacks
   * posted through it run on that thread.
   */
  private Handler handler = new Handler();

  public TimerServiceConnector(final TimeStorage storage) {
    this.storage = storage;
  }

  @Override
  public void setLimit(final int limit) {
    if (bound) {
      timer.setLimit(limit);
    }
  }

  @Override
  public boolean isRunning() {
    // Short-circuiting on bound keeps timer from being touched before the first connection, when
    // it is still null.
    return bound && timer.isRunning();
  }

  @Override
  public boolean isFinished() {
    return !bound || timer.isFinished();
  }

  @Override
  public void start(final Context context, final FinishCallback finishCallback,
      final NotificationProvider provider, final int limit, final ServiceCallback callback) {
    // A second start while bound does not restart the timer or change its limit; it only reports
    // ready right away.
    if (bound) {
      finishCallback.onFinished();
    } else {
      final Intent intent = new Intent(context, ZTimerService.class);
      final int flags = Context.BIND_AUTO_CREATE;
      connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(final ComponentName componentName,
            final IBinder iBinder) {

          final ZTimerService.TimerBinder binder = (ZTimerService.TimerBinder) iBinder;
          // In this order the timer gets its provider, limit and callback before the connector
          // counts as bound.
          timer = binder.getTimer();
          timer.start(provider, limit);
          timer.setServiceCallback(callback);
          // Must be set before the isFinished() call below, which is the connector's own method;
          // with bound still false it would always return true and always overwrite the limit.
          bound = true;
          if (isFinished()) {
            // Replaces the limit passed to start with the last limit stored by startTicking, e.g.
            // 300 if the previous run started with 300, or 0 if none was ever stored.
            timer.setLimit(storage.getSavedTime());
          }
          finishCallback.onFinished();
        }

        @Override
        public void onServiceDisconnected(final ComponentName componentName) {
          bound = false;
        }
      };
      // Kept so stop unbinds through the same Context that did the binding.
      bindContext = context;
      context.bindService(intent, connection, flags);
    }
  }

  @Override
  public int getElapsed() {
    return bound ? timer.getElapsed() : 0;
  }

  @Override
  public int getTotalTime() {
    return bound ? timer.getTotalTime() : 0;
  }

  @Override
  public void stop() {
    if (bound) {
      bindContext.unbindService(connection);
      // Cleared by hand because an explicit unbind does not trigger onServiceDisconnected.
      bound = false;
    }
  }

  @Override
  public int getCurrentTime() {
    return bound ? timer.getCurrentTime() : 0;
  }

  @Override
  public void setListener(final TimerListener listener) {
    if (bound) {
      // Wraps the listener so that each tick and finish is posted to handler, whatever thread the
      // service timer calls from.
      timer.setListener(new TimerListener() {
        @Override
        public void onTick(final int elapsed) {
          handler.post(new Runnable() {
            @Override
            public void run() {
              listener.onTick(elapsed);
            }
          });
        }

        @Override
        public void onFinished() {
          handler.post(new Runnable() {
            @Override
            public void run() {
              listener.onFinished();
            }
          });
        }
      });
    }
  }

  @Override
  public void release() {
    if (bound) {
      timer.setListener((TimerListener) null);
      timer.setServiceCallback((ServiceCallback) null);
    }
  }

  @Override
  public void startTicking() {
    // With a limit of 0 or less, nothing starts and nothing is saved.
    if (bound && timer.getLimit() > 0) {
      timer.startTicking();
      // Saved only after ticking starts; setLimit alone never persists, so only started limits
      // reach the reconnect fallback in start.
      storage.setSavedTime(timer.getLimit());
    }
  }

  @Override
  public int getLimit() {
    return bound ? timer.getLimit() : 0;
  }

  @Override
  public void stopTicking() {
    if (bound) {
      timer.stopTicking();
    }
  }

  @Override
  public void reset() {
    if (bound) {
      timer.reset();
    }
  }
}
