/*
 * Contract through which BillingUnavailableDialog has its dependencies injected.
 */
package com.app.billing.di;

import com.app.billing.BillingUnavailableDialog;

public interface BillingUnavailableDialogInjector {
    void injectFragment(BillingUnavailableDialog fragment);
}
