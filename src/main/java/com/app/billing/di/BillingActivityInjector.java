/*
 * Contract for injecting dependencies into a BillingActivity instance.
 */
package com.app.billing.di;

import com.app.billing.BillingActivity;

public interface BillingActivityInjector {
    void injectBillingActivity(BillingActivity activity);
}
