/*
 * Dagger factory for the presenter: each get pulls a manager and a source from their providers and
 * passes them to PersonInfoModule.providePresenter, which builds a new PersonInfoPresenter, so
 * every call yields a separate presenter.
 */
package com.app.authorization.personinfo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.authorization.personinfo.service.PersonInfoSource;
import com.app.authorization.personinfo.ui.PersonInfoContract;

import javax.inject.Provider;

public final class PersonInfoPresenterFactory implements Factory<PersonInfoContract.Presenter> {

    private final PersonInfoModule module;
    private final Provider<PersonInfoManager> managerProvider;
    private final Provider<PersonInfoSource> sourceProvider;

    public PersonInfoPresenterFactory(PersonInfoModule module, Provider<PersonInfoManager> managerProvider,
                                      Provider<PersonInfoSource> sourceProvider) {
        // These asserts run only when JVM assertions are enabled; otherwise a null argument fails
        // later, at get.
        assert module != null;
        this.module = module;

        assert managerProvider != null;
        this.managerProvider = managerProvider;

        assert sourceProvider != null;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public PersonInfoContract.Presenter get() {
        // The providers are asked in argument order, manager before source; a null presenter
        // raises a NullPointerException with this message.
        return Preconditions.checkNotNull(module.providePresenter(managerProvider.get(), sourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PersonInfoContract.Presenter> create(PersonInfoModule module, Provider<PersonInfoManager> managerProvider, Provider<PersonInfoSource> sourceProvider) {
        return new PersonInfoPresenterFactory(module, managerProvider, sourceProvider);
    }

}
