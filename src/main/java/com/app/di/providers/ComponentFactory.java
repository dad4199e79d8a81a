/*
 * Exposes the GraphHolder passed to AppModule's constructor, so classes can inject the dependency
 * graph itself. get() returns that one object every time, and a null holder makes Preconditions
 * throw NullPointerException.
 */
package com.app.di.providers;

import com.app.di.GraphHolder;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ComponentFactory implements Factory<GraphHolder> {
  private final AppModule module;

  public ComponentFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public GraphHolder get() {
    return provideComponent();
  }

  public GraphHolder provideComponent() {
    return Preconditions.checkNotNull(module.getComponent(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GraphHolder> create(AppModule module) {
    return new ComponentFactory(module);
  }
}
