package com.app.ui.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.adapters.MainTabsAdapter;
import com.app.adapters.TrackCursorAdapter;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void setUp() {
        App app = App.instance;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StartTest.runPlaybackService();
    }

    private static boolean hasTrack(TrackCursorAdapter adapter, long mediaId) {
        for (int i = 0; adapter != null && i < adapter.getDataCount(); i++) {
            if (adapter.getTrack(i) != null && adapter.getTrack(i).getMediaId() == mediaId) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typingInTheSearchBoxAddsTheServersResultsToTheTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the "popular" tab of My music
        SearchFragment fragment = (SearchFragment) new MainTabsAdapter(activity.getSupportFragmentManager()).getItem(5);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        RecyclerView list = fragment.getView().findViewById(R.id.list);

        activity.searchInput.performClick();
        activity.searchInput.setText("Glass");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
        waitFor(() -> hasTrack((TrackCursorAdapter) list.getAdapter(), 1003));
    }
}
