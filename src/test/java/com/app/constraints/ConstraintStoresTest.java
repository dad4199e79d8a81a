package com.app.constraints;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.constraints.explicit.ad.PreferencesAdStore;
import com.app.constraints.settings.PreferencesFlagStore;
import com.app.constraints.storage.CachingPlaylistStore;
import com.app.constraints.storage.ExplicitPermissionStore;
import com.app.constraints.storage.MemoryPlaylistCache;
import com.app.constraints.storage.OnlinePlaybackPermission;
import com.app.constraints.storage.PreferencesPlaylistStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ConstraintStoresTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("constraints-test", Context.MODE_PRIVATE);
    }

    @Test
    public void idListsAreStoredCommaSeparatedAndBadEntriesSkipped() {
        PreferencesPlaylistStore store = new PreferencesPlaylistStore(prefs);
        assertEquals(Collections.emptyList(), store.readPlaylist("foregroundStreamingPossessors"));
        store.writePlaylist("foregroundStreamingPossessors", "1001,x,1002, 1003,");
        assertEquals(Arrays.asList(1001L, 1002L), store.readPlaylist("foregroundStreamingPossessors"));
    }

    @Test
    public void cachingStoreReadsOnceAndForgetsOnWrite() {
        PreferencesPlaylistStore prefsStore = new PreferencesPlaylistStore(prefs);
        CachingPlaylistStore store = new CachingPlaylistStore(prefsStore, new MemoryPlaylistCache());
        prefsStore.writePlaylist("k", "1");
        assertEquals(Collections.singletonList(1L), store.readPlaylist("k"));
        prefsStore.writePlaylist("k", "2");
        assertEquals(Collections.singletonList(1L), store.readPlaylist("k"));
        store.writePlaylist("k", "3,4");
        assertEquals(Arrays.asList(3L, 4L), store.readPlaylist("k"));
    }

    @Test
    public void explicitPermissionDefaultsToAllowedAndIsKept() {
        ExplicitPermissionStore store = new ExplicitPermissionStore(prefs);
        assertTrue(store.isAllowed());
        store.setPermitted(false);
        assertFalse(store.isAllowed());
        assertFalse(new ExplicitPermissionStore(prefs).isAllowed());
    }

    @Test
    public void onlinePlaybackPermissionDefaultsToDenied() {
        OnlinePlaybackPermission permission = new OnlinePlaybackPermission(prefs);
        assertFalse(permission.isPermitted());
        permission.setEnabled(true);
        assertTrue(new OnlinePlaybackPermission(prefs).isPermitted());
    }

    @Test
    public void foregroundNotificationFlagDefaultsToOn() {
        PreferencesFlagStore flag = new PreferencesFlagStore(prefs);
        assertTrue(flag.isEnabled());
        flag.setEnabled(false);
        assertFalse(new PreferencesFlagStore(prefs).isEnabled());
    }

    @Test
    public void explicitAdStoreKeepsTheLastShownTime() {
        PreferencesAdStore store = new PreferencesAdStore(prefs);
        assertEquals(0L, store.getLastShownTime());
        store.setLastShownTime(1234L);
        assertEquals(1234L, new PreferencesAdStore(prefs).getLastShownTime());
    }
}
