package com.app.services.module;

import com.app.services.downloader.core.DocumentWriter;
import com.app.tools.TrackDecoder;

import java.io.File;
import java.io.InputStream;

import javax.inject.Provider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides the TrackDecoder through DownloaderModule.provideTrackDecoder.
 */
public final class DownloadTaskProvider implements Factory<TrackDecoder> {
    private final DownloaderModule module;

    private final Provider<DocumentWriter<InputStream, File>> readerProvider;

    public DownloadTaskProvider(DownloaderModule module, Provider<DocumentWriter<InputStream, File>> readerProvider) {
        assert module != null;
        this.module = module;
        assert readerProvider != null;
        this.readerProvider = readerProvider;
    }

    @Override
    public TrackDecoder get() {
        return Preconditions.checkNotNull(module.provideTrackDecoder(readerProvider.get()),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<TrackDecoder> create(DownloaderModule module,
            Provider<DocumentWriter<InputStream, File>> readerProvider) {
        return new DownloadTaskProvider(module, readerProvider);
    }
}
