/*
 * Dagger factory that hands out the PersonInfoManager from PersonInfoModule, asking the module
 * again on each get call.
 */
package com.app.authorization.personinfo.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import com.app.authorization.personinfo.service.PersonInfoManager;

public final class PersonInfoManagerFactory implements Factory<PersonInfoManager> {

    private final PersonInfoModule module;

    public PersonInfoManagerFactory(PersonInfoModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public PersonInfoManager get() {
        // A null from the module becomes a NullPointerException with this message instead of being
        // injected.
        return Preconditions.checkNotNull(module.providePersonInfoManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<PersonInfoManager> create(PersonInfoModule module) {
        return new PersonInfoManagerFactory(module);
    }

}
