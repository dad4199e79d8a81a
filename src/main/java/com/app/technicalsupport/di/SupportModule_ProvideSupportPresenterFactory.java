/*
 * Supplies the support presenter by getting the interactor and component from their providers and
 * passing them to SupportModule.provideSupportPresenter. This happens on each get(), so every call
 * builds a new presenter.
 */
package com.app.technicalsupport.di;

import com.app.technicalsupport.data.SupportInteractor;
import com.app.technicalsupport.presentation.SupportContract;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SupportModule_ProvideSupportPresenterFactory implements Factory<SupportContract.Presenter> {
  private final SupportModule module;
  private final Provider<SupportInteractor> interactorProvider;
  /**
   * Provides the SupportComponent that the presenter uses as its router.
   */
  private final Provider<SupportComponent> routerProvider;

  public SupportModule_ProvideSupportPresenterFactory(SupportModule module, Provider<SupportInteractor> interactorProvider, Provider<SupportComponent> routerProvider) {  
    // These checks take effect only when Java assertions are enabled.
    assert module != null;
    this.module = module;
    assert interactorProvider != null;
    this.interactorProvider = interactorProvider;
    assert routerProvider != null;
    this.routerProvider = routerProvider;
  }

  @Override
  public SupportContract.Presenter get() {  
    return provideSupportPresenter();
  }

  public static Factory<SupportContract.Presenter> create(SupportModule module, Provider<SupportInteractor> interactorProvider, Provider<SupportComponent> routerProvider) {  
    return new SupportModule_ProvideSupportPresenterFactory(module, interactorProvider, routerProvider);
  }

  public SupportContract.Presenter provideSupportPresenter() {  
    // Throws a NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(module.provideSupportPresenter(interactorProvider.get(), routerProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }
  
}
