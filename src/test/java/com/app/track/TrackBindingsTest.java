package com.app.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.app.Track;
import com.app.adapters.list.ListItemHandler;
import com.app.liveset.model.Adjustment;
import com.app.liveset.model.TimeRange;
import com.app.liveset.model.TrackSession;
import com.rumuz.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TrackBindingsTest {

    private Context context;
    private Track track;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        track = new Track(1);
        track.setTitle("Song");
        track.getArtist().setName("Band");
        track.setBitrate("320");
        track.setDurationText("03:45");
    }

    private View inflate(int layout) {
        return LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
    }

    @Test
    public void listRowShowsTheTrackAndFollowsItsDownload() {
        DownloadTrackBinding binding = DataBindingUtil.bind(inflate(R.layout.track_top_row));
        binding.setTrack(track);
        binding.setSubtitle("Top 10");
        binding.executePendingBindings();

        TrackItemBinding3 row = binding.trackRow;
        assertEquals("Song", row.trackTitle2.getText().toString());
        assertEquals("Band", row.timeText.getText().toString());
        assertEquals("320 Kb  ", row.trackTitle5.getText().toString());
        assertEquals("03:45", row.sizeText.getText().toString());
        assertEquals("Top 10", row.artistText.getText().toString());
        assertEquals(View.GONE, binding.progressBar.getVisibility());

        track.setDownloadState(Track.DownloadState.QUEUED_FOR_DOWNLOAD);
        track.setProgress(40);
        binding.executePendingBindings();
        assertEquals(View.VISIBLE, binding.progressBar.getVisibility());
        assertEquals(40, binding.progressBar.getProgress());
    }

    @Test
    public void coverClickReachesTheHandler() {
        DownloadTrackBinding binding = DataBindingUtil.bind(inflate(R.layout.track_top_row));
        final Track[] clicked = new Track[1];
        final boolean[] inList = new boolean[1];
        binding.setTrack(track);
        binding.setAdapter(new ListItemHandler() {
            @Override
            public void onTrackClick(Track t, boolean fromList) {
                clicked[0] = t;
                inList[0] = fromList;
            }
        });
        binding.setSubtitle("Favorites");
        binding.executePendingBindings();

        binding.trackRow.coverImage.performClick();
        assertEquals(track, clicked[0]);
        assertTrue(inList[0]);
    }

    @Test
    public void publishedSetRowBindsItsIncludedRow() {
        ProgressItemBinding binding = DataBindingUtil.bind(inflate(R.layout.published_set_track_top_row));
        binding.setTrack(track);
        binding.setPlaylistName("1");
        binding.executePendingBindings();
        assertEquals("Band", binding.rowBinding.artistText.getText().toString());
        assertNotNull(binding.rowBinding.dotMenu);
    }

    @Test
    public void voteRowAndRecommendRowInflate() {
        TrackRowBinding3 vote = DataBindingUtil.bind(inflate(R.layout.track_vote_row));
        vote.setTrack(track);
        vote.setSubtitle("3");
        vote.executePendingBindings();
        assertEquals("3", vote.titleView.getText().toString());
        assertNotNull(vote.trackItem.voteUpButton);

        TrackItemBinding4 votes = vote.trackItem;
        votes.setLiveSetItem(new TrackSession(track, 1, false,
                new TimeRange(1, 5, 2, new Adjustment(1, null), 0), true, 0, -1));
        vote.executePendingBindings();
        assertEquals("Song", votes.titleView.getText().toString());
        assertEquals("Band", votes.artistNameView.getText().toString());
        assertEquals("3", votes.playCountView.getText().toString());
        assertEquals(View.VISIBLE, votes.voteUpButton.getVisibility());
        assertEquals(View.GONE, votes.voteDownButton.getVisibility());

        AbstractTrackRowBinding recommend = DataBindingUtil.bind(inflate(R.layout.track_for_recommend));
        recommend.setTrack(track);
        recommend.executePendingBindings();
        assertEquals("Song", recommend.infoBinding.wrappedText.getText().toString());
        assertEquals("Band", ((TextView) recommend.infoBinding.labelView).getText().toString());
    }
}
