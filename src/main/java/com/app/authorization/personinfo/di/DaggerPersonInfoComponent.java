package com.app.authorization.personinfo.di;

import com.app.authorization.personinfo.service.PersonInfoManager;
import com.app.authorization.personinfo.service.PersonInfoSource;
import com.app.authorization.personinfo.ui.PersonInfoActivity;
import com.app.authorization.personinfo.ui.PersonInfoActivity_MembersInjector;
import com.app.authorization.personinfo.ui.PersonInfoContract;
import com.app.authorization.repository.AuthRepository;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * The person info component: PersonInfoModule's factories around the account repository.
 */
public final class DaggerPersonInfoComponent implements PersonInfoComponent {

    private final MembersInjector<PersonInfoActivity> activityInjector;

    public DaggerPersonInfoComponent(Provider<AuthRepository> authRepositoryProvider) {
        PersonInfoModule module = new PersonInfoModule();
        Provider<PersonInfoManager> managerProvider = PersonInfoManagerFactory.create(module);
        Provider<PersonInfoSource> sourceProvider = PersonInfoSourceFactory.create(module, authRepositoryProvider);
        Provider<PersonInfoContract.Presenter> presenterProvider =
                PersonInfoPresenterFactory.create(module, managerProvider, sourceProvider);
        activityInjector = PersonInfoActivity_MembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(PersonInfoActivity activity) {
        activityInjector.injectMembers(activity);
    }
}
