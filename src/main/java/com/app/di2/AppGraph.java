/*
 * Application-wide graph contract: it returns per-feature injectors and components, builds the
 * constraints and downloader subcomponents from a module argument, and injects the App and the
 * SettingsActivity. GraphHolderImpl keeps one instance and forwards to it, caching
 * getTechnicalSupportComponent and getBillingManager results but calling getAnalyticsTracker anew
 * each time.
 */
package com.app.di2;

import com.app.App;
import com.app.ads.di.component.AdInjector;
import com.app.authorization.di.AuthorizationActivityInjector;
import com.app.authorization.personinfo.di.PersonInfoComponent;
import com.app.backup.AutoBackupScheduler;
import com.app.backup.di.component.BackupSettingComponent;
import com.app.billing.di.BillingActivityInjector;
import com.app.billing.di.BillingOfferDialogActivityInjector;
import com.app.billing.syncsubscription.di.SyncSubscriptionComponent;
import com.app.constraints.di.ConstraintsCallback;
import com.app.constraints.di.ConstraintsModule;
import com.app.injection.module.Injector;
import com.app.livesets.di.LiveSetViewInjector;
import com.app.services.component.MainServiceInjector;
import com.app.services.downloader.injection.DownloadServiceInjector;
import com.app.services.downloader.injection.modules.DownloadModule;
import com.app.technicalsupport.di.SupportActivityInjector;
import com.app.ui.activity.SettingsActivity;
import com.app.ui.similiars.di.ActivityInjector;

import digital.box.gate.Gate;

public interface AppGraph {
    /**
     * Takes the ConstraintsModule from com.app.constraints.di, not the class of that name in
     * com.app.di.providers.
     */
    ConstraintsCallback createConstraintsComponent(ConstraintsModule module);

    MainServiceInjector getServices();

    DownloadServiceInjector createDownloaderComponent(DownloadModule module);

    void injectApp(App app);

    void injectSettingsActivity(SettingsActivity activity);

    /**
     * Returns an AdInjector; GraphHolderImpl.getInjector passes this result straight through.
     */
    AdInjector getAnalyticsTracker();

    BackupSettingComponent getBackupComponent();

    SupportActivityInjector getTechnicalSupportComponent();

    Injector getHttpComponent();

    AuthorizationActivityInjector getAuthorizationComponent();

    PersonInfoComponent getPersonInfoComponent();

    SyncSubscriptionComponent getSubscriptionSyncComponent();

    LiveSetViewInjector getLiveSetsComponent();

    ActivityInjector getSimilarsComponent();

    AutoBackupScheduler getBackupManager();

    Gate getDigitalBox();

    /**
     * Called by GraphHolderImpl.builder only while its cached value is null, including after
     * destroy() clears it.
     */
    BillingActivityInjector getBillingManager();

    BillingOfferDialogActivityInjector getBillingEvents();
}
