package com.app.services.downloader.injection;

import android.content.ContentResolver;

import com.app.api.token.TokenStore;
import com.app.services.downloader.injection.modules.ApiServiceFactory;
import com.app.services.downloader.injection.modules.ConstraintsSourceFactory;
import com.app.services.downloader.injection.modules.DocumentWriterFactory;
import com.app.services.downloader.injection.modules.DownloadModule;
import com.app.services.downloader.injection.modules.FileCreatorFactory;
import com.app.services.downloader.injection.modules.StreamSourceFactory;
import com.app.services.downloader.service.DownloadService;
import com.app.services.downloader.service.DownloadServiceMembersInjector;
import com.app.tools.crypto.StreamTransformer;

import dagger.MembersInjector;

import java.io.OutputStream;

import javax.inject.Provider;

/**
 * The downloader's component: DownloadModule's factories joined to the members injector of
 * DownloadService. The stream transformer (file encryption), the content resolver and the token
 * store come from the app.
 */
public final class DownloaderComponent implements DownloadServiceInjector {

    private final MembersInjector<DownloadService> downloadServiceMembersInjector;

    public DownloaderComponent(DownloadModule module,
                               Provider<StreamTransformer<OutputStream, String>> transformerProvider,
                               Provider<ContentResolver> resolverProvider,
                               Provider<TokenStore> tokenProvider) {
        downloadServiceMembersInjector = DownloadServiceMembersInjector.create(
                DocumentWriterFactory.create(module, transformerProvider, resolverProvider),
                FileCreatorFactory.create(module),
                StreamSourceFactory.create(module, ApiServiceFactory.create(module), tokenProvider),
                ConstraintsSourceFactory.create(module));
    }

    @Override
    public void inject(DownloadService downloadService) {
        downloadServiceMembersInjector.injectMembers(downloadService);
    }
}
