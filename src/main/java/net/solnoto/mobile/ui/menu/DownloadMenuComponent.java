/*
 * Wires the popup menu's presenter. initialize feeds a FavoriteManager provider built from
 * ServiceModule into the presenter factory from DownloadModule, and feeds that factory into the
 * members injector for PopupMenu. inject then hands the target a presenter. Instances come only
 * from builder().build().
 */
package net.solnoto.mobile.ui.menu;

import com.app.playlist.domain.FavoriteManager;
import com.app.injection.module.ManagerFactory;
import com.app.injection.module.ServiceModule;
import com.app.provider.module.ProviderModule;
import dagger.MembersInjector;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import net.solnoto.mobile.ui.popup.PopupMenu;
import net.solnoto.mobile.ui.popup.PopupMenuMembersInjector;
import net.solnoto.mobile.ui.popup.TrackMenuContract;

public final class DownloadMenuComponent implements MenuInjector {

    /**
     * Source of the FavoriteManager that the presenter factory passes to providePresenter.
     */
    private Provider<FavoriteManager> downloadManagerProvider;
    private Provider<TrackMenuContract.TrackMenuPresenter> presenterProvider;
    private MembersInjector<PopupMenu> injector;

    private DownloadMenuComponent(Builder builder) {
        assert builder != null;
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    @SuppressWarnings("unchecked")
    private void initialize(final Builder builder) {
        this.downloadManagerProvider = ManagerFactory.create(builder.dataModule);
        this.presenterProvider =
                DownloadModule_ProvidePresenterFactory.create(builder.presenterModule, downloadManagerProvider);
        // Built last because it needs the presenter provider above.
        this.injector = PopupMenuMembersInjector.create(presenterProvider);

    }

    @Override
    public void inject(PopupMenu target) {
        injector.injectMembers(target);

    }

    public static final class Builder {
        private DownloadModule presenterModule;

        private ServiceModule dataModule;

        private Builder() {
        }

        /**
         * Only null-checks its argument and throws on null; the module is neither stored nor used.
         */
        @Deprecated
        public Builder appModule(ProviderModule appModule) {
            Preconditions.checkNotNull(appModule);
            return this;
        }

        /**
         * The Builder has no setters for its modules, so build creates a new ServiceModule and
         * DownloadModule for each component.
         */
        public MenuInjector build() {
            if (dataModule == null) {
                this.dataModule = new ServiceModule();
            }
            if (presenterModule == null) {
                this.presenterModule = new DownloadModule();
            }
            return new DownloadMenuComponent(this);
        }
    }
}
