/*
 * Connects one ExoPlayer Player to a PlaybackTracker and reports playback events through it. init2
 * sets up shared SDK state and starts the worker thread, and it must run before startTracking,
 * which otherwise returns at once. startTracking resets per-session state, schedules a one-second
 * ticker that samples buffering, duration, position and track format on the player's handler, and
 * registers a listener that turns player state changes into tracker calls. stop2 undoes this,
 * closes the shared loading-time count and may open FeedbackActivity; loading time is shared by
 * all sessions under the DeviceInfo.loadingTime lock.
 */
package vigo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import vigo.sdk.http.HttpClientType;
import vigo.sdk.http.UrlConnectionSender;
import vigo.sdk.traffic.TrafficTypeRegistry;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One tracked playback. Each instance registers itself in SdkConfig.bootstrapEntries under a
 * sequential sessionId, and stop2 removes it unless feedback is being reported.
 */
public class VigoSession {

  /**
   * Global worker threads
   */
  public final static EventSender worker = new EventSender();
  /**
   * Runs the shared worker for all sessions; init2 starts it when it sets up SDK state.
   */
  private final static Thread thread = new Thread(worker);

  /* Session ID */
  private static volatile int sessionCounter = 0;
  /**
   * Taken from sessionCounter and registered inside the bootstrapEntries lock, so two constructors
   * never get the same id.
   */
  public final int sessionId;
  public volatile boolean active = false;

  /* Data */
  public final Object lock = new Object();
  /**
   * Set from apiKey by stop2 when reportVig is true.
   */
  public String feedbackScenario = "";
  public String label = "";
  public int playbackState = Player.STATE_IDLE;
  public PlaybackTracker delegate = new PlaybackTracker(this);
  public long durationMs = 0;
  public long positionMs = 0;
  public int bufferedPercent = 0;
  /**
   * startPending and resumePending suppress the pause that would otherwise be reported on the
   * first paused READY and the first paused BUFFERING; trackSelectionPending skips the first
   * onTracksChanged.
   */
  public boolean startPending = true;
  public boolean resumePending = true;
  public boolean trackSelectionPending = true;
  /**
   * True while this session is counted in DeviceInfo.loadingCount, so stop2 knows whether to take
   * it back out.
   */
  public volatile boolean loading = false;
  /**
   * Non-null between startTracking and stop2, and startTracking refuses to run while it is set.
   */
  ScheduledThreadPoolExecutor progressTicker = null;
  ScheduledThreadPoolExecutor secondaryTicker = null;
  final Map<String, String> metadata;

  private boolean initialized = false;
  /**
   * Weak, so the session never keeps the player alive; the ticker notices when it is cleared and
   * stops itself.
   */
  private WeakReference<Player> playerRef;
  private Player.EventListener playerListener;

  /**
   * Leaves label null; initDefaults later fills null labels with the string it registers.
   */
  @Deprecated
  public VigoSession() {
    this(null, null);
  }

  public VigoSession(String label) {
    this(label, null);
  }

  public VigoSession(String label, Map<String, String> metadata) {
    this.metadata = metadata;
    this.label = label;
    synchronized (SdkConfig.bootstrapEntries) {
      this.sessionId = sessionCounter++;
      SdkConfig.bootstrapEntries.append(this.sessionId, this);
    }
  }

  /**
   * Class-synchronized, so concurrent calls run one at a time. Context, preferences, DeviceInfo
   * and the thread start are set up only when there is no context yet or the thread is not alive,
   * while userIdPlaceholder is overwritten on every call. Any exception is logged and swallowed.
   */
  public static synchronized void init2(Context ctx, String videoId, String videoUrl, boolean useIdPref) {
    initDefaults(videoUrl);

    Log2.info("vigo.VigoSession", "VIGO SDK v1.1");
    try {
      if (SdkConfig.appContext == null || !thread.isAlive()) {
        // The application context is kept so the static config holds no Activity.
        SdkConfig.appContext = ctx.getApplicationContext();
        SdkConfig.prefs = new SharedPrefsProvider(SdkConfig.appContext);
        SdkConfig.tracker = new DeviceInfo(SdkConfig.appContext, false);
        thread.start();
        Log2.info("vigo.VigoSession", "vigo.VigoSession.init done");
      }

      SdkConfig.userIdPlaceholder = videoId;
      if (useIdPref) {
        DeviceInfo.updateRateInfo(videoUrl, false);
      }
      Log2.info("vigo.VigoSession", "vigo.VigoSession.init updated");
    } catch (Exception e) {
      Log2.info("vigo.VigoSession", "vigo.VigoSession.init failed");
    }
  }

