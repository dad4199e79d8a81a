/*
 * Interface pairing an inject method for BillingActivityInjector with a builder accessor and a
 * destroy call.
 */
package com.app.billing.di;

public interface BillingComponent {
    void inject(BillingActivityInjector injector);

    BillingActivityInjector builder();

    void destroy();
}
