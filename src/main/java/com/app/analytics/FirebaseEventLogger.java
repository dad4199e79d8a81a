/*
 * Sends analytics events to Firebase Analytics and echoes each one to the debug log under this
 * class's simple name. For events with parameters, the string map is first copied into a Bundle,
 * because the Firebase call takes a Bundle.
 */
package com.app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.app.Logger;
import com.app.analytics2.StringCache;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

public class FirebaseEventLogger implements EventLogger {

    private final FirebaseAnalytics analytics;


    public FirebaseEventLogger(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logEvent(String name) {
        // A null Bundle sends the event with no parameters at all.
        analytics.logEvent(name, null);
        Logger.logDebug(getClass().getSimpleName(), name);
    }

    @Override
    public void logEvent(String name, StringCache params) {
        Bundle attributes = toBundle(params.getEntries());
        analytics.logEvent(name, attributes);
        Logger.logDebug(getClass().getSimpleName(), name + " " + params.getEntries().toString());
    }

    private Bundle toBundle(Map<String, String> entries) {
        Bundle bundle = new Bundle();
        // Every value is stored with putString, so each parameter reaches Firebase as a string.
        for (Map.Entry<String , String> entry : entries.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        return bundle;
    }
}
