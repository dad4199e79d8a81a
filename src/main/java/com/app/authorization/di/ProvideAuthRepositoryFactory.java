/*
 * Adapts AuthorizationModule.provideAuthRepository to Dagger's Factory: each get() takes an
 * AuthInteractor and a PermissionChecker from their providers and returns the module's
 * AuthRepository, throwing if it is null.
 */
package com.app.authorization.di;

import com.app.authorization.repository.AuthRepository;
import com.app.authorization.interactor.AuthInteractor;
import com.app.tools.PermissionChecker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideAuthRepositoryFactory implements Factory<AuthRepository> {
  private final AuthorizationModule module;
  private final Provider<AuthInteractor> interactorProvider;
  /**
   * Despite its name, this provider supplies the PermissionChecker passed as the repository's
   * second argument.
   */
  private final Provider<PermissionChecker> storageProvider;

  public ProvideAuthRepositoryFactory(
      AuthorizationModule module,
      Provider<AuthInteractor> interactorProvider,
      Provider<PermissionChecker> storageProvider) {
    assert module != null;
    this.module = module;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert storageProvider != null;
    this.storageProvider = storageProvider;
  }

  @Override
  public AuthRepository get() {
    // The interactor provider is asked before the permission checker; each call requests new
    // values, so reuse depends on the providers' scoping.
    return Preconditions.checkNotNull(
        module.provideAuthRepository(interactorProvider.get(), storageProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AuthRepository> create(
      AuthorizationModule module,
      Provider<AuthInteractor> interactorProvider,
      Provider<PermissionChecker> storageProvider) {
    return new ProvideAuthRepositoryFactory(module, interactorProvider, storageProvider);
  }
}
