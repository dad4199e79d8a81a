/*
 * Injects the EventLogger into a BillingUnavailableDialog through its setter, taking a value from
 * the provider on every injectMembers call. DaggerBillingComponent builds it with create and runs
 * it from injectFragment.
 */
package com.app.billing;

import com.app.analytics.EventLogger;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BillingUnavailableDialog_MembersInjector implements MembersInjector<BillingUnavailableDialog> {

    private final Provider<EventLogger> analyticsProvider;

    public BillingUnavailableDialog_MembersInjector(Provider<EventLogger> analyticsProvider) {
        // Checked only when Java assertions are enabled.
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
    }

    public static MembersInjector<BillingUnavailableDialog> create(Provider<EventLogger> analyticsProvider) {
        return new BillingUnavailableDialog_MembersInjector(analyticsProvider);
    }

    @Override
    public void injectMembers(BillingUnavailableDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // get() is called per injection, so whether dialogs share a logger depends on the provider
        // passed in.
        instance.setAnalytics(analyticsProvider.get());
    }
}
