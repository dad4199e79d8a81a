package com.app.player.injection;

import android.content.Context;
import android.net.Uri;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.api.source.TrackLoader;
import com.app.constraints.rules.TrackPolicy;
import com.app.time.TimeProvider;
import com.app.player.AudioFocusManager;
import com.app.player.PlayerNotifications;
import com.app.player.core.PlayerLoader;
import com.app.player.core.PlayerStore;
import com.app.quality.monitor.QualityMonitor;
import com.app.services.player.DataSourceFactoryResolver;
import com.app.services.player.DownloadService2;
import com.app.services.player.Player2;
import com.app.services.player.PlayerImpl;
import com.app.services.player.TrackingAudioPlayer;
import com.app.tools.TrackDecoder;
import dagger.Lazy;
import net.solnoto.settings.EqualizerFactory;

/**
 * Builds the player graph for the factories in this package. Nothing is cached here, so each
 * provide call constructs new objects.
 */
public class PlayerModule {

  private final TrackPolicy constraints;
  private final QualityMonitor apiFactory;

  public PlayerModule(TrackPolicy constraints, QualityMonitor apiFactory) {
    this.constraints = constraints;
    this.apiFactory = apiFactory;
  }

  /**
   * Every call creates fresh time, loading, equalizer, focus and notification helpers. Only
   * constraints is shared between loaders.
   */
  PlayerLoader providePlayerLoader(Player2 player, Context context) {
    return new PlayerLoader(player, new TimeProvider(), new TrackLoader(), constraints,
        EqualizerFactory.create(context),
        new AudioFocusManager(context),
        new PlayerNotifications(context),
        App.Companion.getAdsComponent());
  }

  Player2 providePlayer(EventLogger eventLogger, PlayerStore playerStore,
      DownloadService2 downloadService) {
    // The same PlayerStore instance fills both the second and the fourth constructor argument.
    return new PlayerImpl(eventLogger, playerStore, downloadService, playerStore);
  }

  PlayerStore providePlayerStore(TrackDecoder decoder, Context context) {
    return new PlayerStore(context, decoder);
  }

  DownloadService2 provideDownloadService(
      Lazy<DataSourceFactoryResolver<Uri>> resolver,
      Context context) {
    return new TrackingAudioPlayer(context, resolver, apiFactory);
  }
}
