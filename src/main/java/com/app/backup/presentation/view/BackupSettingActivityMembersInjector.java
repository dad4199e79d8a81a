/*
 * Dagger members injector for BackupSettingActivity. It holds one provider for the presenter and
 * one for the sign-in callback. On injectMembers it takes one instance from each and passes them
 * to the activity's setters. The activity calls it from onCreate through the app component.
 */
package com.app.backup.presentation.view;

import com.app.backup.drive.SignInFlow;
import com.app.backup.presentation.BackupContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackupSettingActivityMembersInjector implements MembersInjector<BackupSettingActivity> {
    private final Provider<BackupContract.BackupPresenter> presenterProvider;
    private final Provider<SignInFlow.SignInCallback> resultHandlerProvider;

    public BackupSettingActivityMembersInjector(Provider<BackupContract.BackupPresenter> presenterProvider, Provider<SignInFlow.SignInCallback> resultHandlerProvider) {
        // These checks run only when assertions are enabled; otherwise a null provider is stored
        // and fails on the first injectMembers call.
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
        assert resultHandlerProvider != null;
        this.resultHandlerProvider = resultHandlerProvider;
    }

    public static MembersInjector<BackupSettingActivity> create(Provider<BackupContract.BackupPresenter> presenterProvider, Provider<SignInFlow.SignInCallback> resultHandlerProvider) {
        return new BackupSettingActivityMembersInjector(presenterProvider, resultHandlerProvider);
    }

    @Override
    public void injectMembers(BackupSettingActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            // Each call asks the providers again, so whether the activity gets a new presenter
            // depends on how the provider is scoped.
            instance.setPresenter(presenterProvider.get());
            instance.setResultHandler(resultHandlerProvider.get());
        }
    }
}
