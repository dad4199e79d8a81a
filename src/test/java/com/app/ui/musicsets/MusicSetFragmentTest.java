package com.app.ui.musicsets;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.services.MainService;
import com.app.adapters.DefaultTrackAdapter;
import com.app.ui.fragments.MusicSetsFragment;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.app.search.SearchTest.waitFor;

@RunWith(RobolectricTestRunner.class)
public class MusicSetFragmentTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The lists bind the app's playback service. */
    @Before
    public void provideTheService() {
        MainService service = Robolectric.buildService(MainService.class).create().get();
        shadowOf(App.instance).setComponentNameAndServiceForBindService(
                new ComponentName(App.instance, MainService.class), service.onBind(null));
    }

    @Test
    public void tappingAMusicSetOpensItsPageWithItsTracks() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        MusicSetsFragment sets = new MusicSetsFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sets).commitNow();
        final RecyclerView setList = sets.getView().findViewById(R.id.music_sets_list);
        waitFor(() -> setList.getAdapter().getItemCount() > 0
                && setList.findViewHolderForAdapterPosition(0) != null);

        setList.findViewHolderForAdapterPosition(0).itemView.performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.music_sets_container);
        assertTrue(page instanceof MusicSetFragment);
        page.setUserVisibleHint(true);
        final RecyclerView tracks = page.getView().findViewById(R.id.list);
        waitFor(() -> tracks.getAdapter() instanceof DefaultTrackAdapter
                && ((DefaultTrackAdapter) tracks.getAdapter()).getDataCount() > 0);

        DefaultTrackAdapter adapter = (DefaultTrackAdapter) tracks.getAdapter();
        TextView count = adapter.getHeaderView(0).findViewById(R.id.musicSetList_tracksCount);
        assertTrue(count.getText().toString().startsWith(String.valueOf(adapter.getDataCount())));
    }
}
