/*
 * Starts the provider chain: each get() asks NavigatorModule for a new Navigator and rejects a
 * null result with a NullPointerException.
 */
package com.app.deeplinks.navigation.injection;

import com.app.deeplinks.navigation.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigatorProvider implements Factory {
  private final NavigatorModule module;

  public NavigatorProvider(NavigatorModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return navigator();
  }

  public Navigator navigator() {
      return Preconditions.checkNotNull(
              module.provideNavigator(),
              "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static factory the component uses so it can hold this as a typed Factory<Navigator>.
   */
  public static Factory<Navigator> create(NavigatorModule module) {
    return new NavigatorProvider(module);
  }
}
