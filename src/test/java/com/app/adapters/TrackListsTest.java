package com.app.adapters;

import static com.app.search.SearchTest.waitFor;
import static com.app.services.downloader.DownloadServiceTest.status;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.ServerRule;
import com.app.StartTest;
import com.app.Track;
import com.app.api.counter.ExtendedCounter;
import com.app.cache.TrackCache;
import com.app.constraints.RejectDialogPresenter;
import com.app.loader.strategy.LocalTracksStrategy;
import com.app.model.BaseViewHolder;
import com.app.model.Tracks;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.services.MainService;
import com.app.services.PlaybackTracker;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.activity.MainActivity;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TrackListsTest {
    @Rule
    public ServerRule server = new ServerRule();

    private App app;
    private MainService service;
    private AppCompatActivity activity;
    private final List<Track> tracks = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        StartTest.runPlaybackService();
        app.attachBackup(bound -> service = bound);
        idle();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            File file = new File(app.getCacheDir(), "list" + i + ".mp3");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(new byte[4096]);
            }
            Track track = new Track(3, 7200 + i, i + 1);
            track.setTitle("Song " + i);
            track.getArtist().setName("Band");
            track.setPath(file.getAbsolutePath());
            tracks.add(track);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list as a screen builds it: the app's backup, policy, dialogs and logger. */
    private RecyclerView showList(TrackListAdapter2 adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private DefaultTrackAdapter newAdapter() {
        return new DefaultTrackAdapter(activity, app.getBackup(), app.getConstraints(),
                new RejectDialogPresenter(activity.getSupportFragmentManager()), app.getLoginView(),
                new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(app), app.getContentResolver()),
                app.getEventLogger());
    }

    @Test
    public void aTapOnARowPlaysItsTrackAndASecondTapPauses() {
        DefaultTrackAdapter adapter = newAdapter();
        adapter.addAllItems(new ArrayList<>(tracks));
        RecyclerView list = showList(adapter);
        assertEquals(3, list.getChildCount());

        list.getChildAt(1).performClick();
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(1)));
        assertTrue(service.isPlaying());

        list.getChildAt(1).performClick();
        idle();
        assertFalse(service.isPlaying());
    }

    /** The row of the main screen's list that shows this title; the list is laid out tall enough for all. */
    private static BaseViewHolder row(MainActivity main, String title) {
        RecyclerView list = main.getFragment().getView().findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (holder instanceof BaseViewHolder
                    && title.equals(((BaseViewHolder) holder).binding.trackRow.trackTitle2.getText().toString())) {
                return (BaseViewHolder) holder;
            }
        }
        throw new AssertionError(title + " not listed");
    }

    @Test
    public void aRowsDownloadControlDownloadsAFreeTrackCancelsItOrShowsTheRejectDialog() throws Exception {
        // Tracks of earlier tests stay in the process-wide cache with their download state.
        for (Track cached : new ArrayList<>(TrackCache.getInstance().getCachedTracks())) {
            TrackCache.getInstance().remove(cached);
        }
        MainActivity main = StartTest.startApp();
        BaseViewHolder free = row(main, "Paper Lanterns");
        assertEquals(View.VISIBLE, free.binding.trackRow.downloadButton.getVisibility());

        free.binding.trackRow.downloadButton.performClick();
        TrackListAdapter2 adapter = (TrackListAdapter2) ((RecyclerView) main.getFragment().getView()
                .findViewById(R.id.list)).getAdapter();
        Track queued = adapter.getItems().stream()
                .filter(track -> "Paper Lanterns".equals(track.getTitle())).findFirst().get();
        waitFor(() -> status(queued) == Track.DownloadState.QUEUED_FOR_DOWNLOAD.ordinal()
                && free.binding.progressBar.getVisibility() == View.VISIBLE);

        free.binding.trackRow.downloadButton.performClick();
        idle();
        assertEquals(Track.DownloadState.NOT_STARTED, queued.getDownloadState());
        assertEquals(View.GONE, free.binding.progressBar.getVisibility());

        // No free download for a listener without a subscription.
        row(main, "Night Train").binding.trackRow.downloadButton.performClick();
        idle();
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("RejectDialogFragment"));
    }

    @Test
    public void theArtistRowShiftsTheTracksByOne() {
        DefaultTrackAdapter adapter = newAdapter();
        adapter.addAllItems(new ArrayList<>(tracks));
        com.app.api.Artist artist = new com.app.api.Artist();
        artist.setName("Band");
        adapter.setArtistHeader(1, artist);
        RecyclerView list = showList(adapter);
        assertEquals(4, adapter.getItemCount());
        assertTrue(list.findViewHolderForAdapterPosition(1) instanceof ArtistViewHolder);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();
        assertTrue(service.isCurrentTrack(tracks.get(1)));
    }

    @Test
    public void findsATrackByItsNameIgnoringCase() {
        DefaultTrackAdapter adapter = newAdapter();
        adapter.addAllItems(new ArrayList<>(tracks));
        Track same = new Track(1, 7999);
        same.setTitle("SONG 2 ");
        same.getArtist().setName("band");
        assertEquals(2, adapter.getTrackAction(same));
        assertEquals(-1, adapter.getTrackAction(new Track(1, 7998)));
        assertEquals(-1, adapter.getTrackAction(null));
    }

    @Test
    public void theListenHistorySearchFindsPlaysByTitleOrArtist() {
        PlaybackTracker tracker = new PlaybackTracker(app.getLocalStorage());
        Track other = new Track(1, 7301);
        other.setTitle("Night drive");
        other.getArtist().setName("Kettle");
        tracker.startTracking(tracks.get(0));
        tracker.startTracking(other);

        final List<Tracks> loaded = new ArrayList<>();
        new LocalTracksStrategy(app, (reachedEnd, result) -> loaded.add(result))
                .load(new ExtendedCounter(1, "kett"));
        new LocalTracksStrategy(app, (reachedEnd, result) -> loaded.add(result))
                .load(new ExtendedCounter(0));

        assertEquals(1, loaded.get(0).getTracks().size());
        assertEquals(7301, loaded.get(0).getTracks().get(0).getMediaId());
        assertEquals("Night drive", loaded.get(0).getTracks().get(0).getTitle());
        // The latest play comes first.
        assertEquals(7301, loaded.get(1).getTracks().get(0).getMediaId());
        assertEquals(7200, loaded.get(1).getTracks().get(1).getMediaId());
    }
}
