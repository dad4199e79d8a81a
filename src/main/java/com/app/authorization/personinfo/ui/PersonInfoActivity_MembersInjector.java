/*
 * Sets the presenter on a PersonInfoActivity: the provider is stored at construction, and each
 * injectMembers call fetches one instance from it and passes it to setPresenter.
 */
package com.app.authorization.personinfo.ui;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PersonInfoActivity_MembersInjector implements MembersInjector<PersonInfoActivity> {

    private final Provider<PersonInfoContract.Presenter> presenterProvider;

    public PersonInfoActivity_MembersInjector(Provider<PersonInfoContract.Presenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PersonInfoActivity> create(Provider<PersonInfoContract.Presenter> presenterProvider) {
        return new PersonInfoActivity_MembersInjector(presenterProvider);
    }

    @Override public void injectMembers(PersonInfoActivity instance) {
        // A null activity fails at once with NullPointerException, before the provider is asked
        // for anything.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.setPresenter(presenterProvider.get());
    }
}
