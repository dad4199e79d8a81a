package com.app.tools;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;

import com.app.App;
import com.app.Track;
import com.app.data.Playlist;
import com.app.data.TrackPlaylistRecord;
import com.app.data.source.PlaylistContract;
import com.app.data.source.PlaylistProvider;
import com.app.data.source.PlaylistTrackValues;
import com.app.data.source.TrackPlaylistContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackDatabaseHelperTest {

    private TrackDatabaseHelper db;
    private ContentResolver resolver;

    @Before
    public void open() {
        db = App.instance.getLocalStorage();
        resolver = App.instance.getContentResolver();
    }

    /** The helper is a process-wide singleton; each test gets a new application and database. */
    @After
    public void close() throws Exception {
        db.close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static Track downloaded(long mediaId, String artist, String title) {
        Track track = new Track(1, mediaId, 0);
        track.getArtist().setName(artist);
        track.setTitle(title);
        track.setPath("/sdcard/Music/" + mediaId + ".mp3");
        return track;
    }

    private List<Track> favorites() {
        Cursor cursor = resolver.query(PlaylistContract.PlaylistTracksUri.buildUri(1),
                PlaylistProvider.projection, "playlist_id = ?", new String[]{"1"}, null);
        TrackDatabaseHelper.TrackCursor tracks = new TrackDatabaseHelper.TrackCursor(cursor);
        List<Track> result = tracks.getNonNullTracks();
        tracks.close();
        return result;
    }

    @Test
    public void aSavedTrackIsFoundByItsNormalizedSearchTextWithItsTags() {
        Track track = downloaded(501, "AC/DC", "Back \"In\" Black!");
        long id = db.saveTrack(track);
        assertTrue(id > 0);
        db.saveExplicitTags(id, Arrays.asList("explicit", "violence")).blockingAwait();

        TrackDatabaseHelper.TrackCursor cursor = db.queryTracks(0, "BLACK!");
        List<Track> found = cursor.getAllTracks();
        cursor.close();

        assertEquals(1, found.size());
        Track stored = found.get(0);
        assertEquals(id, stored.getRowId());
        assertEquals("AC/DC", stored.getArtist().getName());
        assertEquals("Back In Black!", stored.getTitle());
        assertEquals("/sdcard/Music/501.mp3", stored.getPath());
        assertEquals(Track.DownloadState.READY, stored.getDownloadState());
        assertEquals(Arrays.asList("explicit", "violence"), stored.getWarnings());
        assertTrue(db.isTrackReady(stored));
        assertEquals(0, db.queryTracks(0, "thunderstruck").getCount());
    }

    @Test
    public void favoritesLinkThroughThePlaylistProvider() {
        Track track = downloaded(502, "Artist", "Song");
        db.saveTrack(track);

        db.saveTrackToPlaylist(track, 1);
        assertTrue(track.isSelected());
        assertTrue(db.isTrackInFavorites(track));
        assertEquals(track.getRowId(), favorites().get(0).getRowId());

        Cursor cursor = resolver.query(PlaylistContract.PlaylistTracksUri.CONTENT_URI,
                new String[]{"_id", "name", "count(track_playlist.track_id) as _count"},
                "visible_for_user = ?", new String[]{"1"}, "playlist.position");
        List<Playlist> playlists = Playlist.listFromCursor(cursor, App.instance.getResources());
        cursor.close();
        assertEquals(1, playlists.size());
        assertEquals("Favorites", playlists.get(0).getName());
        assertEquals(1, playlists.get(0).getTrackCount());

        db.removeTrackFromPlaylist(track, 1);
        assertFalse(track.isSelected());
        assertFalse(db.isTrackInFavorites(track));
        assertTrue(favorites().isEmpty());
    }

    @Test(expected = SQLiteConstraintException.class)
    public void linkingATrackTwiceToOnePlaylistIsAConstraintError() {
        Track track = downloaded(503, "Artist", "Twice");
        long id = db.saveTrack(track);
        TrackPlaylistRecord link = new TrackPlaylistRecord(id, 1);
        resolver.insert(TrackPlaylistContract.PlaylistTrackColumns.contentUri, PlaylistTrackValues.playlistTrackToValues(link));
        resolver.insert(TrackPlaylistContract.PlaylistTrackColumns.contentUri, PlaylistTrackValues.playlistTrackToValues(link));
    }

    @Test
    public void removingATrackStillInFavoritesKeepsItsRowAsNotDownloaded() {
        Track track = downloaded(504, "Artist", "Kept");
        long id = db.saveTrack(track);
        db.saveTrackToPlaylist(track, 1);
        Track other = downloaded(505, "Artist", "Gone");
        db.saveTrack(other);

        db.removeTrack(track);
        db.removeTrack(other);

        assertEquals(0, db.findTrackRowId(505, 0));

        assertEquals(id, db.findTrackRowId(504, 0));
        assertFalse(db.isTrackReady(track));
        assertFalse(db.existsLocalPath("/sdcard/Music/504.mp3", "/sdcard/Music/504.mp3"));
        assertEquals(1, favorites().size());
    }
}
