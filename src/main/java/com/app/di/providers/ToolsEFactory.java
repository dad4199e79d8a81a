/*
 * Supplies the ActiveChecker from AppModule.getDispatcher on each get(); ApiClientFactory and
 * ConstraintsEFactory take providers of this type.
 */
package com.app.di.providers;

import com.app.tools.settings.ActiveChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ToolsEFactory implements Factory {
  private final AppModule module;

  public ToolsEFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Object get() {
    return provideToolsE();
  }

  public ActiveChecker provideToolsE() {
    // A null from getDispatcher throws NullPointerException with this message.
    return Preconditions.checkNotNull(
        module.getDispatcher(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ActiveChecker> create(AppModule module) {
    return new ToolsEFactory(module);
  }
}
