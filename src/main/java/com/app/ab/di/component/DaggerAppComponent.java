/*
 * Wires the objects a warning dialog needs. An AppModule given to the Builder feeds a chain of
 * providers: SharedPreferences go to a WarningWriter store, which with a TimeProvider builds
 * Settings2, which builds the presenter. inject then hands that presenter to a BaseWarningDialog.
 * All providers are created once in initialize, in dependency order, and are only read afterwards.
 * The time, settings and presenter providers are wrapped in DoubleCheck, so each component yields
 * one instance of each. The store and preferences are pulled only while settings is first built.
 */
package com.app.ab.di.component;

import android.content.SharedPreferences;

import com.app.ab.di.module.AppModule;
import com.app.ab.di.module.PresenterFactory;
import com.app.ab.di.module.SettingsFactory;
import com.app.ab.di.module.SharedPreferencesFactory;
import com.app.ab.di.module.StoreFactory;
import com.app.ab.di.module.UtilsFactory;
import com.app.ab.settings.Settings2;
import com.app.warning.WarningWriter;
import com.app.ab.warning.WarningContract;
import com.app.ab.warning.dialog.BaseWarningDialog;
import com.app.ab.warning.dialog.WarningDialogMembersInjector;
import com.app.tools.time.TimeProvider;

import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class DaggerAppComponent implements Injector {
  private Provider<SharedPreferences> preferencesProvider;

  private Provider<WarningWriter> storeProvider;

  private Provider<TimeProvider> utilsProvider;

  private Provider<Settings2> settingsProvider;

  private Provider<WarningContract.Presenter> presenterProvider;

  private MembersInjector<BaseWarningDialog> dialogInjector;

  private DaggerAppComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each provider is built from ones assigned above it. Moving a line up
   * would pass null into a factory, and the factories' asserts catch that only when assertions are
   * enabled.
   */
  private void initialize(final Builder builder) {

    this.preferencesProvider =
        SharedPreferencesFactory.create(builder.appModule);

    this.storeProvider = StoreFactory.create(builder.appModule, preferencesProvider);

    this.utilsProvider = dagger.internal.DoubleCheck.provider(UtilsFactory.create(builder.appModule));

    this.settingsProvider =
        dagger.internal.DoubleCheck.provider(SettingsFactory.create(builder.appModule, storeProvider, utilsProvider));

    this.presenterProvider = dagger.internal.DoubleCheck.provider(PresenterFactory.create(builder.appModule, settingsProvider));

    this.dialogInjector = WarningDialogMembersInjector.create(presenterProvider);
  }

  @Override
  public void inject(BaseWarningDialog baseDialog) {
    // The first call builds the presenter; later calls on the same component set the same
    // presenter instance.
    dialogInjector.injectMembers(baseDialog);
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {}

    public Injector build() {
      // Fails fast with IllegalStateException when appModule was never set, since every factory
      // needs it.
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected here, so build only ever sees an unset or a non-null module.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
