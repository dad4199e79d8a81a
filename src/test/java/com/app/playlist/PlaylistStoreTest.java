package com.app.playlist;

import static org.junit.Assert.*;

import android.content.ContentResolver;

import com.app.App;
import com.app.Track;
import com.app.data.Playlist;
import com.app.data.source.PlaylistUserInfo;
import com.app.dialog.repository.PlaylistLocalDataSource;
import com.app.lyrics.source.ResolverLyricsSource;
import com.app.playlist.expanded.ExpandedPlaylist;
import com.app.playlist.expanded.PlaylistContent;
import com.app.playlist.repository.PlaylistRepositoryImpl;
import com.app.playlist.store.PlaylistSearchRepository;
import com.app.playlist.store.SqlitePlaylistTrackDataSource;
import com.app.playlist_detail.PlaylistException;
import com.app.playlist_detail.data.SqlitePlaylistRepository;
import com.app.tools.TrackDatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

/** The SQL stores behind the playlist screens, over the app's database and PlaylistProvider. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {

    private TrackDatabaseHelper db;
    private ContentResolver resolver;
    private PlaylistLocalStore localStore;
    private SqlitePlaylistTrackDataSource links;
    private SqlitePlaylistRepository detail;

    @Before
    public void open() {
        db = App.instance.getLocalStorage();
        resolver = App.instance.getContentResolver();
        localStore = new PlaylistLocalStore(resolver);
        links = new SqlitePlaylistTrackDataSource(resolver, db, new ResolverLyricsSource(resolver));
        detail = new SqlitePlaylistRepository(resolver, db);
    }

    @After
    public void close() throws Exception {
        db.close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Track track(long mediaId, String artist, String title) {
        Track track = new Track(1, mediaId, 0);
        track.getArtist().setName(artist);
        track.setTitle(title);
        return track;
    }

    private List<Playlist> visiblePlaylists() {
        return new PlaylistLocalDataSource(resolver, App.instance.getResources()).getPlaylists().blockingGet();
    }

    private Playlist find(String name) {
        for (Playlist playlist : visiblePlaylists()) {
            if (name.equals(playlist.getName())) return playlist;
        }
        return null;
    }

    @Test
    public void aCreatedPlaylistIsListedAfterTheBuiltInOnesWithItsTrackCount() {
        long id = localStore.insertPlaylist("Road trip", false);
        assertTrue(id > 3);
        assertTrue(links.addTrackToPlaylist(track(8101, "Artist", "Song"), id).blockingGet());

        List<Playlist> playlists = visiblePlaylists();
        // Favorites is visible, the shuffled list of downloads is not.
        assertEquals(1L, playlists.get(0).getId());
        for (Playlist playlist : playlists) assertNotEquals(2L, playlist.getId());
        Playlist created = playlists.get(playlists.size() - 1);
        assertEquals("Road trip", created.getName());
        assertEquals(1, created.getTrackCount());
    }

    @Test
    public void aTrackIsLinkedOnceAndCanBeRemoved() {
        long id = localStore.insertPlaylist("Mix", false);
        Track track = track(8102, "Band", "Tune");
        assertTrue(links.addTrackToPlaylist(track, id).blockingGet());
        // The same track again: the unique link is refused and reported as false.
        assertFalse(links.addTrackToPlaylist(track, id).blockingGet());
        assertEquals(1, detail.getTrackIds(id).size());

        // Removed as the playlist's screen lists it: read back with its row id.
        db.removeTrackFromPlaylist(detail.searchTracks("", id).blockingGet().get(0), (int) id);
        assertNull(detail.getTrackIds(id));
    }

    @Test
    public void aPlaylistIsRenamedAndDeletedWithItsLinks() {
        long id = localStore.insertPlaylist("Old", false);
        links.addTrackToPlaylist(track(8103, "A", "B"), id).blockingGet();

        detail.updatePlaylistSettings(id, "New", true);
        Playlist renamed = find("New");
        assertNotNull(renamed);
        assertTrue(renamed.isDownloadEnabled());

        detail.deletePlaylist(id);
        assertNull(find("New"));
        assertNull(detail.getTrackIds(id));
    }

    @Test
    public void searchFindsPlaylistsByNameElseByTheirTracks() {
        long rock = localStore.insertPlaylist("Rock classics", false);
        long other = localStore.insertPlaylist("Evening", false);
        links.addTrackToPlaylist(track(8104, "Queen", "Bohemian Rhapsody"), other).blockingGet();
        links.addTrackToPlaylist(track(8105, "Miles", "So What"), rock).blockingGet();
        PlaylistSearchRepository search = new PlaylistSearchRepository(db, resolver, App.instance.getResources());

        List<PlaylistContent> byName = search.searchPlaylists("ROCK").toList().blockingGet();
        assertEquals(1, byName.size());
        assertEquals(rock, ((Playlist) byName.get(0)).getId());

        List<PlaylistContent> byTrack = search.searchPlaylists("rhapsody").toList().blockingGet();
        assertEquals(1, byTrack.size());
        ExpandedPlaylist expanded = (ExpandedPlaylist) byTrack.get(0);
        assertEquals(other, expanded.getPlaylist().getId());
        assertEquals("Bohemian Rhapsody", expanded.getTracks().get(0).getTitle());

        assertTrue(search.searchPlaylists("nothing like it").toList().blockingGet().isEmpty());
        assertEquals(1, search.searchTracks("so what").toList().blockingGet().size());
    }

    @Test
    public void searchInsideAPlaylistFiltersItsTracks() {
        long id = localStore.insertPlaylist("Jazz", false);
        links.addTrackToPlaylist(track(8106, "Miles", "Blue in Green"), id).blockingGet();
        links.addTrackToPlaylist(track(8107, "Coltrane", "Naima"), id).blockingGet();

        assertEquals(2, detail.searchTracks("", id).blockingGet().size());
        List<Track> found = detail.searchTracks("naima", id).blockingGet();
        assertEquals(1, found.size());
        assertEquals("Naima", found.get(0).getTitle());
    }

    @Test
    public void aNewTrackSavedIntoAPlaylistIsLinkedByItsRow() {
        long id = localStore.insertPlaylist("Saved", false);
        detail.setPlaylist(new PlaylistUserInfo(id, false, "Saved"), Collections.<Track>emptyList());
        detail.applyTrackChanges(Collections.singletonList(track(8108, "New", "Arrival")));

        List<Track> saved = detail.searchTracks("", id).blockingGet();
        assertEquals(1, saved.size());
        assertEquals("Arrival", saved.get(0).getTitle());
    }

    @Test
    public void savingAPlaylistWithoutANameFails() {
        com.app.playlist.domain.PlaylistRepository repository = new com.app.playlist.domain.PlaylistRepository(
                detail, new PlaylistRepositoryImpl(db, resolver), null);
        Throwable error = repository.savePlaylist(new PlaylistUserInfo(5, false, ""),
                Collections.<Track>emptyList()).blockingGet();
        assertTrue(error instanceof PlaylistException);
        assertEquals(0, ((PlaylistException) error).getCode());
    }
}
