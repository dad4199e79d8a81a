/*
 * Dagger module for downloads: it builds the file creator, document writer, API client, track
 * stream source and constraint ranker. The ActiveChecker given at construction is shared by the
 * API client and the FlagRanker, and no provide method is scoped, so each injection calls the
 * method again.
 */
package com.app.services.downloader.injection.modules;

import android.content.ContentResolver;

import androidx.documentfile.provider.DocumentFile;

import com.app.Track;
import com.app.api.client.MainApi;
import com.app.api.client.ServiceFactory;
import com.app.api.token.TokenStore;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.FlagRanker;
import com.app.constraints.rules.Ranker;
import com.app.download.EncryptedCopier.TransformingOutputStream;
import com.app.services.downloader.core.DocumentWriter;
import com.app.services.downloader.core.FileCreator;
import com.app.services.downloader.core.UniqueFileCreator;
import com.app.services.downloader.core.UriDocumentWriter;
import com.app.services.downloader.source.StreamSource;
import com.app.services.downloader.source.TrackStreamSource;
import com.app.tools.crypto.StreamTransformer;
import com.app.tools.settings.ActiveChecker;

import dagger.Module;
import dagger.Provides;

import java.io.OutputStream;

@Module
public class DownloadModule {

    /**
     * Passed to both ServiceFactory.createMainApi and FlagRanker; the module keeps it for its
     * whole life.
     */
    private final ActiveChecker activeChecker;

    public DownloadModule(ActiveChecker activeChecker) {
        this.activeChecker = activeChecker;
    }

    @Provides
    FileCreator provideFileCreator() {
        return new UniqueFileCreator();
    }

    @Provides
    DocumentWriter<TransformingOutputStream, DocumentFile> provideDocumentWriter(StreamTransformer<OutputStream, String> factory,
                                                                                 ContentResolver contentResolver) {
        return new UriDocumentWriter(factory, contentResolver);
    }

    @Provides
    MainApi provideApiService() {
        return ServiceFactory.createMainApi(activeChecker);
    }

    @Provides
    StreamSource<Track> provideStreamSource(MainApi api, TokenStore tokenStore) {
        return new TrackStreamSource(api, tokenStore);
    }

    @Provides
    Ranker<ConstraintRules> provideConstraintsSource() {
        return new FlagRanker(activeChecker);
    }
}
