/*
 * Dagger factory for the DocumentWriter: on each get it pulls a StreamTransformer and a
 * ContentResolver from their providers, passes them to DownloadModule.provideDocumentWriter, and
 * rejects a null result. Nothing is cached, so each get yields a fresh UriDocumentWriter and asks
 * both providers again.
 */
package com.app.services.downloader.injection.modules;

import android.content.ContentResolver;

import androidx.documentfile.provider.DocumentFile;

import com.app.download.EncryptedCopier.TransformingOutputStream;
import com.app.services.downloader.core.DocumentWriter;
import com.app.tools.crypto.StreamTransformer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.OutputStream;

import javax.inject.Provider;

public final class DocumentWriterFactory
    implements Factory<DocumentWriter<TransformingOutputStream, DocumentFile>> {
  private final DownloadModule module;

  /**
   * Source of the stream transformer handed to the writer; read anew on every get.
   */
  private final Provider<StreamTransformer<OutputStream, String>> writerProvider;

  private final Provider<ContentResolver> resolverProvider;

  public DocumentWriterFactory(
      DownloadModule module,
      Provider<StreamTransformer<OutputStream, String>> writerProvider,
      Provider<ContentResolver> resolverProvider) {
    // These asserts check arguments only when Java assertions are enabled; otherwise a null
    // provider fails later, at the first get.
    assert module != null;
    this.module = module;
    assert writerProvider != null;
    this.writerProvider = writerProvider;
    assert resolverProvider != null;
    this.resolverProvider = resolverProvider;
  }

  @Override
  public DocumentWriter<TransformingOutputStream, DocumentFile> get() {
    return provideDocumentWriter();
  }

  public DocumentWriter<TransformingOutputStream, DocumentFile> provideDocumentWriter() {
    return Preconditions.checkNotNull(
        module.provideDocumentWriter(writerProvider.get(), resolverProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DocumentWriter<TransformingOutputStream, DocumentFile>> create(
      DownloadModule module,
      Provider<StreamTransformer<OutputStream, String>> writerProvider,
      Provider<ContentResolver> resolverProvider) {
    return new DocumentWriterFactory(module, writerProvider, resolverProvider);
  }
}
