package com.app.services;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts a service the way the system allows: from Android 8 a service started from the background
 * must be a foreground service.
 */
public class ServiceLauncher {
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
