/*
 * Dagger factory for the PersonInfoSource: each get takes an AuthRepository from its provider and
 * passes it through PersonInfoModule.providePersonInfoSource, which returns that same repository.
 */
package com.app.authorization.personinfo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.app.authorization.repository.AuthRepository;
import com.app.authorization.personinfo.service.PersonInfoSource;

import javax.inject.Provider;

public final class PersonInfoSourceFactory implements Factory<PersonInfoSource> {

    private final PersonInfoModule module;
    private final Provider<AuthRepository> sourceProvider;

    public PersonInfoSourceFactory(PersonInfoModule module, Provider<AuthRepository> sourceProvider) {
        assert module != null;
        this.module = module;

        assert sourceProvider != null;
        this.sourceProvider = sourceProvider;
    }

    @Override
    public PersonInfoSource get() {
        // The module hands back the repository itself, so a null here only comes from a provider
        // that returned null, and the check then throws a NullPointerException with this message.
        return Preconditions.checkNotNull(module.providePersonInfoSource(sourceProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PersonInfoSource> create(PersonInfoModule module, Provider<AuthRepository> sourceProvider) {
        return new PersonInfoSourceFactory(module, sourceProvider);
    }

}
