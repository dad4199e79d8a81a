/*
 * A Dagger members injector that fills a DownloadService through its setters from four providers.
 * The document writer and file creator are passed as lazies built with DoubleCheck, so each
 * provider is called on first use and its result is cached. The track source and constraint ranker
 * are taken from their providers at injection time. create and the constructor both produce the
 * injector, and injectMembers then runs once for each service instance.
 */
package com.app.services.downloader.service;

import com.app.Track;
import com.app.constraints.ConstraintRules;
import com.app.constraints.rules.Ranker;
import com.app.download.EncryptedCopier;
import com.app.services.downloader.core.DocumentWriter;
import com.app.services.downloader.core.FileCreator;
import com.app.services.downloader.source.StreamSource;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DownloadServiceMembersInjector implements MembersInjector<DownloadService> {
  private final Provider<DocumentWriter<EncryptedCopier.TransformingOutputStream, androidx.documentfile.provider.DocumentFile>> queueProvider;

  private final Provider<FileCreator> notifierProvider;

  private final Provider<StreamSource<Track>> trackSourceProvider;

  private final Provider<Ranker<ConstraintRules>> constraintsProvider;

  public DownloadServiceMembersInjector(
      Provider<DocumentWriter<EncryptedCopier.TransformingOutputStream, androidx.documentfile.provider.DocumentFile>> queueProvider,
      Provider<FileCreator> notifierProvider,
      Provider<StreamSource<Track>> trackSourceProvider,
      Provider<Ranker<ConstraintRules>> constraintsProvider) {
    // Java asserts run only when assertions are enabled, so in other runs these null checks are
    // skipped.
    assert queueProvider != null;
    this.queueProvider = queueProvider;
    assert notifierProvider != null;
    this.notifierProvider = notifierProvider;
    assert trackSourceProvider != null;
    this.trackSourceProvider = trackSourceProvider;
    assert constraintsProvider != null;
    this.constraintsProvider = constraintsProvider;
  }

  public static MembersInjector<DownloadService> create(
      Provider<DocumentWriter<EncryptedCopier.TransformingOutputStream, androidx.documentfile.provider.DocumentFile>> queueProvider,
      Provider<FileCreator> notifierProvider,
      Provider<StreamSource<Track>> trackSourceProvider,
      Provider<Ranker<ConstraintRules>> constraintsProvider) {
    return new DownloadServiceMembersInjector(
        queueProvider, notifierProvider, trackSourceProvider, constraintsProvider);
  }

  @Override
  public void injectMembers(DownloadService instance) {
    // A null instance is rejected with a descriptive NullPointerException before any setter is
    // called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Wrapping in DoubleCheck.lazy defers creating the writer until the service first asks for it.
    instance.setDocumentWriter(dagger.internal.DoubleCheck.lazy(queueProvider));
    instance.setFileCreator(dagger.internal.DoubleCheck.lazy(notifierProvider));
    // get() is called during injection, so the provider's scoping decides whether each service
    // gets a shared or a new source.
    instance.setTrackSource(trackSourceProvider.get());
    instance.setConstraintRanker(constraintsProvider.get());
  }
}
