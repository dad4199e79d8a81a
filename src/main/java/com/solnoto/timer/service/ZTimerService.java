/*
 * Runs a countdown on a TimerEngine and exposes it to bound clients as TimerControl through
 * LocalBinder. Clients must call initialize to supply the notification helper and the duration cap
 * before time is added or notification actions arrive. Starting the timer promotes the service to
 * a foreground service whose notification is rebuilt from a TimerStorage snapshot on each tick and
 * state change. Notification actions come back through onStartCommand. Engine ticks and the finish
 * event are relayed to an optional listener, and the finish event also triggers a local broadcast.
 */
package com.solnoto.timer.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.solnoto.timer.TimerListener;
import com.solnoto.timer.data.TimerStorage;
import com.solnoto.timer.presentation.factory.TimerFactory;
import com.solnoto.timer.service.engine.DefaultTimerEngine;
import com.solnoto.timer.service.engine.TimerEngine;
import com.solnoto.timer.service.notification.NotificationHelper;

public class ZTimerService extends Service implements TimerControl {
    private TimerEngine engine;
    private NotificationHelper notifier;
    private TimerListener listener;
    private TimerStorage storage;
    /**
     * True between startForegroundTimer and stopTimer. It gates notification refreshes and is what
     * isStopped reports.
     */
    private boolean foreground;
    /**
     * Upper bound on the duration, enforced by addTime and set by initialize.
     */
    private int maxTime;
    private ServiceCallback callback;
    private Binder binder;

    private final TimerListener engineListener = new TimerListener() {
        @Override
        public void onFinished() {
            // The engine is paused and stopTimer clears the duration and foreground mode before
            // the listener and the broadcast are told of the finish.
            engine.pause();
            stopTimer();
            if (listener != null) {
                listener.onFinished();
            }
            sendUpdateBroadcast();
        }

        @Override
        public void onTick(final int elapsed) {
            updateNotification();
            if (listener != null) {
                // Ticks carry elapsed time, but the listener receives remaining time: a duration
                // of 120 and an elapsed time of 30 give 90.
                listener.onTick(engine.getDuration() - elapsed);
            }
        }
    };

    private void handleAction(final String action) {
        // RESUME maps to startTimer. ADD_TIME reads the step from the notifier, so initialize must
        // have run first.
        switch (action) {
            case "com.solnoto.timer.ADD_TIME": // addTimer
                addTime(notifier.getAddTime());
                break;
            case "com.solnoto.timer.STOP": // stopTimer
                stopTimer();
                break;
            case "com.solnoto.timer.PAUSE": // pauseTimer
                pauseTimer();
                break;
            case "com.solnoto.timer.RESUME": // resumeTimer
                startTimer();
                break;
        }
        // The callback fires after every action string, including unmatched ones.
        if (callback != null) {
            callback.onComplete();
        }
    }

    private void sendUpdateBroadcast() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(TimerFactory.createUpdateIntent());
    }

    private void startForegroundTimer() {
        if (!foreground) {
            // start self
            startService(new Intent(getApplicationContext(), getClass()));
            // run in foreground mode
            startForeground(notifier.getNotificationId(),
                    notifier.createNotification(storage, getApplicationContext())
            );
            foreground = true;
        }
    }

    private void updateNotification() {
        if (foreground) {
            // The notification is built from storage, so the current state is saved before
            // refreshing.
            saveState();
            notifier.refreshNotification(storage, getApplicationContext());
        }
    }

    private void saveState() {
        storage.setRunning(engine.isStarted());
        storage.setRemainingTime(getRemainingTime());
        storage.setProgress(getProgress());
    }

    @Override
    public void addTime(final int extraTime) {
        // With a duration of 100 and a maxTime of 120, adding 60 gives 160, which exceeds the cap,
        // so the duration becomes 120 and the engine is reset. Adding 10 instead sets the duration
        // to 110 without a reset.
        int futureTime = getTotalTime() + extraTime;
        if (futureTime > maxTime) {
            engine.setDuration(maxTime);
            engine.reset();
        } else {
            engine.setDuration(futureTime);
        }
        updateNotification();
    }

    @Override
    public void setListener(final TimerListener listener) {
        this.listener = listener;
    }

    /**
     * Initializing params for notification maker
     */
    @Override
    public void initialize(final NotificationHelper notifier,
                           final int maxTime) {
        this.notifier = notifier;
        this.notifier.setPackageName(getPackageName());
        this.maxTime = maxTime;
    }

    @Override
    public void setCallback(final ServiceCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getRemainingTime() {
        return getTotalTime() - getElapsed();
    }

    /**
     * Get total time of the timer
     */
    @Override
    public int getTotalTime() {
        return engine.getDuration();
    }

    @Override
    public void setTime(final int time) {
        engine.setDuration(time);
        updateNotification();
    }

    @Override
    public void stopTimer() {
        // Only a started engine is paused. The duration is then zeroed, the engine reset, the
        // notification removed with foreground mode, and the service asks to stop. With foreground
        // false, isStopped reports true.
        if (engine.isStarted()) {
            engine.pause();
        }
        engine.setDuration(0);
        engine.reset();
        stopForeground(true);
        stopSelf();
        foreground = false;
    }

    @Override
    public boolean isStopped() {
        return !foreground;
    }

    @Override
    public boolean isRunning() {
        return engine.isStarted();
    }

    @Override
    public int getElapsed() {
        return engine.getPassedTime();
    }

    @Override
    public void startTimer() {
        // A running engine is left alone. Otherwise state is saved before entering foreground, so
        // the first notification reflects it.
        if (!isRunning()) {
            engine.start();
            saveState();
            startForegroundTimer();
        }
    }

    @Override
    public int getProgress() {
        int totalTime = engine.getDuration();
        // Passed time is divided by duration as floats and scaled to percent, so 30 of 120 gives
        // 25. A zero duration returns 0 instead of dividing by zero.
        if (totalTime > 0) {
            // progress in percent
            return (int) ((float) engine.getPassedTime() / (float) totalTime * 100);
        }
        return 0;
    }


    @Override
    public void pauseTimer() {
        if (isRunning()) {
            engine.pause();
            updateNotification();
        }
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // One binder is created lazily and reused for every bind.
        if (binder == null) {
            binder = new LocalBinder(this);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (engine == null) {
            // The engine reports ticks and the finish event to engineListener, which relays them
            // outward.
            engine = new DefaultTimerEngine(engineListener);
        }
        // Storage is created anew with each service instance.
        storage = new TimerStorage();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent or a null action is ignored, and the default start result is still
        // returned.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                handleAction(action);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public ComponentName startService(final Intent service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return startForegroundService(service);
        } else {
            return super.startService(service);
        }
    }


    @Override
    public void unbindService(final ServiceConnection conn) {
        // Unbinding goes through the application context.
        getApplicationContext().unbindService(conn);
    }

    /**
     * Gives bound clients the service through the TimerControl interface.
     */
    public static class LocalBinder extends Binder {
        final private TimerControl service;

        LocalBinder(final TimerControl service) {
            this.service = service;
        }

        public TimerControl getService() {
            return service;
        }
    }

}
