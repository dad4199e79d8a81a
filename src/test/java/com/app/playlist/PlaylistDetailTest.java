package com.app.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.cache.TrackCache;
import com.app.data.Playlist;
import com.app.dialog.repository.PlaylistLocalDataSource;
import com.app.lyrics.source.ResolverLyricsSource;
import com.app.model.BaseViewHolder;
import com.app.playlist.store.SqlitePlaylistTrackDataSource;
import com.app.playlist.ui.PlaylistDialog;
import com.app.playlist_detail.presentation.view.PlaylistDetailActivity;
import com.app.services.MainService;
import com.app.tools.TrackDatabaseHelper;
import com.app.track_menu.TrackMenuActivity;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import net.solnoto.mobile.ui.trackdelete.TrackDeleteDialog;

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
import java.util.ArrayList;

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
        StartTest.runPlaybackService();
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

    /** The row showing this title (the list may hold ad rows among the tracks). */
    private View row(String title) {
        RecyclerView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BaseViewHolder
                    && title.equals(((BaseViewHolder) holder).binding.trackRow.trackTitle2.getText().toString())) {
                return holder.itemView;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    /** The track menu screen the screen opened, resumed in front of it, with its popup up. */
    private ActivityController<TrackMenuActivity> trackMenu(ActivityController<PlaylistDetailActivity> behind,
                                                           String title) throws InterruptedException {
        Intent opened = shadowOf(behind.get()).getNextStartedActivity();
        assertEquals(title, ((Track) opened.getParcelableExtra(TrackMenuActivity.EXTRA_TRACK)).getTitle());
        behind.pause();
        ActivityController<TrackMenuActivity> menu = Robolectric.buildActivity(TrackMenuActivity.class, opened).setup();
        idle();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        return menu;
    }

    @Test
    public void fromTheStartARowsMenuAndThePlayingTracksOpenTheTrackMenu() throws Exception {
        Track saved = new Track(3, 7103, 7);
        saved.getArtist().setName("Artist");
        saved.setTitle("Kept Song");
        new SqlitePlaylistTrackDataSource(app.getContentResolver(), app.getLocalStorage(),
                new ResolverLyricsSource(app.getContentResolver())).addTrackToPlaylist(saved, playlistId).blockingGet();
        ActivityController<MainActivity> start = StartTest.launch();
        RecyclerView playlists = PlaylistDialogsTest.openPlaylistsTab(start.get());
        for (int i = 1; i < playlists.getAdapter().getItemCount(); i++) {
            View row = playlists.findViewHolderForAdapterPosition(i).itemView;
            if ("Road".equals(((TextView) row.findViewById(R.id.text_name)).getText().toString())) {
                row.performClick();
            }
        }
        Intent opened = shadowOf(start.get()).getNextStartedActivity();
        start.pause();
        ActivityController<PlaylistDetailActivity> detail = Robolectric.buildActivity(PlaylistDetailActivity.class, opened).setup();
        screen = detail.get();
        idle();

        // A row's menu: add to playlist opens its dialog on the menu screen, which stays until it closes.
        row("Morning Song").findViewById(R.id.remove_from_playlist_btn).performClick();
        ActivityController<TrackMenuActivity> menu = trackMenu(detail, "Morning Song");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_add).performClick();
        idle();
        PlaylistDialog dialog = (PlaylistDialog) menu.get().getSupportFragmentManager().findFragmentByTag("PlaylistDialog");
        assertFalse(popup.isShowing());
        assertFalse(menu.get().isFinishing());
        dialog.getDialog().findViewById(R.id.button_cancel).performClick();
        idle();
        assertTrue(menu.get().isFinishing());
        menu.pause().stop().destroy();
        detail.resume();

        // A track on the device: delete asks first.
        row("Kept Song").findViewById(R.id.remove_from_playlist_btn).performClick();
        menu = trackMenu(detail, "Kept Song");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.item_download_or_delete).performClick();
        idle();
        assertTrue(menu.get().getSupportFragmentManager().findFragmentByTag("TrackDeleteDialog") instanceof TrackDeleteDialog);
        menu.pause().stop().destroy();
        detail.resume();

        // The playing track's menu, from the mini player: it offers the equalizer.
        row("Evening Tune").performClick();
        for (int i = 0; i < 10 && screen.findViewById(R.id.mini_player).getVisibility() != View.VISIBLE; i++) {
            idle();
        }
        screen.findViewById(R.id.mini_player_menu).performClick();
        menu = trackMenu(detail, "Evening Tune");
        assertEquals(View.VISIBLE, shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.item_equalizer).getVisibility());
        menu.pause().stop().destroy();
        detail.stop().destroy();
        // The process-wide cache keeps the played track with what the playback set on it.
        for (Track cached : new ArrayList<>(TrackCache.getInstance().getCachedTracks())) {
            TrackCache.getInstance().remove(cached);
        }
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
        PlaylistDetailActivity detail = PlaylistDialogsTest.openPlaylist(StartTest.startApp(), "Morning Focus");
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
