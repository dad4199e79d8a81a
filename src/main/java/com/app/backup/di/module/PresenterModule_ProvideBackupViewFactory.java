package com.app.backup.di.module;

import com.app.backup.drive.GoogleDriveApi;
import com.app.backup.drive.SignInFlow;

/**
 * Raw dagger.a.b_2 implementation; create() returns it typed for SignInFlow.SignInCallback.
 */
public final class PresenterModule_ProvideBackupViewFactory 
    implements dagger.a.b_2 {
    private final PresenterModule module;
    private final javax.a.a_2<GoogleDriveApi> stateProvider;

    @Override
    public Object b() {
        return provide();
    }

    public PresenterModule_ProvideBackupViewFactory(
        PresenterModule module, 
        javax.a.a_2<GoogleDriveApi> stateProvider) { 
        assert module != null;
        this.module = module;
        assert stateProvider != null;
        this.stateProvider = stateProvider;
    }

    /**
     * The callback is the GoogleDriveApi from stateProvider, returned as is, even though the field
     * is named for state.
     */
    public SignInFlow.SignInCallback provide() {    
        return dagger.a.e.a(
            module.provideBackupView(stateProvider.b()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }  

    public static dagger.a.b_2<SignInFlow.SignInCallback> create(
        PresenterModule module, 
        javax.a.a_2<GoogleDriveApi> stateProvider) { 
        return new PresenterModule_ProvideBackupViewFactory(module, stateProvider);
    }
}
