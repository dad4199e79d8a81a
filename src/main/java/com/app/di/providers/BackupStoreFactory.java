/*
 * Supplies DialogStateStore through AppModule.createDownloadStore, which wraps the module's
 * default SharedPreferences in a new DialogStateStorePrefs each time get() is called. Dialog state
 * therefore persists in preferences, not in the returned object, and a null result throws
 * NullPointerException.
 */
package com.app.di.providers;

import com.app.quality.dialog.DialogStateStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BackupStoreFactory implements Factory<DialogStateStore> {
  private final AppModule module;

  public BackupStoreFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public DialogStateStore get() {
    return provideBackupStore();
  }

  public DialogStateStore provideBackupStore() {
    return Preconditions.checkNotNull(module.createDownloadStore(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DialogStateStore> create(AppModule module) {
    return new BackupStoreFactory(module);
  }
}
