/*
 * Turns a VotesSnapshot into per-track models: toSessionMap builds TrackSession objects keyed by
 * media id, and toItemList builds LiveSetTrackItem objects in the snapshot's track order. Both
 * walk the snapshot's track list and look up the optional VoteEntry by the track's media id. When
 * an entry exists, its weight goes into an Adjustment with no target; otherwise the adjustment is
 * null. Each TimeRange is stamped with the snapshot's timestamp, not a per-track time.
 */
package com.app.liveset.model;

import android.util.LongSparseArray;

import com.app.authorization.personinfo.model.PersonInfo;
import com.app.liveset.feed.model.TrackVotes;
import com.app.liveset.feed.model.VoteEntry;
import com.app.liveset.feed.model.VotesSnapshot;
import com.app.livesets.model.LiveSetTrackItem;

import java.util.ArrayList;
import java.util.List;

public class LiveSetMapper {

    public static LongSparseArray<TrackSession> toSessionMap(VotesSnapshot voteSnapshot, PersonInfo personInfo) {
        final List<TrackVotes> tracks = voteSnapshot.getTracks();
        final LongSparseArray<VoteEntry> votesByTrack = voteSnapshot.getVotesByTrack();
        final long timestamp = voteSnapshot.getTimestamp();

        final LongSparseArray<TrackSession> sessions = new LongSparseArray<>();

        for (TrackVotes votes : tracks) {
            final VoteEntry voteEntry = votesByTrack.get(votes.getTrack().getTrack().getMediaId());
            final Adjustment adjustment;

            if (voteEntry != null) {
                adjustment = new Adjustment(voteEntry.getWeight(), null);
            } else {
                adjustment = null;
            }

            // Positive votes go into start and negative votes into end, as the chat's vote events
            // do. With 5 positive and 3 negative votes, TimeRange.getDuration gives 2.
            final TimeRange info =
                    new TimeRange(
                            votes.getTrack().getTrack().getMediaId(),
                            votes.getPositiveVotes(),
                            votes.getNegativeVotes(),
                            adjustment,
                            timestamp);

            // Arguments fill the constructor in order: the proposer id as position, the
            // placeholder flag as last, and whether the proposer is the current person as enabled.
            // The added timestamp becomes startTime, and -1 becomes endTime, so hasEndTime reports
            // false.
            final TrackSession session = new TrackSession(
                    votes.getTrack().getTrack(),
                    votes.getTrack().getProposedBy(),
                    votes.getTrack().isPlaceholder(),
                    info,
                    votes.getTrack().getProposedBy() == personInfo.getId(),
                    votes.getTrack().getAddedTimestamp(),
                    -1L);

            // A later track with the same media id replaces the earlier session under that key.
            sessions.put(votes.getTrack().getTrack().getMediaId(), session);
        }

        return sessions;
    }

    /**
     * Produces one item per track in snapshot order and does not drop repeated media ids, unlike
     * the keyed map built above.
     */
    public static List<LiveSetTrackItem> toItemList(VotesSnapshot votesSnapshot) {
        final List<TrackVotes> tracks = votesSnapshot.getTracks();
        final LongSparseArray<VoteEntry> votesByTrack = votesSnapshot.getVotesByTrack();
        final long timestamp = votesSnapshot.getTimestamp();

        final List<LiveSetTrackItem> items = new ArrayList<>();

        for (TrackVotes votes : tracks) {
            final VoteEntry voteEntry = votesByTrack.get(votes.getTrack().getTrack().getMediaId());
            final Adjustment adjustment;

            if (voteEntry != null) {
                adjustment = new Adjustment(voteEntry.getWeight(), null);
            } else {
                adjustment = null;
            }

            final TimeRange info =
                    new TimeRange(
                            votes.getTrack().getTrack().getMediaId(),
                            votes.getPositiveVotes(),
                            votes.getNegativeVotes(),
                            adjustment,
                            timestamp);

            // Only the track and its TimeRange are kept; the proposer and the timestamps are
            // dropped here.
            final LiveSetTrackItem trackItem = new LiveSetTrackItem(votes.getTrack().getTrack(), info);
            items.add(trackItem);
        }

        return items;
    }
}
