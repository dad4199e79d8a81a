/*
 * Injects a BaseWarningDialog by handing it the presenter from its provider through setPresenter.
 * A null dialog is rejected with NullPointerException.
 */
package com.app.ab.warning.dialog;

import com.app.ab.warning.WarningContract;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class WarningDialogMembersInjector implements MembersInjector<BaseWarningDialog> {
  private final Provider<WarningContract.Presenter> presenterProvider;

  public WarningDialogMembersInjector(Provider<WarningContract.Presenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BaseWarningDialog> create(
      Provider<WarningContract.Presenter> presenterProvider) {
    return new WarningDialogMembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BaseWarningDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call asks the provider again. With the component's DoubleCheck wrapper, repeated
    // injections on one component share one presenter.
    instance.setPresenter(presenterProvider.get());
  }

}
