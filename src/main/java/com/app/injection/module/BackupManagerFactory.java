/*
 * Supplies the BackupTrigger that ServiceModule.provideBackupManager returns and rejects a null
 * result with a NullPointerException. Nothing is cached, so each get() asks the module again.
 */
package com.app.injection.module;

import com.app.backup.BackupTrigger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BackupManagerFactory implements Factory<BackupTrigger> {
  private final ServiceModule module;

  public BackupManagerFactory(ServiceModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BackupTrigger get() {
    return Preconditions.checkNotNull(
        module.provideBackupManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BackupTrigger> create(ServiceModule module) {
    return new BackupManagerFactory(module);
  }
}
