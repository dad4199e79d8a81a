/*
 * Sets the presenter on a SyncSubscriptionActivity, pulling a fresh one from the provider on each
 * injectMembers call after checking that the target is not null.
 */
package com.app.billing.syncsubscription.ui;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SyncSubscriptionActivity_MembersInjector
    implements MembersInjector<SyncSubscriptionActivity> {
  private final Provider<SyncSubscriptionContract.SyncSubscriptionPresenter> presenterProvider;

  public SyncSubscriptionActivity_MembersInjector(
      Provider<SyncSubscriptionContract.SyncSubscriptionPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<SyncSubscriptionActivity> create(
      Provider<SyncSubscriptionContract.SyncSubscriptionPresenter> presenterProvider) {
    return new SyncSubscriptionActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(SyncSubscriptionActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Injection goes through the public setter, so setPresenter must stay accessible and simply
    // store the value.
    instance.setPresenter(presenterProvider.get());
  }
}
