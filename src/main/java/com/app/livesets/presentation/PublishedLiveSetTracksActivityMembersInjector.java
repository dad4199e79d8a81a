/*
 * Dagger members injector that fills four fields of PublishedLiveSetTracksActivity from its
 * providers: analytics, the detail presenter, the tracks presenter and the adapter. create builds
 * the injector. injectMembers calls each provider once per injection, in field order.
 */
package com.app.livesets.presentation;

import com.app.analytics.EventLogger;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PublishedLiveSetTracksActivityMembersInjector implements MembersInjector<PublishedLiveSetTracksActivity> {
  private final Provider<EventLogger> analyticsProvider;

  private final Provider<LiveSetDetailContract.Presenter> presenterProvider;

  private final Provider<TracksContract.Presenter> tracksPresenterProvider;

  private final Provider<LiveSetTracksAdapter> adapterProvider;

  public PublishedLiveSetTracksActivityMembersInjector(
      Provider<EventLogger> analyticsProvider,
      Provider<LiveSetDetailContract.Presenter> presenterProvider,
      Provider<TracksContract.Presenter> tracksPresenterProvider,
      Provider<LiveSetTracksAdapter> adapterProvider) {
    // These asserts only run when JVM assertions are enabled; without them a null provider
    // surfaces later, in injectMembers.
    assert analyticsProvider != null;
    this.analyticsProvider = analyticsProvider;
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
    assert tracksPresenterProvider != null;
    this.tracksPresenterProvider = tracksPresenterProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
  }

  public static MembersInjector<PublishedLiveSetTracksActivity> create(
      Provider<EventLogger> analyticsProvider,
      Provider<LiveSetDetailContract.Presenter> presenterProvider,
      Provider<TracksContract.Presenter> tracksPresenterProvider,
      Provider<LiveSetTracksAdapter> adapterProvider) {
    return new PublishedLiveSetTracksActivityMembersInjector(
        analyticsProvider, presenterProvider, tracksPresenterProvider, adapterProvider);
  }

  @Override
  public void injectMembers(PublishedLiveSetTracksActivity instance) {
    // A null activity fails before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.analytics = analyticsProvider.get();
    instance.presenter = presenterProvider.get();
    // The tracks presenter is stored in the field named downloadPresenter.
    instance.downloadPresenter = tracksPresenterProvider.get();
    instance.adapter = adapterProvider.get();
  }

}