  /**
   * Creates the event-sender config and the traffic registry on first use, and registers the
   * string as VIDEO if it is new. Example: a session made with VigoSession() before init2 is
   * called with "x" gets label "x" here.
   */
  private static synchronized void initDefaults(String label) {
    if (SdkConfig.eventApi == null) {
      SdkConfig.eventApi = new ConfigPair(HttpClientType.DEFAULT, new UrlConnectionSender());
    }

    if (SdkConfig.feedbackStore == null) {
      SdkConfig.feedbackStore = new TrafficTypeRegistry();
      if (label != null) {
        SdkConfig.feedbackStore.register(label, vigo.sdk.traffic.TrafficType.VIDEO);
      }
    } else if (label != null && SdkConfig.feedbackStore.lookup(label) == null) {
      SdkConfig.feedbackStore.register(label, vigo.sdk.traffic.TrafficType.VIDEO);
    }
    // Walks every registered session under the same lock the constructor uses.
    synchronized (SdkConfig.bootstrapEntries) {
      for (int i = 0; i < SdkConfig.bootstrapEntries.size(); ++i) {
        VigoSession session = SdkConfig.bootstrapEntries.get(SdkConfig.bootstrapEntries.keyAt(i));
        if (session != null && session.label == null) {
          session.label = label;
        }
      }
    }
  }

  Player getPlayer() {
    return this.playerRef != null ? this.playerRef.get() : null;
  }

  /**
   * Reports only the first selection whose format fits the traffic type, then returns. Selections
   * that do not fit but have a positive height only update the tracker's height.
   */
  public void reportTrackFormat(vigo.sdk.traffic.TrafficType type, boolean reportVig, TrackSelectionArray trackSelections) {
    Player player = getPlayer();
    if (player == null || trackSelections == null) {
      Log2.info("vigo.VigoSession", "trackSelections == null");
      return;
    }

    PlaybackTracker ref = delegate;
    if (ref == null) {
      Log2.info("vigo.VigoSession", "delegate == null");
      return;
    }

    for (TrackSelection selection : trackSelections.getAll()) {
      if (selection == null) {
        continue;
      }
      Format format = selection.getSelectedFormat();
      if (format != null) {
        final boolean audioTrack = type == vigo.sdk.traffic.TrafficType.AUDIO;
        // The XOR picks the track kind: for AUDIO the sample rate must be set, and for any other
        // type, including a null lookup result, it must be NO_VALUE. The bitrate must be known too
        // and is passed in kbps, so 2500000 becomes 2500.
        if ((audioTrack ^ (Format.NO_VALUE == format.sampleRate)) && (Format.NO_VALUE != format.bitrate)) {
          Log2.info("vigo.VigoSession", "check_format good : sampleRate " + format.sampleRate + " bitrate " + format.bitrate / 1000);
          ref.bitrateChanged((byte) 0, (short) format.height, format.bitrate / 1000, player.getDuration(), player.getCurrentPosition());
          return;
        }
      }

      if (format != null) {
        Log2.info("vigo.VigoSession", "check_format bad : sampleRate " + format.sampleRate + " bitrate " + format.bitrate / 1000 + " height " + format.height);
        if (0 < format.height) {
          ref.setHeight((short) format.height);
        }
      }
    }
  }

  /**
   * Uses this.label as the traffic type name and an empty profile.
   */
  public void start3(final Player player, String videoUrl, byte playbackFlags, boolean reportVig) {
    startTracking(player, this.label, videoUrl, "", playbackFlags, reportVig);
  }

