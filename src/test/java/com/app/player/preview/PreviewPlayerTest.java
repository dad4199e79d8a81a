package com.app.player.preview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.App;
import com.app.ServerRule;
import com.app.Track;
import com.app.api.ErrorMapper;
import com.app.constraints.ConstraintRules;
import com.app.liveset.ui.LoadingListener;
import com.app.player.core.PlayerLoader;
import com.app.player.injection.MediaSourceFactory;
import com.app.player.injection.PlayerFactory;
import com.app.player.injection.PlayerModule;
import com.app.player.injection.PlayerStateFactory;
import com.app.player.injection.TrackLoaderFactory;
import com.app.analytics.EventLogger;
import com.app.di.providers.ContextFactory;
import com.app.di.providers.ContextHolder;
import com.app.di.providers.StorageBFactory;
import com.app.di.providers.StorageCFactory;
import com.app.di.providers.StorageDFactory;
import com.app.di.providers.StorageInputFactory;
import com.app.di.providers.StorageModule;
import com.app.provider.module.CompositeProviderFactory;
import com.app.provider.module.ProviderModule;
import com.app.provider.module.ProvidersArrayFactory;
import com.app.services.module.DataSourceFactoryProvider;
import com.app.services.module.DownloadTaskProvider;
import com.app.services.module.DownloaderModule;
import com.app.services.module.DownloaderProvider;
import com.app.services.module.ExoDataProvider;
import com.app.services.module.MediaSourceFactoryProvider;
import com.app.services.module.ProvidersModule;
import com.app.services.playback.DataSourceFactoryResolver;
import com.app.tools.crypto.DecryptCipherFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.app.stubserver.StubServer;
import com.app.tools.TrackDecoder;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.inject.Provider;

import vigo.sdk.SdkConfig;

import dagger.internal.DoubleCheck;

