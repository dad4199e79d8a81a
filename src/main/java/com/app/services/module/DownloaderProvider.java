package com.app.services.module;

import com.app.services.downloader.core.DocumentWriter;
import com.app.tools.crypto.StreamTransformer;

import java.io.File;
import java.io.InputStream;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the saved-file reader through DownloaderModule.provideFileReader.
 */
public final class DownloaderProvider implements Factory<DocumentWriter<InputStream, File>> {
    private final DownloaderModule module;

    private final Provider<StreamTransformer<InputStream, String>> transformerProvider;

    public DownloaderProvider(DownloaderModule module,
                              Provider<StreamTransformer<InputStream, String>> transformerProvider) {
        assert module != null;
        this.module = module;
        assert transformerProvider != null;
        this.transformerProvider = transformerProvider;
    }

    @Override
    public DocumentWriter<InputStream, File> get() {
        return Preconditions.checkNotNull(module.provideFileReader(transformerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<DocumentWriter<InputStream, File>> create(DownloaderModule module,
            Provider<StreamTransformer<InputStream, String>> transformerProvider) {
        return new DownloaderProvider(module, transformerProvider);
    }
}
