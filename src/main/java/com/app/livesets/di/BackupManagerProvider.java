/*
 * Supplies the BackupTrigger by calling LiveSetTracksModule.provideBackupManager on every get,
 * which reads it from the App instance. The component passes this factory on to ViewModelFactory.
 */
package com.app.livesets.di;

import com.app.backup.BackupTrigger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BackupManagerProvider implements Factory<BackupTrigger> {
  private final LiveSetTracksModule module;

  public BackupManagerProvider(LiveSetTracksModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BackupTrigger get() {
    // Throws a NullPointerException when the module yields null.
    return Preconditions.checkNotNull(
        module.provideBackupManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BackupTrigger> create(LiveSetTracksModule module) {
    return new BackupManagerProvider(module);
  }
}
