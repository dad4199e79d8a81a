/*
 * Builds the foreground dialog's object graph by hand. Preferences and text come from
 * ConstraintModule and the flag store from ConstraintsModule; these feed a flag writer, a
 * FlagSetter, the presenter and finally the members injector. All providers are linked once in
 * initialize, and inject only delegates to the stored members injector. Callers must go through
 * Builder, which requires a ConstraintModule and creates a default ConstraintsModule.
 */
package com.app.constraints.injection;

import android.content.SharedPreferences;

import com.app.constraints.dialog.ForegroundDialogMembersInjector;
import com.app.constraints.dialog.ForegroundModeDialogFragment;
import com.app.constraints.dialog.ForegroundPresenter;
import com.app.constraints.dialog.ForegroundPresenterFactory;
import com.app.constraints.settings.FlagStore;
import com.app.constraints.settings.FlagWriter;
import com.app.constraints.settings.TextProvider;
import com.app.constraints.writer.FlagSetter;
import com.app.constraints.writer.FlagSetterFactory;
import com.app.di.providers.ConstraintItemFactory;
import com.app.di.providers.ConstraintsModule;
import com.app.di.providers.PreferenceEntryFactory;

import javax.inject.Provider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

public final class ConstraintComponent implements ConstraintInjector {
    private Provider<SharedPreferences> preferencesProvider;

    private Provider<FlagStore> flagStoreProvider;

    private Provider<FlagWriter> flagWriterProvider;

    private Provider<FlagSetter> flagSetterProvider;

    private Provider<TextProvider> textProviderProvider;

    private Provider<ForegroundPresenter> presenterProvider;

    private MembersInjector<ForegroundModeDialogFragment> membersInjector;

    private ConstraintComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.preferencesProvider = PreferencesFactory.create(builder.module);

        // only the flag store is kept as a single instance
        this.flagStoreProvider = dagger.internal.DoubleCheck.provider(PreferenceEntryFactory.create(builder.constraintsModule, preferencesProvider));

        // The writer is derived from the cached store provider, not from preferences directly.
        this.flagWriterProvider = ConstraintItemFactory.create(builder.constraintsModule, flagStoreProvider);

        this.flagSetterProvider = FlagSetterFactory.create(flagWriterProvider);

        this.textProviderProvider = TextProviderFactory.create(builder.module);

        this.presenterProvider = ForegroundPresenterFactory.create(
                flagSetterProvider,
                textProviderProvider
        );

        this.membersInjector = ForegroundDialogMembersInjector.create(presenterProvider);
    }

    @Override
    public void inject(ForegroundModeDialogFragment target) {
        membersInjector.injectMembers(target);
    }

    @SuppressWarnings("all")
    public static final class Builder {
        private ConstraintModule module;

        private ConstraintsModule constraintsModule;

        private Builder() {
        }

        public ConstraintInjector build() {
            // ConstraintModule has no default because its constructor needs a Context, so build
            // fails immediately without it.
            if (module == null) {
                throw new IllegalStateException(ConstraintModule.class.getCanonicalName() + " must be set");
            }
            if (constraintsModule == null) {
                // Builder has no setter for this module, so build always supplies this default.
                constraintsModule = new ConstraintsModule();
            }
            return new ConstraintComponent(this);
        }

        public Builder module(ConstraintModule module) {
            // Rejects null when the module is set rather than at build time.
            this.module = Preconditions.checkNotNull(module);
            return this;
        }
    }
}
