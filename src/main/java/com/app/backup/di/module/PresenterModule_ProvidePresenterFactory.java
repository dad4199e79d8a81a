package com.app.backup.di.module;

import android.content.Context;

import com.app.analytics.EventLogger;
import com.app.backup.presentation.BackupContract;
import com.app.backup.presenter.BackupController;

/**
 * Raw dagger.a.b_2 implementation; create() returns it typed for BackupContract.BackupPresenter.
 */
public final class PresenterModule_ProvidePresenterFactory 
    implements dagger.a.b_2 {
    private final PresenterModule module;
    private final javax.a.a_2<BackupController> managerProvider;
    private final javax.a.a_2<Context> contextProvider;
    /**
     * Despite its name, this supplies the EventLogger.
     */
    private final javax.a.a_2<EventLogger> settingsProvider;

    @Override
    public Object b() {
        return provide();
    }

    public PresenterModule_ProvidePresenterFactory( 
        PresenterModule module, 
        javax.a.a_2<BackupController> managerProvider,
        javax.a.a_2<Context> contextProvider,
        javax.a.a_2<EventLogger> settingsProvider) {
        assert module != null;
        this.module = module;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }


    public BackupContract.BackupPresenter provide() {    
        // Only managerProvider goes through dagger.a.a_2.b instead of b(), to match the
        // dagger.a_2<BackupController> parameter. Context and EventLogger are resolved on every
        // call.
        return dagger.a.e.a(
            module.providePresenter(
                dagger.a.a_2.b(managerProvider), 
                contextProvider.b(), 
                settingsProvider.b()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }  

    public static dagger.a.b_2<BackupContract.BackupPresenter> create( 
        PresenterModule module, 
        javax.a.a_2<BackupController> managerProvider,
        javax.a.a_2<Context> contextProvider,
        javax.a.a_2<EventLogger> settingsProvider) { 
        return new PresenterModule_ProvidePresenterFactory(module, managerProvider, contextProvider, settingsProvider);
    }
}
