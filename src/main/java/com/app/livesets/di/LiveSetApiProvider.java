/*
 * Supplies a LiveSetApi for the live-set list graph. Each get reads an ActiveChecker from its
 * provider and passes it to LiveSetsModule.provideLiveSetApi, which builds the client through
 * ServiceFactory.
 */
package com.app.livesets.di;

import com.app.api.client.LiveSetApi;
import com.app.tools.settings.ActiveChecker;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LiveSetApiProvider implements Factory<LiveSetApi> {
  private final LiveSetsModule module;

  private final Provider<ActiveChecker> preferenceStore;

  public LiveSetApiProvider(
      LiveSetsModule module, Provider<ActiveChecker> preferenceStore) {
    assert module != null;
    this.module = module;
    assert preferenceStore != null;
    this.preferenceStore = preferenceStore;
  }

  @Override
  public LiveSetApi get() {
    // The checker provider is read inside get rather than in the constructor. As a result, each
    // call builds a new client from the checker returned at that moment.
    return Preconditions.checkNotNull(
        module.provideLiveSetApi(preferenceStore.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LiveSetApi> create(
      LiveSetsModule module, Provider<ActiveChecker> preferenceStore) {
    return new LiveSetApiProvider(module, preferenceStore);
  }
}
