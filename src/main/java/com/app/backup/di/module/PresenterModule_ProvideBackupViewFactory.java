/*
 * Resolves a GoogleDriveApi from its provider and returns it through
 * PresenterModule.provideBackupView as a SignInFlow.SignInCallback, so the callback and the Drive
 * API are one object.
 */
package com.app.backup.di.module;

import com.app.backup.drive.GoogleDriveApi;
import com.app.backup.drive.SignInFlow;

/**
 * Raw dagger.internal.Factory implementation; create() returns it typed for SignInFlow.SignInCallback.
 */
public final class PresenterModule_ProvideBackupViewFactory 
    implements dagger.internal.Factory {
    private final PresenterModule module;
    private final javax.inject.Provider<GoogleDriveApi> stateProvider;

    @Override
    public Object get() {
        return provide();
    }

    public PresenterModule_ProvideBackupViewFactory(
        PresenterModule module, 
        javax.inject.Provider<GoogleDriveApi> stateProvider) { 
        // With Java assertions off these checks do nothing, so a null module or provider is only
        // detected when provide() dereferences it.
        assert module != null;
        this.module = module;
        assert stateProvider != null;
        this.stateProvider = stateProvider;
    }

    public SignInFlow.SignInCallback provide() {    
        // Each call resolves stateProvider anew; this factory caches nothing.
        return dagger.internal.Preconditions.checkNotNull(
            module.provideBackupView(stateProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }  

    public static dagger.internal.Factory<SignInFlow.SignInCallback> create(
        PresenterModule module, 
        javax.inject.Provider<GoogleDriveApi> stateProvider) { 
        return new PresenterModule_ProvideBackupViewFactory(module, stateProvider);
    }
}
