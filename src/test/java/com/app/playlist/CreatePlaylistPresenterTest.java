package com.app.playlist;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.app.App;
import com.app.data.source.PlaylistContract;
import com.app.playlist.ui2.CreatePlaylistContract;
import com.app.playlist.ui2.CreatePlaylistPresenterImpl;
import com.app.tools.TrackDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The create-playlist dialog's rules: the name has its line breaks turned into spaces and is trimmed and must not be empty. */
@RunWith(RobolectricTestRunner.class)
public class CreatePlaylistPresenterTest {

    private final List<String> shown = new ArrayList<>();

    @After
    public void close() throws Exception {
        App.instance.getLocalStorage().close();
        Field instance = TrackDatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private CreatePlaylistPresenterImpl presenter() {
        PlaylistRepository repository = new PlaylistRepository(
                new PlaylistLocalStore(App.instance.getContentResolver()), null);
        CreatePlaylistPresenterImpl presenter = new CreatePlaylistPresenterImpl(repository, App.instance.getEventLogger());
        presenter.attachView(new CreatePlaylistContract.CreatePlaylistView() {
            public void showNameError() { shown.add("name error"); }
            public void hideNameError() { shown.add("hide error"); }
            public void showCreateSuccess(String name) { shown.add("created " + name); }
            public void showCreateFailure() { shown.add("failed"); }
            public void showTrackAdded(String track, String name) { shown.add("added"); }
            public void showTrackAddFailure(String track, String name) { shown.add("add failed"); }
            public void close() { shown.add("close"); }
        });
        return presenter;
    }

    private int playlistsNamed(String name) {
        Cursor cursor = App.instance.getContentResolver().query(PlaylistContract.PlaylistTracksUri.CONTENT_URI,
                null, "name = ?", new String[]{name}, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Test
    public void anEmptyNameIsRefusedAndNothingIsStored() {
        presenter().onCreateClicked("\n\n", false);
        assertEquals("[name error]", shown.toString());
        assertEquals(0, playlistsNamed(""));
    }

    @Test
    public void aNameIsStoredWithItsLineBreaksAsSpaces() {
        presenter().onCreateClicked("Summer\nhits", true);
        assertEquals("[created Summer hits, close]", shown.toString());
        assertEquals(1, playlistsNamed("Summer hits"));
    }
}
