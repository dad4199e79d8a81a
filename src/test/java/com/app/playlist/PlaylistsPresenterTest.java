package com.app.playlist;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.App;
import com.app.Track;
import com.app.data.Playlist;
import com.app.data.Playlist2;
import com.app.dialog.repository.PlaylistLocalDataSource;
import com.app.playlist.domain.PlaylistRepository;
import com.app.playlist.repository.PlaylistRepositoryImpl;
import com.app.playlist.store.SqlitePlaylistTrackDataSource;
import com.app.lyrics.source.ResolverLyricsSource;
import com.app.playlist2.PlaylistLoaderFactory;
import com.app.playlist_detail.data.SqlitePlaylistRepository;
import com.app.playlists.contract.PlaylistListContract;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.playlists.PlaylistsPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The playlist list's delete (a row dropped on the delete button) and its undo, built as PlaylistsFragment builds them. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsPresenterTest {

    private final List<String> shown = new ArrayList<>();
    private Playlist2 removed;
    private List<Track> removedTracks;

    @After
    public void close() throws Exception {
        App.instance.getLocalStorage().close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private Playlist named(String name) {
        for (Playlist playlist : new PlaylistLocalDataSource(App.instance.getContentResolver(),
                App.instance.getResources()).getPlaylists().blockingGet()) {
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

    @Test
    public void aDroppedPlaylistIsDeletedAndTheUndoBringsItBackWithItsTracks() throws Exception {
        App app = App.instance;
        long id = new PlaylistLocalStore(app.getContentResolver()).insertPlaylist("Gym", true);
        Track track = new Track(1, 6104, 0);
        track.setTitle("Run");
        new SqlitePlaylistTrackDataSource(app.getContentResolver(), app.getLocalStorage(),
                new ResolverLyricsSource(app.getContentResolver())).addTrackToPlaylist(track, id).blockingGet();

        PlaylistsPresenter presenter = new PlaylistsPresenter(null, new PlaylistRepository(
                new SqlitePlaylistRepository(app.getContentResolver(), app.getLocalStorage()),
                new PlaylistRepositoryImpl(app.getLocalStorage(), app.getContentResolver()),
                app.getNetworkStateProvider()), new PlaylistLoaderFactory(app), app.getBackup(),
                app.getEventLogger(), app.getResources());
        presenter.attachView(new PlaylistListContract.View2() {
            public void showPlaylist(Playlist playlist) { shown.add("open"); }
            public void showTracks(Playlist2 playlist, List<Track> tracks) { removed = playlist; removedTracks = tracks; shown.add("undo offered"); }
            public void showLoading() { shown.add("loading"); }
            public void onPlaylistRemoved(int position) { shown.add("removed " + position); }
            public void showPlaylists(List<Playlist> playlists) { }
            public void hideLoading() { }
            public void showPlaceholder() { shown.add("delete button"); }
        });

        presenter.removePlaylist(id);
        presenter.onPlaylistMoved(named("Gym"), 3);
        idle();
        assertEquals(List.of("delete button", "removed 3", "undo offered"), shown);
        assertNull(named("Gym"));
        assertEquals(1, removedTracks.size());

        presenter.createPlaylist(removed, removedTracks);
        idle();
        Playlist back = named("Gym");
        assertNotNull(back);
        assertEquals(1, new SqlitePlaylistRepository(app.getContentResolver(), app.getLocalStorage())
                .getTrackIds(back.getId()).size());
        // The undo restores the playlist's own flags: it is downloaded, and a new playlist is not synced.
        try (android.database.Cursor flags = app.getLocalStorage().getReadableDatabase().rawQuery(
                "SELECT need_download, need_sync FROM playlist WHERE _id = ?", new String[]{String.valueOf(back.getId())})) {
            assertTrue(flags.moveToFirst());
            assertEquals(1, flags.getInt(0));
            assertEquals(0, flags.getInt(1));
        }
    }

    @Test
    public void theFavouritesCannotBeDeleted() {
        PlaylistsPresenter presenter = new PlaylistsPresenter(null, null, null, App.instance.getBackup(),
                App.instance.getEventLogger(), App.instance.getResources());
        presenter.attachView(new PlaylistListContract.View2() {
            public void showPlaylist(Playlist playlist) { }
            public void showTracks(Playlist2 playlist, List<Track> tracks) { }
            public void showLoading() { }
            public void onPlaylistRemoved(int position) { shown.add("removed"); }
            public void showPlaylists(List<Playlist> playlists) { }
            public void hideLoading() { }
            public void showPlaceholder() { shown.add("delete button"); }
        });
        presenter.removePlaylist(1L);
        assertTrue(shown.isEmpty());
    }
}
