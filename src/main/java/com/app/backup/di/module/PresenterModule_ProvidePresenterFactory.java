/*
 * Builds BackupContract.BackupPresenter through PresenterModule.providePresenter, giving it a
 * lazily resolved BackupController plus a Context and EventLogger fetched right away. Wrapping
 * managerProvider with DoubleCheck.lazy means the controller is not created when the presenter is.
 * It is created only when the presenter first calls get() on the Lazy, and that Lazy then reuses
 * the value.
 */
package com.app.backup.di.module;

import android.content.Context;

import com.app.analytics.EventLogger;
import com.app.backup.presentation.BackupContract;
import com.app.backup.presenter.BackupController;

/**
 * Raw dagger.internal.Factory implementation; create() returns it typed for BackupContract.BackupPresenter.
 */
public final class PresenterModule_ProvidePresenterFactory 
    implements dagger.internal.Factory {
    private final PresenterModule module;
    private final javax.inject.Provider<BackupController> managerProvider;
    private final javax.inject.Provider<Context> contextProvider;
    /**
     * Yields the EventLogger that becomes the presenter's recorder argument.
     */
    private final javax.inject.Provider<EventLogger> settingsProvider;

    @Override
    public Object get() {
        return provide();
    }

    public PresenterModule_ProvidePresenterFactory( 
        PresenterModule module, 
        javax.inject.Provider<BackupController> managerProvider,
        javax.inject.Provider<Context> contextProvider,
        javax.inject.Provider<EventLogger> settingsProvider) {
        assert module != null;
        this.module = module;
        assert managerProvider != null;
        this.managerProvider = managerProvider;
        assert contextProvider != null;
        this.contextProvider = contextProvider;
        assert settingsProvider != null;
        this.settingsProvider = settingsProvider;
    }


    /**
     * A new Lazy is made on every call, so each presenter's Lazy calls managerProvider.get() on
     * its own first use; a null presenter result throws NullPointerException.
     */
    public BackupContract.BackupPresenter provide() {    
        // Only managerProvider goes through dagger.a.a_2.b instead of b(), to match the
        // dagger.Lazy<BackupController> parameter. Context and EventLogger are resolved on every
        // call.
        return dagger.internal.Preconditions.checkNotNull(
            module.providePresenter(
                dagger.internal.DoubleCheck.lazy(managerProvider), 
                contextProvider.get(), 
                settingsProvider.get()), 
            "Cannot return null from a non-@Nullable @Provides method");
    }  

    /**
     * Static counterpart of the constructor, returning the typed
     * Factory<BackupContract.BackupPresenter> view.
     */
    public static dagger.internal.Factory<BackupContract.BackupPresenter> create( 
        PresenterModule module, 
        javax.inject.Provider<BackupController> managerProvider,
        javax.inject.Provider<Context> contextProvider,
        javax.inject.Provider<EventLogger> settingsProvider) { 
        return new PresenterModule_ProvidePresenterFactory(module, managerProvider, contextProvider, settingsProvider);
    }
}
