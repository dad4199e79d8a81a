/*
 * Wires the deep-link objects as a chain of providers. A NavigatorModule supplies the navigator,
 * which feeds the action factory, then the resolver, then the presenter, whose provider goes to
 * the members injector for ConductorActivity. Each provider shown calls its module method on every
 * get(), so nothing in this chain is cached between requests.
 */
package com.app.deeplinks.injection;

import com.app.deeplinks.DeepLinkResolver;
import com.app.deeplinks.action.DeepLinkFactory;
import com.app.deeplinks.navigation.Navigator;
import com.app.deeplinks.navigation.injection.NavigatorModule;
import com.app.deeplinks.ui.ConductorActivity;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DeepLinkComponent implements DeepLinkInjector {
  private Provider<Navigator> navigatorProvider;

  private Provider<DeepLinkFactory> factoryProvider;

  private Provider<DeepLinkResolver> resolverProvider;

  private Provider<com.app.deeplinks.ui.ConductorContract.Presenter> uiFactoryProvider;

  private MembersInjector<ConductorActivity> injector;

  private DeepLinkComponent(DeepLinkComponentBuilder builder) {
    // The assert only runs with JVM assertions enabled, and the private constructor is reached
    // only through build(), which passes itself.
    assert builder != null;
    initialize(builder);
  }

  public static DeepLinkComponentBuilder builder() {
    return new DeepLinkComponentBuilder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final DeepLinkComponentBuilder builder) {

    // Order matters here: each create() call receives the provider assigned just before it, so
    // moving a line would hand a null provider downstream.
    this.navigatorProvider =
        com.app.deeplinks.navigation.injection.NavigatorProvider.create(builder.navigatorModule);

    this.factoryProvider =
        com.app.deeplinks.navigation.injection.ActionFactoryProvider.create(
            builder.navigatorModule, navigatorProvider);

    this.resolverProvider =
        com.app.deeplinks.injection.ResolverFactory.create(builder.deepLinkModule, factoryProvider);

    this.uiFactoryProvider =
        com.app.deeplinks.injection.UiFactoryProvider.create(
            builder.deepLinkModule, resolverProvider);

    this.injector =
        com.app.deeplinks.ui.ConductorActivityInjector.create(uiFactoryProvider);
  }

  @Override
  public void inject(ConductorActivity activity) {
    injector.injectMembers(activity);
  }

  public static final class DeepLinkComponentBuilder {
    private NavigatorModule navigatorModule;

    private DeepLinkModule deepLinkModule;

    private DeepLinkComponentBuilder() {}

    public DeepLinkInjector build() {
      // The navigator module holds the Context and cannot be defaulted, so a missing one fails
      // fast. The deep-link module has no fields and is created when absent.
      if (navigatorModule == null) {
        throw new IllegalStateException(NavigatorModule.class.getCanonicalName() + " must be set");
      }
      if (deepLinkModule == null) {
        this.deepLinkModule = new DeepLinkModule();
      }
      return new DeepLinkComponent(this);
    }

    public DeepLinkComponentBuilder setNavigatorModule(NavigatorModule navigatorModule) {
      this.navigatorModule = Preconditions.checkNotNull(navigatorModule);
      return this;
    }
  }
}
