/*
 * Dagger factory for FileCreator: each get calls DownloadModule.provideFileCreator, which returns
 * a new UniqueFileCreator, and a null result is rejected with the Preconditions message.
 */
package com.app.services.downloader.injection.modules;

import com.app.services.downloader.core.FileCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FileCreatorFactory implements Factory<FileCreator> {
  private final DownloadModule module;

  public FileCreatorFactory(DownloadModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FileCreator get() {
    return provideFileCreator();
  }

  public FileCreator provideFileCreator() {
    return Preconditions.checkNotNull(
        module.provideFileCreator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Only wraps the module; no FileCreator is built until get is called.
   */
  public static Factory<FileCreator> create(DownloadModule module) {
    return new FileCreatorFactory(module);
  }
}
