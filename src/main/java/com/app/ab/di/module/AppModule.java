/*
 * Supplies the concrete objects the component wires together: the context's default
 * SharedPreferences, a SharedPrefsWarningStore keyed by preferencesName, a SystemTimeProvider, a
 * DefaultSettings built from store and time, and a WarningPresenter over those settings. Each
 * method builds a new object on every call. Reuse comes only from the component's DoubleCheck
 * wrappers.
 */
package com.app.ab.di.module;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.ab.settings.DefaultSettings;
import com.app.ab.settings.Settings2;
import com.app.warning.SharedPrefsWarningStore;
import com.app.warning.WarningWriter;
import com.app.ab.warning.WarningContract;
import com.app.ab.warning.presenter.WarningPresenter;
import com.app.tools.time.SystemTimeProvider;
import com.app.tools.time.TimeProvider;

public class AppModule {
    private final Context context;
    /**
     * This name is passed only to the store. The SharedPreferences instance is the context's
     * default one whatever the name is.
     */
    private final String preferencesName;

    public AppModule(Context context, String preferencesName) {
        this.context = context;
        this.preferencesName = preferencesName;
    }


    WarningContract.Presenter providePresenter(Settings2 settings) {
        return new WarningPresenter(settings);
    }

    SharedPreferences provideSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    WarningWriter providePreferenceStore(SharedPreferences preferences) {
        return new SharedPrefsWarningStore(preferences, preferencesName);
    }

    Settings2 provideSettings(WarningWriter store, TimeProvider utils) {
        return new DefaultSettings(store, utils);
    }

    TimeProvider provideUtils() {
        return new SystemTimeProvider();
    }
}
