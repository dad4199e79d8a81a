/*
 * Plays tracks from a paged loader while the list keeps growing. The constructor subscribes to the
 * loader's stream and appends each emitted page to the local list. Next and random requests ask
 * for the next page when few unplayed tracks remain. Only one fetch is started at a time, and its
 * tracks arrive through the constructor's subscription rather than the fetch's own. Out-of-range
 * positions give null, and with replay on the position just past the end wraps to the first track.
 */
package com.app.rotation;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.paging.PagedTracks;
import com.app.tools.AppPreferences;
import com.google.android.exoplayer2.util.Log;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class LoadingTrackRotator implements TrackRotator {

    private PagedTracks<Track> trackLoader;
    private List<Track> tracks = new ArrayList<>();
    private List<Integer> history = new ArrayList<>();
    private Disposable loadSubscription;
    private Disposable currentSubscription;

    public LoadingTrackRotator(PagedTracks<Track> trackLoader){
        this.trackLoader = trackLoader;
        // Pages are appended in the order they are emitted. The empty error handler ignores loader
        // errors, which leaves the list as it was.
        loadSubscription = trackLoader.getObservable().subscribe(tracks1 -> {
            Log.d("TrackLoader", "tracks added to rotator" + tracks1.toString());
            tracks.addAll(tracks1);
        }, throwable -> {});
    }

    @Override
    public Track getTrack(int position) {
        // This guard lets getPrevious on the first track (-1) or on an unknown track (-2) return
        // null without throwing. The catch below also returns null but does not log.
        if (position < 0) return null;
        try {
            if (position == tracks.size()){
                if (AppPreferences.isReplay(App.getAppContext())){
                    return tracks.get(0);
                }
                return null;
            } else {
                return tracks.get(position);
            }
        } catch (Exception e){
            return null;
        }
    }

    @Override
    public Track getPrevious(Track track) {
        try {
            int index = indexOf(track)-1;
            Track t = getTrack(index);
            history.add(index);

            return t;
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    @Override
    public Track getNext(Track track) {
        try {
            int index = indexOf(track);
            // close to the end of the list: load more tracks
            if (index+4 > getSize()){
                if (trackLoader != null) {
                    reloadSource();
                }
            }
            index++;
            // The list is read right away, so at the end this can still return null or wrap even
            // while a page is on its way.
            Track t = getTrack(index);
            history.add(index);

            return t;
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    @Override
    public Track getRandomTrack() {
        try {
            Random random = new Random();
            int randomIndex = random.nextInt(getSize());
            // This is computed once. When every index has been drawn, the loop stops after its
            // first pick and allows a repeat instead of clearing the history.
            boolean drawnAll = TrackRotator.drawnAll(history, getSize());
            while (history.contains(randomIndex) && !drawnAll){

                randomIndex = random.nextInt(getSize());
            }

            // With 10 tracks and 6 history entries, 6+4 >= 10, so a fetch is requested.
            if (history.size() + 4 >= getSize()){
                if (trackLoader != null) {
                    reloadSource();
                }
            }

            history.add(randomIndex);
            if (history.size() >= getSize()){
                history.clear();
            }

            return tracks.get(randomIndex);
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    private int indexOf(Track track){
        return tracks.indexOf(track);
    }

    private int getSize(){
        return tracks.size();
    }

    // starts a new load unless the previous one is still running
    private void reloadSource(){
        if (currentSubscription == null || currentSubscription.isDisposed()) {
            // onErrorComplete turns a failed fetch into completion, so errors are dropped and a
            // later call can start a new fetch.
            currentSubscription = trackLoader.getNextPageObservable().onErrorComplete().subscribe();
        }
    }
}
