/*
 * Holds the construction rules that the factory classes call for the player stack.
 * providePlayerStore makes the AudioPlayer, and provideDownloadService makes a TrackingAudioPlayer
 * as the ExoPlayerWrapper. providePlayer combines both with an event logger into a
 * DelegatingPlayer, and providePlayerLoader wraps a Player2 in a PlayerLoader. The two constructor
 * values are shared by every call: the TrackPolicy goes into each loader and the QualityMonitor
 * into each wrapper.
 */
package com.app.player.injection;

import android.content.Context;
import android.net.Uri;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.api.source.TrackLoader;
import com.app.constraints.rules.TrackPolicy;
import com.app.player.AudioFocusManager;
import com.app.player.PlayerNotifications;
import com.app.player.core.PlayerLoader;
import com.app.quality.monitor.QualityMonitor;
import com.app.services.playback.DataSourceFactoryResolver;
import com.app.services.playback.DelegatingPlayer;
import com.app.services.playback.ExoPlayerWrapper;
import com.app.services.playback.Player2;
import com.app.services.player.AudioPlayer;
import com.app.services.player.TrackingAudioPlayer;
import com.app.tools.TrackDecoder;
import com.app.tools.time.SystemTimeProvider;
import dagger.Lazy;
import net.solnoto.settings.EqualizerFactory;

public class PlayerModule {

  private final TrackPolicy constraints;
  private final QualityMonitor apiFactory;

  public PlayerModule(TrackPolicy constraints, QualityMonitor apiFactory) {
    this.constraints = constraints;
    this.apiFactory = apiFactory;
  }

  PlayerLoader providePlayerLoader(Player2 player, Context context) {
    // A fresh time provider, track loader, equalizer session, focus manager and notifications
    // object are made on each call. The ads component is read from the App.instance static, so App
    // must be initialised before the first loader is built.
    return new PlayerLoader(player, new SystemTimeProvider(), new TrackLoader(), constraints,
        EqualizerFactory.createSession(context),
        new AudioFocusManager(context),
        new PlayerNotifications(context),
        App.instance.getAdsComponent());
  }

  Player2 providePlayer(EventLogger eventLogger, AudioPlayer playerStore,
      ExoPlayerWrapper downloadService) {
    // playerStore fills two constructor slots, second and last.
    return new DelegatingPlayer(eventLogger, playerStore, downloadService, playerStore);
  }

  AudioPlayer providePlayerStore(TrackDecoder decoder, Context context) {
    return new AudioPlayer(context, decoder);
  }

  ExoPlayerWrapper provideDownloadService(
      Lazy<DataSourceFactoryResolver<Uri>> resolver,
      Context context) {
    return new TrackingAudioPlayer(context, resolver, apiFactory);
  }
}
