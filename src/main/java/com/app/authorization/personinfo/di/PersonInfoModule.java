/*
 * Builds the person-info objects: the presenter from a manager and a source, the manager read from
 * the application-wide App instance, and AuthRepository returned as the source, which means
 * AuthRepository has to implement PersonInfoSource.
 */
package com.app.authorization.personinfo.di;

import com.app.App;
import com.app.authorization.repository.AuthRepository;
import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.authorization.personinfo.service.PersonInfoSource;
import com.app.authorization.personinfo.ui.PersonInfoContract;
import com.app.authorization.personinfo.ui.PersonInfoPresenter;

public class PersonInfoModule {

    PersonInfoContract.Presenter providePresenter(PersonInfoManager manager, PersonInfoSource source) {
        return new PersonInfoPresenter(manager, source);
    }

    PersonInfoManager providePersonInfoManager() {
        return App.instance.getPersonInfoManager();
    }

    PersonInfoSource providePersonInfoSource(AuthRepository repository) {
        return repository;
    }
}
