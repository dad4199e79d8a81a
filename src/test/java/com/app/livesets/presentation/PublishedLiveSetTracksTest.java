package com.app.livesets.presentation;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.livesets.model.PublishedLiveSet;
import com.app.services.MainService;
import com.rumuz.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/**
 * A published live set's tracks as the live sets tab opens them (extra "published_live_set"):
 * the header, playing a track, downloading the set, and the screen when the server is down.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishedLiveSetTracksTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private App app;
    private MainService service;
    private ActivityController<PublishedLiveSetTracksActivity> controller;

    @Before
    public void bindService() {
        app = App.instance;
        StartTest.runPlaybackService();
        app.attachBackup(bound -> service = bound);
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    private PublishedLiveSetTracksActivity open(long id, String theme) throws InterruptedException {
        Intent intent = new Intent(app, PublishedLiveSetTracksActivity.class)
                .putExtra("published_live_set", new PublishedLiveSet(id, theme, null, 128));
        controller = Robolectric.buildActivity(PublishedLiveSetTracksActivity.class, intent).setup();
        return controller.get();
    }

    private static RecyclerView list(PublishedLiveSetTracksActivity screen) {
        RecyclerView list = screen.findViewById(R.id.tracks_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        return list;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theSetsTracksShowAndATappedOnePlays() throws Exception {
        PublishedLiveSetTracksActivity screen = open(601, "Rock Evening");
        idleUntil(() -> list(screen).getAdapter().getItemCount() == 4);

        RecyclerView list = list(screen);
        assertEquals("header and three tracks", 4, list.getAdapter().getItemCount());
        View header = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Rock Evening", ((TextView) header.findViewById(R.id.liveset_name)).getText().toString());
        assertEquals("3 songs", ((TextView) header.findViewById(R.id.tracks_count)).getText().toString());

        Track second = ((LiveSetTracksAdapter) list.getAdapter()).getTracks().get(1);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idleUntil(() -> service != null && service.getCurrentTrack() != null && service.isPlaying());
        assertEquals(second.getTitle(), service.getCurrentTrack().getTitle());
    }

    @Test
    public void downloadingTheSetQueuesTheTracksTheRulesAllow() throws Exception {
        PublishedLiveSetTracksActivity screen = open(602, "Electronic Night");
        idleUntil(() -> list(screen).getAdapter().getItemCount() == 4);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("the set's download dialog", dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LiveSetTracksAdapter adapter = (LiveSetTracksAdapter) list(screen).getAdapter();
        // Read while the queue holds them: a queued track soon moves on to downloading.
        final java.util.List<String> refusedButQueued = new java.util.ArrayList<>();
        idleUntil(() -> {
            refusedButQueued.clear();
            int queued = 0;
            for (Track track : adapter.getTracks()) {
                if (track.getDownloadState() != Track.DownloadState.QUEUED_FOR_DOWNLOAD) continue;
                queued++;
                // Tracks the rules refuse are never queued.
                if (app.getConstraints().rank(track) != 1) refusedButQueued.add(track.getTitle());
            }
            return queued > 0;
        });
        assertTrue(refusedButQueued.toString(), refusedButQueued.isEmpty());
    }

    @Test
    public void aServerThatIsDownShowsTheProblemInsteadOfTheList() throws Exception {
        rule.useBaseUrl("http://127.0.0.1:9/");
        PublishedLiveSetTracksActivity screen = open(603, "Jazz Morning");
        View problem = screen.findViewById(R.id.live_set_connection_problem_view);
        idleUntil(() -> problem.getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.tracks_recycler).getVisibility() == View.GONE
                && ((TextView) problem.findViewById(R.id.live_set_problem_message)).getText().length() > 0
                && !((TextView) problem.findViewById(R.id.live_set_problem_message)).getText().toString()
                        .equals(app.getString(R.string.live_set_problem_empty)));

        assertEquals(View.GONE, screen.findViewById(R.id.tracks_recycler).getVisibility());
        assertEquals(app.getString(R.string.live_set_problem_server),
                ((TextView) problem.findViewById(R.id.live_set_problem_message)).getText().toString());
    }
}
