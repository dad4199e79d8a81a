/*
 * Produces the DeepLinkFactory on each get() by pulling a Navigator from the upstream provider and
 * passing it to NavigatorModule, so every factory gets a new navigator.
 */
package com.app.deeplinks.navigation.injection;

import com.app.deeplinks.action.DeepLinkFactory;
import com.app.deeplinks.navigation.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActionFactoryProvider implements Factory {
  private final NavigatorModule module;

  private final Provider<Navigator> navigatorProvider;

  public ActionFactoryProvider(
      NavigatorModule module, Provider<Navigator> navigatorProvider) {
    assert module != null;
    this.module = module;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  @Override
  public Object get() {
    return actionFactory();
  }

  /**
   * A null from the module fails here via checkNotNull with a NullPointerException instead of
   * reaching the resolver.
   */
  public DeepLinkFactory actionFactory() {
    return Preconditions.checkNotNull(
        module.provideActionFactory(navigatorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeepLinkFactory> create(
      NavigatorModule module, Provider<Navigator> navigatorProvider) {
    return new ActionFactoryProvider(module, navigatorProvider);
  }
}
