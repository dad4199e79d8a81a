/*
 * Lets the sync subscription screen receive its presenter through member injection.
 */
package com.app.billing.syncsubscription.di;

import com.app.billing.syncsubscription.ui.SyncSubscriptionActivity;

public interface SyncSubscriptionComponent {

    void inject(SyncSubscriptionActivity syncSubscriptionActivity);

}
