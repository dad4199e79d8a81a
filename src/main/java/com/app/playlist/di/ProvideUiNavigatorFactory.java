/*
 * Provider for DialogHelper. Each get() forwards to PlaylistModule.provideUiNavigator and throws
 * NullPointerException if the module returns null.
 */
package com.app.playlist.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import net.solnoto.mobile.ui.dialog.DialogHelper;

public final class ProvideUiNavigatorFactory implements Factory<DialogHelper> {
  private final PlaylistModule module;

  public ProvideUiNavigatorFactory(PlaylistModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DialogHelper get() {
    return provideUiNavigator();
  }

  public static Factory<DialogHelper> create(PlaylistModule module) {
    return new ProvideUiNavigatorFactory(module);
  }

  /** Proxies {@link PlaylistModule#provideUiNavigator()}. */
  public DialogHelper provideUiNavigator() {
    return Preconditions.checkNotNull(module.provideUiNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
