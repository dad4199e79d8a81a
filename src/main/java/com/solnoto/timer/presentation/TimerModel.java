package com.solnoto.timer.presentation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.solnoto.timer.service.TimerControl;
import com.solnoto.timer.service.ZTimerService;

/**
 * Binds ZTimerService and hands its TimerControl over once connected.
 */
public class TimerModel {

    public interface ConnectionCallback {
        void onConnected(TimerControl control);
    }

    private final Context context;
    private ServiceConnection connection;

    public TimerModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public void connect(final ConnectionCallback callback) {
        disconnect();
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                callback.onConnected(((ZTimerService.LocalBinder) service).getService());
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        context.bindService(new Intent(context, ZTimerService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void disconnect() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
        }
    }
}
