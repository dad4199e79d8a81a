/*
 * Keeps the Context passed in and builds a new FlurryTimedEventLogger from it on every
 * buildContextProvider call.
 */
package com.app.provider.module;

import android.content.Context;

import com.app.analytics.FlurryTimedEventLogger;
import com.app.analytics.TimedEventLogger;

public class ContextProviderModule {
    private final Context context;

    public ContextProviderModule(Context context) {
        this.context = context;
    }

    TimedEventLogger buildContextProvider() {
        return new FlurryTimedEventLogger(context);
    }
}
