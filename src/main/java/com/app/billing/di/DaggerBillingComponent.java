/*
 * Wires the analytics logger into BillingUnavailableDialog. The Builder requires a ProviderModule.
 * initialize turns it into an EventLogger array provider, then a composite EventLogger provider
 * built from that array, and wraps that in the dialog's members injector. injectFragment runs that
 * injector, so each injection draws an EventLogger from the composite provider.
 */
package com.app.billing.di;

import com.app.analytics.EventLogger;
import com.app.provider.module.CompositeProviderFactory;
import com.app.provider.module.ProviderModule;
import com.app.provider.module.ProvidersArrayFactory;
import com.app.billing.BillingUnavailableDialog;
import com.app.billing.BillingUnavailableDialog_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerBillingComponent implements BillingUnavailableDialogInjector {

    private Provider<EventLogger> analyticsProvider;
    /**
     * Yields the EventLogger array from which the composite analytics provider is built.
     */
    private Provider<EventLogger[]> subscriptionsProvider;
    private MembersInjector<BillingUnavailableDialog> injector;

    private DaggerBillingComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        // Order matters: the array provider must exist before the composite provider that takes
        // it, and both before the injector.
        this.subscriptionsProvider = ProvidersArrayFactory.create(builder.analyticsModule);
        this.analyticsProvider =
          CompositeProviderFactory.create(builder.analyticsModule, subscriptionsProvider);
        this.injector =
          BillingUnavailableDialog_MembersInjector.create(analyticsProvider);

    }

    @Override
    public void injectFragment(BillingUnavailableDialog fr) {
        injector.injectMembers(fr);
    }

    public static final class Builder {
        private ProviderModule analyticsModule;

        private Builder() {}

        public BillingUnavailableDialogInjector build() {
            // Fails at build time if analyticsModule was never called.
            if (analyticsModule == null) {
                throw new IllegalStateException(ProviderModule.class.getCanonicalName() + " must be set");
            }
            return new DaggerBillingComponent(this);
        }

        public Builder analyticsModule(ProviderModule analyticsModule) {
            // A null module is rejected here, so the check in build only catches a missing call.
            this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
            return this;
        }
    }
}
