/*
 * Reports analytics events through the Flurry agent and writes each one to the debug log. The
 * constructor starts the agent, sets the device's Android ID as the user id and sets a fixed
 * version name.
 */
package com.app.analytics;

import android.content.Context;
import android.provider.Settings;

import com.app.App;
import com.app.Logger;
import com.app.analytics2.StringCache;
import com.flurry.android.FlurryAgent;
import com.rumuz.app.R;

public class FlurryEventLogger implements EventLogger {

    public FlurryEventLogger(Context context) {
        // The agent is built here with a key from a string resource, so it is set up before this
        // instance can send any event.
        new FlurryAgent.Builder().build(context, context.getString(R.string.flurry_key));
        FlurryAgent.setUserId(Settings.Secure.getString(
                App.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID));
        FlurryAgent.setVersionName("7.3.5_PlayCloneV3");
    }

    @Override
    public void logEvent(String name) {
        FlurryAgent.logEvent(name);
        Logger.logDebug(getClass().getSimpleName(), name);
    }

    @Override
    public void logEvent(String name, StringCache params) {
        FlurryAgent.logEvent(name, params.getEntries());
        Logger.logDebug(getClass().getSimpleName(), name + " " + params.getEntries().toString());
    }
}
