package com.app.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.data.Playlist;
import com.app.dialog.repository.PlaylistLocalDataSource;
import com.app.lyrics.source.ResolverLyricsSource;
import com.app.playlist.store.SqlitePlaylistTrackDataSource;
import com.app.playlist_detail.presentation.view.PlaylistDetailActivity;
import com.app.services.MainService;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.activity.MainActivity;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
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
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** A playlist's screen as the playlist list opens it: play, edit (rename, remove), delete, search. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistDetailTest {

    @Rule
    public ServerRule server = new ServerRule();

    private App app;
    private MainService service;
    private long playlistId;
    private ActivityController<PlaylistDetailActivity> controller;
    private PlaylistDetailActivity screen;

    @Before
    public void open() throws Exception {
        app = App.instance;
        MainService created = Robolectric.buildService(MainService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MainService.class), created.onBind(null));
        app.attachBackup(bound -> service = bound);

        playlistId = new PlaylistLocalStore(app.getContentResolver()).insertPlaylist("Road", false);
        SqlitePlaylistTrackDataSource links = new SqlitePlaylistTrackDataSource(app.getContentResolver(),
                app.getLocalStorage(), new ResolverLyricsSource(app.getContentResolver()));
        links.addTrackToPlaylist(track(7101, "Morning Song"), playlistId).blockingGet();
        links.addTrackToPlaylist(track(7102, "Evening Tune"), playlistId).blockingGet();

        AppCompatActivity list = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PlaylistDetailActivity.start(list, named("Road"));
        Intent opened = shadowOf(list).getNextStartedActivity();
        controller = Robolectric.buildActivity(PlaylistDetailActivity.class, opened).setup();
        screen = controller.get();
        idle();
    }

    @After
    public void close() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        app.getLocalStorage().close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Track track(long mediaId, String title) {
        Track track = new Track(1, mediaId, 0);
        track.getArtist().setName("Artist");
        track.setTitle(title);
        return track;
    }

    private Playlist named(String name) {
        for (Playlist playlist : new PlaylistLocalDataSource(app.getContentResolver(), app.getResources())
                .getPlaylists().blockingGet()) {
            if (name.equals(playlist.getName())) return playlist;
        }
        return null;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private RecyclerView list() {
        RecyclerView list = screen.findViewById(R.id.track_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 3000);
        return list;
    }

    private void menu(int id) throws InterruptedException {
        screen.onOptionsItemSelected(new RoboMenuItem(id));
        idle();
    }

    @Test
    public void aTappedTrackPlaysWithThePlaylistAsItsQueue() throws Exception {
        RecyclerView list = list();
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        for (int i = 0; i < 10 && (service == null || service.getCurrentTrack() == null); i++) {
            idle();
        }
        assertNotNull(service);
        assertEquals("Evening Tune", service.getCurrentTrack().getTitle());
    }

    @Test
    public void anEmptyNameIsRefusedAndAnotherIsSavedWithTheRemovals() throws Exception {
        menu(R.id.edit_playlist);
        EditText name = screen.findViewById(R.id.input_playlist_name);
        assertTrue(name.isEnabled());
        name.setText("");
        menu(R.id.edit_playlist);
        assertEquals(app.getString(R.string.playlist_empty_message), ShadowToast.getTextOfLatestToast());
        assertTrue("still editing", name.isEnabled());
        assertEquals("Road", screen.getTitle().toString());

        name.setText("Trip");
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_from_playlist_btn).performClick();
        menu(R.id.edit_playlist);
        assertFalse(name.isEnabled());
        assertNull(named("Road"));
        assertEquals(1, named("Trip").getTrackCount());
        assertEquals(1, list().getAdapter().getItemCount());
    }

    @Test
    public void backInEditModeDropsTheChanges() throws Exception {
        menu(R.id.edit_playlist);
        ((EditText) screen.findViewById(R.id.input_playlist_name)).setText("Other");
        list().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.remove_from_playlist_btn).performClick();
        screen.onBackPressed();
        idle();
        assertFalse(screen.isFinishing());
        assertEquals("Road", ((EditText) screen.findViewById(R.id.input_playlist_name)).getText().toString());
        assertEquals("Road", screen.getTitle().toString());
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals(2, named("Road").getTrackCount());

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPlaylistIsDeletedOnceConfirmed() throws Exception {
        menu(R.id.edit_playlist);
        menu(R.id.delete_playlist);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(named("Road"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchInsideThePlaylistShowsTheMatchesOrSaysNothingMatched() throws Exception {
        menu(R.id.search_in_playlist);
        EditText search = screen.findViewById(R.id.playlist_search_input);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setText("morning");
        Thread.sleep(1200);
        idle();
        RecyclerView list = list();
        assertEquals(1, list.getAdapter().getItemCount());

        search.setText("nothing like it");
        Thread.sleep(1200);
        idle();
        list = list();
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.header_text);
        assertTrue(title.getText().toString().contains("Road"));

        screen.onBackPressed();
        idle();
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(2, list().getAdapter().getItemCount());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aRenamedPlaylistShowsItsNewNameAsTheTitle() throws Exception {
        long id = new PlaylistLocalStore(app.getContentResolver()).insertPlaylist("Morning Focus", false);
        SqlitePlaylistTrackDataSource links = new SqlitePlaylistTrackDataSource(app.getContentResolver(),
                app.getLocalStorage(), new ResolverLyricsSource(app.getContentResolver()));
        links.addTrackToPlaylist(track(7103, "First Light"), id).blockingGet();
        links.addTrackToPlaylist(track(7104, "Second Wind"), id).blockingGet();
        MainActivity main = StartTest.startApp();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_my_music, 0);
        StartTest.waitForSync();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        StartTest.waitForSync();
        RecyclerView playlists = main.getFragment().getView().findViewById(R.id.list);
        View row = null;
        for (int i = 0; i < playlists.getChildCount(); i++) {
            if (StartTest.visibleTexts(playlists.getChildAt(i)).contains("Morning Focus")) row = playlists.getChildAt(i);
        }
        row.performClick();
        PlaylistDetailActivity detail = Robolectric.buildActivity(PlaylistDetailActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
        assertEquals("Morning Focus", detail.getTitle().toString());

        detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit_playlist));
        idle();
        ((EditText) detail.findViewById(R.id.input_playlist_name)).setText("Morning Calm");
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.edit_playlist));
        idle();
        assertNotNull(named("Morning Calm"));
        assertEquals("Morning Calm", detail.getTitle().toString());
    }
}