  public void startTracking(final Player player, final String typeName, final String videoUrl, String profile, byte playbackFlags, boolean reportVig) {
    // Returns early when init2 has not set up the tracker, or while a previous start is still
    // running.
    if (SdkConfig.tracker == null || this.progressTicker != null) {
      Log2.info("vigo.VigoSession", "start(): init() was not called or start was called twice without stop()");
      return;
    }

    // A fresh tracker per start, so nothing carries over from an earlier playback.
    this.delegate = new PlaybackTracker(this);
    this.delegate.start(videoUrl, profile, playbackFlags, (short) -1, reportVig);
    SdkConfig.stats.reset();

    this.startPending = true;
    this.resumePending = true;
    this.trackSelectionPending = true;
    this.durationMs = 0;
    this.positionMs = 0;
    this.bufferedPercent = 0;
    synchronized (DeviceInfo.loadingTime) {
      DeviceInfo.loadingTime.first = 0;
      // If other sessions are still loading, the shared timer restarts from now; otherwise it
      // stays off until the next load begins.
      DeviceInfo.loadingTime.second = DeviceInfo.loadingCount == 0 ? 0L : SystemClock.elapsedRealtime();
      this.loading = false;
    }
    this.playbackState = Player.STATE_IDLE;
    this.delegate.startPlayback();
    this.playerRef = new WeakReference<>(player);

    final Handler handler = HandlerFactory.createMainHandler(player);

    // progress/buffering/quality ticker
    if (SdkConfig.tracker == null) return;
    // Both shutdown policies are false, so shutdown drops pending ticks instead of running them.
    this.progressTicker = new ScheduledThreadPoolExecutor(1);
    this.progressTicker.setExecuteExistingDelayedTasksAfterShutdownPolicy(false);
    this.progressTicker.setContinueExistingPeriodicTasksAfterShutdownPolicy(false);
    // First tick after 1000 ms, then every 1000 ms.
    this.progressTicker.scheduleAtFixedRate(new Runnable() {
      @Override
      public void run() {
        // Player calls are posted to the handler from HandlerFactory rather than made on the
        // ticker thread.
        handler.post(new Runnable() {
          @Override
          public void run() {
            Player player = getPlayer();
            // Once the player is collected, the ticker stops itself and closes the tracker with
            // the last sampled duration and position, so stop2 later finds no tracker.
            if (player == null) {
              if (progressTicker != null) {
                progressTicker.shutdown();
                progressTicker = null;
              }
              if (delegate != null) {
                delegate.stopPlayback(durationMs, positionMs);
                delegate = null;
              }
              return;
            } else {
              PlaybackTracker ref = delegate;
              if (ref != null) {
                bufferedPercent = player.getBufferedPercentage();
                durationMs = player.getDuration();
                positionMs = player.getCurrentPosition();
                ref.bufferingUpdate(bufferedPercent, durationMs, positionMs);
                TrackSelectionArray trackSelections = player.getCurrentTrackSelections();
                // A null lookup result is treated as a non-audio type by reportTrackFormat.
                reportTrackFormat(SdkConfig.feedbackStore.lookup(typeName), true, trackSelections);
                Log2.info("vigo.VigoSession", "run: getCurrentPeriodIndex " + player.getCurrentPeriodIndex());
              }
            }

          }
        });
      }
    }, 1000, 1000, TimeUnit.MILLISECONDS);

    // player status listener
    this.playerListener = new Player.EventListener() {

      @Override
      public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        Log2.info("vigo.VigoSession", "onTracksChanged: first_track_selection: " + trackSelectionPending);

        // No need to report when track is selected at first (default)

        if (!trackSelectionPending) {
          reportTrackFormat(SdkConfig.feedbackStore.lookup(typeName), false, trackSelections);
        }
        trackSelectionPending = false;
      }

      @Override
      public void onLoadingChanged(boolean isLoading) {
        Log2.info("vigo.VigoSession", "onLoadingChanged: isLoading " + isLoading);
        synchronized (DeviceInfo.loadingTime) {
          if (!isLoading) {
            loading = false;
            // loadingCount spans all sessions, and time accumulates only while it is above zero.
            // Example: A starts loading at 100 ms and B at 150, then A stops at 200 and B at 300,
            // so first grows by 300 - 100 = 200.
            if (--DeviceInfo.loadingCount == 0) {
              DeviceInfo.loadingTime.first += (int) (SystemClock.elapsedRealtime() - DeviceInfo.loadingTime.second);
              DeviceInfo.loadingTime.second = 0L;
            }
          } else {
            loading = true;
            if (DeviceInfo.loadingCount++ == 0) {
              DeviceInfo.loadingTime.second = SystemClock.elapsedRealtime();
            }
          }
        }
      }

      @Override
      public void onPlayerStateChanged(boolean playWhenReady, int state) {
        Log2.info("vigo.VigoSession", "onPlayerStateChanged: " + stateName(state) + ", playWhenReady = " + playWhenReady);
        Player p = getPlayer();
        PlaybackTracker ref = delegate;

        if (p == null || ref == null) {
          Log2.info("vigo.VigoSession", "onPlayerStateChanged: player is empty!!!");
          // The state is still recorded so later transitions compare against it.
          playbackState = state;
          return;
        }

        switch (state) {
          case Player.STATE_BUFFERING:
            // bufferingStart fires only on entering BUFFERING, not on repeated BUFFERING events.
            if (Player.STATE_BUFFERING != playbackState) {
              ref.bufferingStart(p.getDuration(), p.getCurrentPosition());
            }
            if (playWhenReady) {
              ref.resumePlayback(p.getDuration(), p.getCurrentPosition(), false);
            } else {
              // The first paused BUFFERING is taken as the initial state and not reported as a
              // pause.
              if (!resumePending) {
                ref.pausePlayback(p.getDuration(), p.getCurrentPosition());
              }
              resumePending = false;
            }
            break;

          case Player.STATE_READY:
            if (playWhenReady) {
              ref.resumePlayback(p.getDuration(), p.getCurrentPosition(), false);
              if (resumePending || startPending) {
                resumePending = false;
                startPending = false;
              }
            } else {
              // A paused first READY is the initial state, not a user pause.
              if (!startPending) {
                ref.pausePlayback(p.getDuration(), p.getCurrentPosition());
              }
              startPending = false;
            }
            // buffering ended without a separate event: report its end here
            if (Player.STATE_BUFFERING == playbackState) {
              ref.bufferingUpdate(p.getBufferedPercentage(), p.getDuration(), p.getCurrentPosition());
              ref.bufferingEnd(p.getDuration(), p.getCurrentPosition());
            }
            break;

          case Player.STATE_ENDED:
            // Reaching the end is reported as a pause.
            ref.pausePlayback(p.getDuration(), p.getCurrentPosition());
            break;

          case Player.STATE_IDLE:
            // IDLE clears the cached values that stop2 and seek reporting use.
            durationMs = 0;
            positionMs = 0;
            bufferedPercent = 0;
            break;

          default:
            break;
        }

        // Updated last so every case above compares against the previous state.
        playbackState = state;
      }

      @Override
      public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
      }

