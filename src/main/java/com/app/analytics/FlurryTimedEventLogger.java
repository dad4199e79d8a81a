/*
 * Starts and ends timed Flurry events. The constructor sets up the agent the same way
 * FlurryEventLogger does. logEvent opens a timed event, and endTimedEvent closes the open event
 * with the same name, optionally updating its parameters. The duration is the time between those
 * two calls.
 */
package com.app.analytics;

import android.content.Context;
import android.provider.Settings;

import com.app.App;
import com.app.analytics2.StringCache;
import com.flurry.android.FlurryAgent;
import com.rumuz.app.R;

public class FlurryTimedEventLogger implements TimedEventLogger {

    public FlurryTimedEventLogger(Context context) {
        new FlurryAgent.Builder().build(context, context.getString(R.string.flurry_key));
        FlurryAgent.setUserId(Settings.Secure.getString(
                App.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        FlurryAgent.setVersionName("7.3.5_PlayCloneV3");
    }

    @Override
    public void logEvent(String eventName) {
        // The true flag marks the event as timed, so Flurry keeps it open until endTimedEvent is
        // called with the same name.
        FlurryAgent.logEvent(eventName, true);
    }

    @Override
    public void logEvent(String eventName, StringCache params) {
        FlurryAgent.logEvent(eventName, params.getEntries(), true);
    }

    @Override
    public void endTimedEvent(String eventName) {
        FlurryAgent.endTimedEvent(eventName);
    }

    @Override
    public void endTimedEvent(String eventName, StringCache params) {
        FlurryAgent.endTimedEvent(eventName, params.getEntries());
    }
}
