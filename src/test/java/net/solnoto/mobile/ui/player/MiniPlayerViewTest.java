package net.solnoto.mobile.ui.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.App;
import com.app.StartTest;
import com.app.Track;
import com.app.rotation.SingleTrackRotator;
import com.app.services.MainService;
import com.app.ui.activity.PlayerActivity;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerViewTest {
    private App app;
    private MainService service;
    private Activity host;
    private MiniPlayerView bar;

    @Before
    public void showBar() {
        app = (App) RuntimeEnvironment.getApplication();
        StartTest.runPlaybackService();
        app.attachBackup(bound -> service = bound);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        bar = new MiniPlayerView(host);
        host.setContentView(bar);
        bar.onStart();
        bar.onResume();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Track play(String title) throws Exception {
        File file = new File(app.getCacheDir(), title + ".mp3");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        Track track = new Track(3, title.hashCode(), 1);
        track.setTitle(title);
        track.setPath(file.getAbsolutePath());
        service.play(track, new SingleTrackRotator(track));
        idle();
        return track;
    }

    @Test
    public void showsTheCurrentTrackAndControlsIt() throws Exception {
        assertEquals(View.GONE, bar.getVisibility());
        play("Morning");
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Morning", ((TextView) bar.findViewById(R.id.mini_player_title)).getText().toString());
        View playPause = bar.findViewById(R.id.mini_player_play_pause);
        assertEquals("Pause", playPause.getContentDescription());

        playPause.performClick();
        idle();
        assertFalse(service.isPlaying());
        assertEquals("Play", playPause.getContentDescription());

        bar.performClick();
        assertEquals(PlayerActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void stopsFollowingThePlayerWhenStopped() throws Exception {
        play("Morning");
        bar.onPause();
        bar.onStop();
        play("Evening");
        assertEquals("Morning", ((TextView) bar.findViewById(R.id.mini_player_title)).getText().toString());
        bar.onStart();
        idle();
        assertEquals("Evening", ((TextView) bar.findViewById(R.id.mini_player_title)).getText().toString());
    }
}
