/*
 * Navigates a Track list that it holds by reference and shares with the caller, so tracks added to
 * that list become reachable. Near the end of the list it calls the listener's loadMore instead of
 * fetching anything itself. Positions below zero or past the end give null, except that with
 * replay on the position just past the end wraps to track 0. Previous, next and random share one
 * history of indices.
 */
package com.app.rotation;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.loader.PagedTrackLoader;
import com.app.tools.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ProviderTrackRotator implements TrackRotator {

    private List<Track> tracks;
    private ArrayList<Integer> history = new ArrayList<>();
    private PagedTrackLoader listener;

    public ProviderTrackRotator(List<Track> tracks, PagedTrackLoader listener){
        this.tracks = tracks;
        this.listener = listener;
    }

    @Override
    public Track getTrack(int position) {
        // This guard turns the -1 or -2 that getPrevious computes for the first or an unknown
        // track into null before the list is read.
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
            // close to the end of the list: ask for more tracks
            if (index+4 > getSize()){
               if (listener != null) listener.loadMore();
            }
            // For an unknown track, indexOf gives -1, so this becomes 0 and the first track is
            // returned.
            index++;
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
            // Clearing before the loop keeps the loop from running forever once every index is in
            // history.
            if (TrackRotator.drawnAll(history, getSize())) history.clear();
            int randomIndex = random.nextInt(getSize());
            while (history.contains(randomIndex)){

                randomIndex = random.nextInt(getSize());
            }

            if (history.size() + 4 >= getSize()){
                // There is no in-flight check here, so every random pick in that range calls
                // loadMore again.
                if (listener != null) listener.loadMore();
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
}
