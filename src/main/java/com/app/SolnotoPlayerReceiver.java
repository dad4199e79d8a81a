package com.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the track lists' receivers for MainService's player status broadcast (start, pause,
 * stop, before start, close) and the track status one (download complete, track deleted).
 * Subclasses read the flags and call through; this logs what arrived.
 */
public class SolnotoPlayerReceiver extends BroadcastReceiver {
    private static final String TAG = SolnotoPlayerReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.logDebug(TAG, intent.getAction() + " " + (intent.getExtras() != null ? intent.getExtras().keySet() : "[]"));
    }
}
