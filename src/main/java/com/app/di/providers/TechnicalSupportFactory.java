/*
 * Supplies a SupportComponent by fetching the GraphHolder and passing it to
 * AppModule.asSupportComponent on each get().
 */
package com.app.di.providers;

import com.app.di.GraphHolder;
import com.app.technicalsupport.di.SupportComponent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class TechnicalSupportFactory implements Factory {
  private final AppModule module;

  /**
   * GraphHolder already extends SupportComponent, so the holder itself has the type this factory
   * returns.
   */
  private final Provider<GraphHolder> graphProvider;

  public TechnicalSupportFactory(AppModule module, Provider<GraphHolder> graphProvider) {
    assert module != null;
    this.module = module;
    assert graphProvider != null;
    this.graphProvider = graphProvider;
  }

  @Override
  public Object get() {
    return provideTechnicalSupport();
  }

  public SupportComponent provideTechnicalSupport() {
    // A null module result throws NullPointerException with the message below rather than reaching
    // the caller.
    return Preconditions.checkNotNull(
        module.asSupportComponent(graphProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SupportComponent> create(AppModule module, Provider<GraphHolder> graphProvider) {
    return new TechnicalSupportFactory(module, graphProvider);
  }
}
