/*
 * Supplies the analytics loggers: two logger arrays, plus buildComposite and buildChain, which
 * both wrap an array in a new CompositeEventLogger. The factories in this package call these
 * methods on each get().
 */
package com.app.provider.module;

import android.content.Context;

import com.app.App;
import com.app.analytics.CompositeEventLogger;
import com.app.analytics.EventLogger;
import com.app.analytics.FirebaseEventLogger;
import com.app.analytics.FlurryEventLogger;
import com.app.analytics.SearchEventLogger;

public class ProviderModule {
    private final Context context;

    public ProviderModule(Context context) {
        this.context = context;
    }

    EventLogger buildComposite(EventLogger... providers) {
        return new CompositeEventLogger(providers);
    }

    /**
     * App.instance must already be set, because the search logger is given its analytics logger
     * while this array is built.
     */
    EventLogger[] buildProviders() {
        return new EventLogger[]{
                new FirebaseEventLogger(context),
                new FlurryEventLogger(context),
                new SearchEventLogger(App.instance.getAnalyticsLoggerV2())
        };
    }

    EventLogger buildChain(EventLogger... providers) {
        return new CompositeEventLogger(providers);
    }

    /**
     * Holds the Flurry logger alone.
     */
    EventLogger[] buildSecondaryProviders() {
        return new EventLogger[]{
                new FlurryEventLogger(context)
        };
    }
}