/**
 * The live set's preview player: the presenter built through the player graph's factories the way
 * the live set component joins them, its dialog shown the way the active live set screen shows it
 * (that screen is not in the build yet).
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewPlayerTest {

    @Rule
    public final ServerRule server = new ServerRule();

    private App app;
    private PreviewPlayerPresenter presenter;
    private PreviewPlayerDialog dialog;
    private final StringBuilder events = new StringBuilder();

    /** The live set component's graph (LiveSetComponentImpl), provider by provider. */
    @Before
    public void buildPresenter() {
        app = (App) RuntimeEnvironment.getApplication();
        ProviderModule loggers = new ProviderModule(app);
        StorageModule storage = new StorageModule();
        DownloaderModule files = new DownloaderModule("ls-preview");
        ProvidersModule sources = new ProvidersModule();
        PlayerModule module = new PlayerModule(app.getConstraints(), app.getAdsComponent());
        Provider<EventLogger> logger = CompositeProviderFactory.create(loggers, ProvidersArrayFactory.create(loggers));
        Provider<DecryptCipherFactory<String>> ciphers = DoubleCheck.provider(StorageDFactory.create(storage,
                DoubleCheck.provider(StorageCFactory.create(storage, StorageBFactory.create(storage)))));
        Provider<TrackDecoder> decoder = DownloadTaskProvider.create(files,
                DownloaderProvider.create(files, StorageInputFactory.create(storage, ciphers)));
        Provider<Context> context = ContextFactory.create(new ContextHolder(app));
        Provider<DefaultDataSourceFactory> plain = DataSourceFactoryProvider.create(sources, context);
        Provider<DataSourceFactoryResolver<Uri>> resolver = MediaSourceFactoryProvider.create(sources, plain,
                ExoDataProvider.create(sources, plain), ciphers);
        Provider<PlayerLoader> loader = PlayerFactory.create(module,
                TrackLoaderFactory.create(module, logger, PlayerStateFactory.create(module, decoder, context),
                        MediaSourceFactory.create(module, resolver, context)),
                context);
        presenter = com.app.liveset.di.module.PlayerFactory.create(new com.app.liveset.di.module.PlayerModule(),
                loader, logger).get();
        presenter.attachView(new ScreenView(Robolectric.buildActivity(AppCompatActivity.class).setup().get()));
    }

    @After
    public void noCaptcha() {
        StubServer.requireCaptcha(false);
    }

    /** What the active live set screen does with the presenter's calls. */
    private class ScreenView implements PreviewPlayer.View {
        private final AppCompatActivity activity;

        ScreenView(AppCompatActivity activity) {
            this.activity = activity;
        }

        @Override
        public void showLiveSetTrack(LoadingListener listener) {
            dialog = PreviewPlayerDialog.create(activity, new PreviewPlayerDialog.Listener() {
                @Override
                public void onPlayClicked() {
                    listener.showLoading();
                }

                @Override
                public void onSeekTo(int progress, PreviewPlayerDialog.PreviewPlayerState state) {
                    presenter.onSeekTo(progress, state);
                }

                @Override
                public void onPlayPauseClicked(PreviewPlayerDialog.PreviewPlayerState state) {
                    presenter.onStateChanged(state);
                }

                @Override
                public void onDetachView() {
                    presenter.onPlayClicked();
                    listener.hideLoading();
                }
            });
            dialog.show();
        }

        @Override
        public void updateState(PreviewPlayerDialog.PreviewPlayerState state) {
            if (dialog != null) {
                dialog.setState(state);
            }
        }

        @Override
        public void showLoading() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }

        @Override
        public void hideLoading() {
            events.append("blocked;");
        }

        @Override
        public void showPlayerTrack(Track track) {
            events.append("unavailable:").append(track.getMediaId()).append(';');
        }

        @Override
        public void showLink(Track track) {
            events.append("rejected:").append(track.getMediaId()).append(';');
        }

        @Override
        public void showError(int message) {
            events.append("error:").append(app.getString(message)).append(';');
        }
    }

    private final LoadingListener rowLoading = new LoadingListener() {
        @Override
        public void showLoading() {
            events.append("row loading;");
        }

        @Override
        public void hideLoading() {
            events.append("row done;");
        }
    };

    private static Track track(long id, String title) {
        // As the live set lists it: free to play by the rules it came with.
        Track track = new Track(1, id, 0);
        track.setTitle(title);
        track.setConstraintRules(new ConstraintRules.Builder().addFlag(4).build());
        return track;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    private ImageButton playPause() {
        return dialog.findViewById(R.id.button_play_pause);
    }

    private boolean showsPause() {
        return dialog != null && playPause().getDrawable() != null
                && shadowOf(playPause().getDrawable()).getCreatedFromResId() == R.drawable.ic_player_pause;
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void previewsALiveSetTrackInItsDialog() throws Exception {
        presenter.onPlayTrack(track(1001, "Paper Lanterns"), rowLoading);
        waitFor(this::showsPause);
        assertTrue(dialog.isShowing());
        assertEquals("Paper Lanterns", text(R.id.text_track_name));
        assertTrue(events.toString().startsWith("row loading;"));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("3:00", text(R.id.tvTotalTime));
        assertEquals("0:03", text(R.id.tvCurrentTime));

        // Dragging the seek bar to the middle seeks the preview there.
        SeekBar seekBar = dialog.findViewById(R.id.seekProgress);
        seekBar.setProgress(50);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("1:30", text(R.id.tvCurrentTime));

        // Pause and play again.
        playPause().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(showsPause());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1:30", text(R.id.tvCurrentTime));
        playPause().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(showsPause());

        // Closing the dialog stops the preview.
        PreviewPlayerDialog shown = dialog;
        shown.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertTrue(events.toString().endsWith("row done;"));
        assertNotNull(shadowOf(app.getSystemService(AudioManager.class)).getLastAbandonedAudioFocusRequest());
    }

    @Test
    public void thePreviewClosesAtTheEndOfTheTrack() throws Exception {
        presenter.onPlayTrack(track(1003, "Glass City"), rowLoading);
        waitFor(this::showsPause);
        PreviewPlayerDialog shown = dialog;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertFalse(shown.isShowing());
        assertNull(dialog);
    }

    @Test
    public void losingAudioFocusPausesThePreview() throws Exception {
        presenter.onPlayTrack(track(1005, "Summer Letters"), rowLoading);
        waitFor(this::showsPause);
        shadowOf(app.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener
                .onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());
        assertFalse(showsPause());
    }

    @Test
    public void aTrackTheServerKeepsForSubscribersIsRefused() throws Exception {
        presenter.onPlayTrack(track(1008, "Brass and Rain"), rowLoading);
        waitFor(() -> events.toString().contains("rejected:1008;"));
        assertNull(dialog);
    }

    @Test
    public void aStreamThatFailsClosesTheDialogWithItsError() throws Exception {
        StubServer.requireCaptcha(true);
        presenter.onPlayTrack(track(1007, "Blue Hour"), rowLoading);
        waitFor(() -> events.toString().contains("error:"));
        assertTrue(events.toString().contains("error:" + app.getString(R.string.unknowm_error) + ";"));
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void theStartedQualityMonitorWatchesThePreviewStream() throws Exception {
        app.getQualityMonitor().start();
        int sessions = SdkConfig.bootstrapEntries.size();
        presenter.onPlayTrack(track(1011, "Winter Sonata"), rowLoading);
        waitFor(this::showsPause);
        assertEquals(sessions + 1, SdkConfig.bootstrapEntries.size());
    }

    @Test
    public void playerErrorCodesHaveTheirTexts() {
        assertEquals(R.string.api_error_format, ErrorMapper.getErrorRes(4));
        assertEquals(R.string.player_error_locked, ErrorMapper.getErrorRes(423));
        assertEquals(R.string.player_error_server, ErrorMapper.getErrorRes(500));
        assertEquals(R.string.api_error_network, ErrorMapper.getErrorRes(2));
        assertEquals(R.string.unknowm_error, ErrorMapper.getErrorRes(-1));
    }
}
