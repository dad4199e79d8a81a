package com.app.track_menu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.app.App;
import com.app.Track;
import com.app.ui.activity.NewDetailActivity;
import com.app.ui.custom.IconTextMenuItem;
import com.rumuz.app.R;

import net.solnoto.mobile.ui.popup.PopupMenu;
import net.solnoto.mobile.ui.trackdelete.TrackDeleteDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class TrackMenuTest {
    private AppCompatActivity activity;
    private View anchor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        anchor = new FrameLayout(activity);
        activity.setContentView(anchor);
        // The main screen attaches itself to the app's dialog helper.
        App.instance.getLoginView().attach(activity);
    }

    @After
    public void tearDown() {
        App.instance.getLoginView().detach(activity);
    }

    private static Track remoteTrack() {
        Track track = new Track(1, 7103);
        track.setTitle("Blue Hour");
        track.getArtist().setName("Maria Solano");
        track.getArtist().setId(103L);
        return track;
    }

    private View open(Track track) {
        new PopupMenu(activity).show(anchor, track);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }

    private static void click(View menu, int id) {
        menu.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void infoOpensTheTrackDetails() {
        View menu = open(remoteTrack());
        click(menu, R.id.item_info);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(shadowOf(App.instance).getLatestPopupWindow().isShowing());
        NewDetailActivity details = Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
        assertEquals("Blue Hour", ((TextView) details.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("Maria Solano", ((TextView) details.findViewById(R.id.detail_artist)).getText().toString());
    }

    @Test
    public void allTracksOpensTheArtistScreen() {
        click(open(remoteTrack()), R.id.item_all_tracks);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(103L, intent.getLongExtra("extra_artist_id", 0));
    }

    @Test
    public void likeAddsToTheFavouritesAndDislikeTakesItOut() throws Exception {
        Track track = remoteTrack();
        View menu = open(track);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.item_like).getVisibility());
        click(menu, R.id.item_like);
        waitFor(track::isSelected);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.item_dislike).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.item_like).getVisibility());

        click(menu, R.id.item_dislike);
        assertFalse(track.isSelected());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.item_like).getVisibility());
    }

    @Test
    public void aTrackOnTheDeviceAsksToBeDeleted() {
        Track track = new Track(3, 7105, 7);
        track.setTitle("Saved");
        View menu = open(track);
        assertEquals(R.drawable.ic_track_menu_delete,
                PopupMenu.getDownloadIconRes(track.getDownloadState(), track.getConstraintRules()));
        click(menu, R.id.item_download_or_delete);

        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("TrackDeleteDialog");
        assertTrue(dialog instanceof TrackDeleteDialog);
    }

    @Test
    public void aQueuedDownloadIsCancelled() {
        Track track = remoteTrack();
        track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
        click(open(track), R.id.item_download_or_delete);
        assertEquals(Track.DownloadState.NOT_STARTED, track.getDownloadState());
    }

    @Test
    public void aTrackOnlyOnTheDeviceHasNoDetailsOrShare() {
        Track local = new Track(3);
        local.setTitle("Home recording");
        View menu = open(local);
        assertFalse(menu.findViewById(R.id.item_info).isEnabled());
        assertFalse(menu.findViewById(R.id.item_share).isEnabled());
        assertTrue(menu.findViewById(R.id.item_add).isEnabled());
    }

    @Test
    public void theMenuScreenShowsThePopupAndClosesWithIt() {
        TrackMenuActivity.start(activity, remoteTrack());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TrackMenuActivity screen = Robolectric.buildActivity(TrackMenuActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow window = shadowOf(App.instance).getLatestPopupWindow();
        assertTrue(window.isShowing());
        // Not the playing track: no equalizer or timer.
        assertEquals(View.GONE, window.getContentView().findViewById(R.id.item_equalizer).getVisibility());

        window.dismiss();
        assertTrue(screen.isFinishing());
    }
}
