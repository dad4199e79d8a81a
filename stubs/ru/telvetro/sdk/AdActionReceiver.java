// Stands in for the missing part of the video-ad SDK (ru.telvetro.sdk): takes the user's actions
// on an ad (skip, close, click) to its SDK instance, and tells the host app of the ad's events by
// a local broadcast whose action is the event.
package ru.telvetro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class AdActionReceiver extends BroadcastReceiver {
    static final String EXTRA_INSTANCE = "ru.telvetro.sdk.instance.ident";

    @Override
    public void onReceive(Context context, Intent intent) {
        dispatch(intent);
    }

    /** Carries out the intent's action on the ad of the SDK instance it names. */
    public static void dispatch(Intent intent) {
        String instanceId = intent.getStringExtra(EXTRA_INSTANCE);
        if (instanceId == null || intent.getAction() == null) return;
        AdSdk.forId(instanceId).onAction(intent.getAction());
    }

    public static void sendEvent(String instanceId, String event) {
        AdSdk.forId(instanceId).onEvent(event);
        Intent intent = new Intent(event);
        intent.putExtra(EXTRA_INSTANCE, instanceId);
        LocalBroadcastManager.getInstance(AdSdk.getContext()).sendBroadcast(intent);
    }
}
