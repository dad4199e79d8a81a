package vigo.sdk.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import vigo.sdk.SdkConfig;

public class VigoConnectivityReceiver extends BroadcastReceiver {
    volatile boolean seenFirst = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The first broadcast is the sticky one delivered on registration; skip it
        if ( !seenFirst ) {
            // Each new receiver instance skips only its own first broadcast; later ones all notify
            // the tracker.
            seenFirst = true;
            return;
        }
        // Passes a null List; nothing from the intent reaches the tracker.
        SdkConfig.tracker.onCellsUpdated( (List)null );
    }
}
