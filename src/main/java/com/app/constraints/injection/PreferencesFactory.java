/*
 * Adapts ConstraintModule.providePreferences to a Dagger Factory. It calls the module again on
 * every get and turns a null result into a NullPointerException.
 */
package com.app.constraints.injection;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

@SuppressWarnings("all")
public final class PreferencesFactory implements Factory<SharedPreferences> {
    private final ConstraintModule module;

    public PreferencesFactory(ConstraintModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails at the first
        // get.
        assert module != null;
        this.module = module;
    }

    @Override
    public SharedPreferences get() {
        return Preconditions.checkNotNull(module.providePreferences(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(ConstraintModule module) {
        return new PreferencesFactory(module);
    }
}