      @Override
      public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        Log2.info("vigo.VigoSession", "onTimelineChanged: ");
      }

      @Override
      public void onRepeatModeChanged(int repeatMode) {
      }

      @Override
      public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
      }

      @Override
      public void onSeekProcessed() {
      }

      @Override
      public void onPositionDiscontinuity(int reason) {
        Player p = getPlayer();
        PlaybackTracker ref = delegate;

        // Ignores a jump to the position already sampled. With the tracker's buffering count at
        // zero it sends a heartbeat; otherwise it reports a seek from the last sampled position to
        // the new content position.
        if (p == null || ref == null || positionMs == p.getContentPosition()) {
          return;
        }

        if (ref.getBufferingCount() == 0) {
          ref.heartbeat(p.getDuration(), p.getCurrentPosition());
          return;
        }

        ref.seek(p.getContentPosition(), durationMs, positionMs);
      }

      @Override
      public void onPlayerError(ExoPlaybackException error) {
        Log2.info("vigo.VigoSession", "onPlayerError: ");

        PlaybackTracker ref = delegate;
        if (ref != null) {
          // Passes the ExoPlaybackException type with a second argument of 0.
          ref.error(error.type, 0);
        }
      }
    };

    // The listener is added last, after the ticker is already scheduled.
    player.addListener(this.playerListener);
  }

  public void stopQuietly() {
    // With reportVig false no feedback is offered and the session leaves bootstrapEntries.
    this.stop2(null, false, null, false);
  }

  public void stop2(Context ctx, boolean reportVig, String apiKey, boolean darkMode) {
    // Tears down in order: loading count, ticker, tracker, listener and player reference, then the
    // optional feedback screen. Without init2 it only logs and removes the entry, and any
    // exception is logged at debug level and swallowed.
    try {
      if (reportVig && apiKey != null) {
        this.feedbackScenario = apiKey;
      }
      if (SdkConfig.tracker != null) {
        synchronized (DeviceInfo.loadingTime) {
          // Only a session that counted itself as loading takes itself out; the last one out adds
          // the open interval if the timer is running.
          if (this.loading) {
            this.loading = false;
            if (--DeviceInfo.loadingCount == 0) {
              if (DeviceInfo.loadingTime.second != 0) {
                DeviceInfo.loadingTime.first += (int) (SystemClock.elapsedRealtime() - DeviceInfo.loadingTime.second);
              }
              DeviceInfo.loadingTime.second = 0L;
            }
          }
        }
        if (this.progressTicker != null) {
          this.progressTicker.shutdown();
          this.progressTicker = null;
        }
        Checkpoint current = null;
        if (this.delegate != null) {
          // With the player gone and initialized false, a zero Checkpoint is used in place of
          // stopPlayback. If the ticker already closed the tracker, delegate is null, current
          // stays null and no feedback screen opens.
          if (getPlayer() == null && !initialized) {
            current = new Checkpoint(0, 0L);
          } else {
            current = this.delegate.stopPlayback(this.durationMs, this.positionMs);
          }
          this.delegate = null;
        }
        if (this.playerListener != null && getPlayer() != null) {
          getPlayer().removeListener(this.playerListener);
        }
        this.playerListener = null;
        this.playerRef = null;

        // The screen opens only when canAskPerception2 returns an id; FLAG_ACTIVITY_NEW_TASK lets
        // a non-Activity context start it.
        if (reportVig && ctx != null && current != null) {
          String UUID = SdkConfig.tracker.canAskPerception2(true, current);
          if (UUID != null) {
            Intent feedback = new Intent(ctx, FeedbackActivity.class);
            feedback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            feedback.putExtra("scenarioId", UUID);
            feedback.putExtra("bootstrapId", sessionId);
            feedback.putExtra("isDark", darkMode);
            ctx.startActivity(feedback);
          }
        }
      } else Log2.info("vigo.VigoSession", "stop(): init() was not called");
      // With reportVig true the entry stays registered, even when no screen was opened.
      if (!reportVig) {
        synchronized (SdkConfig.bootstrapEntries) {
          SdkConfig.bootstrapEntries.remove(sessionId);
        }
      }
    } catch (Exception e) {
      Log2.debugWithThrowable("vigo", "fail", e);
    }
  }

  public void setHost2(final Uri url) {
    // Forwards the host to the current tracker; exceptions are dropped without logging.
    try {
      if (delegate != null && SdkConfig.tracker != null) {
        delegate.setHost(url);
      } else {
        Log2.info("vigo.VigoSession", "setHost(): init() was not called");
      }
    } catch (Exception e) {
    }
  }

  PlaybackTracker getDelegate() {
    return delegate;
  }

  public static String stateName(int state) {
    // Used for log messages; unknown codes map to Player.UNDEFINED.
    switch (state) {
      case Player.STATE_ENDED:
        return "Player.ENDED";
      case Player.STATE_READY:
        return "Player.READY";
      case Player.STATE_BUFFERING:
        return "Player.BUFFERING";
      case Player.STATE_IDLE:
        return "Player.IDLE";
      default:
        return "Player.UNDEFINED";
    }
  }
}
