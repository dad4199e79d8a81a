/*
 * Copies every row of a database cursor into an in-memory track list when constructed, then closes
 * the cursor and answers positional, previous, next and random requests from that list. Asking for
 * the position just past the end returns the first track only when the replay preference is on,
 * and null otherwise. One history list collects the indices handed out by previous, next and
 * random alike. Random picks skip indices already in history. Any exception inside a request is
 * logged and turned into a null result.
 */
package com.app.rotation;

import android.database.Cursor;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.tools.AppPreferences;
import com.app.tools.TrackDatabaseHelper;

import java.util.ArrayList;
import java.util.Random;

public class CursorTrackRotator implements TrackRotator {

    private ArrayList<Track> tracks = new ArrayList<>();
    private int startPosition;
    private ArrayList<Integer> history = new ArrayList<>();

    public CursorTrackRotator(Cursor cursor, int startPosition){
        this.startPosition = startPosition;
        TrackDatabaseHelper.TrackCursor cur = new TrackDatabaseHelper.TrackCursor(cursor);
        // The do-while reads the current row before it advances, so the cursor has to be placed on
        // its first row before the loop starts.
        cur.moveToFirst();
        do {
            Track track = cur.getCurrentTrack();
            tracks.add(track);
        } while (cur.moveToNext());

        // The caller's cursor is closed here, so the caller must not read from it after building
        // the rotator.
        cursor.close();
    }

    @Override
    public Track getTrack(int position) {
        try {
            // Only the one-past-end position wraps. For example, with 5 tracks, position 5 gives
            // track 0 when replay is on. A negative position or one above 5 makes the list throw
            // IndexOutOfBoundsException, which the catch logs before returning null.
            if (position == tracks.size()) {
                if (AppPreferences.isReplay(App.getAppContext())) {
                    return tracks.get(0);
                } else return null;
            } else return tracks.get(position);
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    @Override
    public Track getPrevious(Track track) {
        try {
            // For the first track this gives -1, which is recorded in history and then makes
            // getTrack log an exception and return null.
            int index = indexOf(track)-1;
            history.add(index);

            return getTrack(index);
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    @Override
    public Track getNext(Track track) {
        try {
            // For the last track this gives the list size, so getTrack applies the replay rule.
            int index = indexOf(track)+1;
            history.add(index);

            return getTrack(index);
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    @Override
    public Track getRandomTrack() {
        try {
            Random random = new Random();
            // An empty list makes nextInt throw, so the call logs the exception and returns null.
            int randomIndex = random.nextInt(tracks.size());
            // History is cleared before the redraw loop because, once every index is in history,
            // that loop could never find a free index.
            if (TrackRotator.drawnAll(history, tracks.size())){
                history.clear();
            }
            while (history.contains(randomIndex)){
                randomIndex = random.nextInt(tracks.size());
            }

            history.add(randomIndex);
            // Clearing after the last free index is taken starts a new round. With 3 tracks drawn
            // as 2, 0, 1, the history reaches size 3 and is emptied.
            if (history.size() >= tracks.size()){
                history.clear();
            }

            return getTrack(randomIndex);
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    private int indexOf(Track track){
        for (int i = 0; i < tracks.size(); i++){
            // Tracks match by tracks row id, and the first track with an equal id wins. An unknown
            // row id is 0, and a null track throws inside the callers' try.
            if (tracks.get(i).getRowId() == track.getRowId()){
                return i;
            }
        }
        return 0;
    }

}
