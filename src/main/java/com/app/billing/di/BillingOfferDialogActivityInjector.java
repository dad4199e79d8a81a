/*
 * Contract for injecting dependencies into a BillingOfferDialogActivity instance.
 */
package com.app.billing.di;

import com.app.billing.BillingOfferDialogActivity;

public interface BillingOfferDialogActivityInjector {
    void injectBillingOfferDialogActivity(BillingOfferDialogActivity billingOfferDialogActivity);
}
