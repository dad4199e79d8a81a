/*
 * Supplies a DialogHelper. Every get makes LiveSetTracksModule.provideNavigator create a new
 * DialogHelperImpl, which the component passes to the adapter factory.
 */
package com.app.livesets.di;

import net.solnoto.mobile.ui.dialog.DialogHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigatorProvider implements Factory<DialogHelper> {
  private final LiveSetTracksModule module;

  public NavigatorProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DialogHelper get() {
    // A null from the module raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.provideNavigator(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DialogHelper> create(LiveSetTracksModule module) {
    return new NavigatorProvider(module);
  }
}
