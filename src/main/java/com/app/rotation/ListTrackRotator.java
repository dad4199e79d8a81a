/*
 * Rotates over the caller's list of folder items, turning each index into that item's track, which
 * can be null. The list is kept by reference, so items the caller adds later can be reached here.
 * Moving past the end with replay on lands on the first item that holds a track. Previous, next
 * and random share one history of indices, and random picks avoid repeats until every index has
 * been drawn.
 */
package com.app.rotation;

import com.app.App;
import com.app.FolderItem;
import com.app.Logger;
import com.app.Track;
import com.app.tools.AppPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ListTrackRotator implements TrackRotator {

    private List<FolderItem> tracks;
    private ArrayList<Integer> history = new ArrayList<>();

    public ListTrackRotator(List<FolderItem> tracks){
        this.tracks = tracks;
    }

    @Override
    public Track getTrack(int position) {
        try {
            if (position == tracks.size()){
                if (AppPreferences.isReplay(App.getAppContext())){
                    // start again from the first item that holds a track
                    int firstIndex = 0;
                    // With items [folder, folder, track], this stops at index 2. If no item holds
                    // a track, firstIndex stays 0 and item 0's null track is returned.
                    for (int i = 0; i < getSize(); i++){
                        if (tracks.get(i).getTrack() != null){
                            firstIndex = i;
                            break;
                        }
                    }
                    return tracks.get(firstIndex).getTrack();
                }else return null;
            } else return tracks.get(position).getTrack();
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    @Override
    public Track getPrevious(Track track) {
        try {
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
            // Indices cover all items, including those without a track, so the no-repeat rule
            // counts folder items as well.
            int randomIndex = random.nextInt(getSize());
            if (TrackRotator.drawnAll(history, getSize())){
                history.clear();
            }
            while (history.contains(randomIndex)){
                randomIndex = random.nextInt(getSize());
            }
            history.add(randomIndex);
            if (history.size() >= getSize()){
                history.clear();
            }

            // A random pick can land on an item with no track, and in that case null is returned.
            return tracks.get(randomIndex).getTrack();
        } catch (Exception e){
            Logger.logException(this, e);
            return null;
        }
    }

    private int indexOf(Track track){
        for (int i = 0; i <= getSize()-1; i++){
            // Matching uses reference identity, so an equal but separate Track object is not found
            // and the method falls back to index 0.
            if (tracks.get(i).getTrack() == track){
                return i;
            }
        }
        return 0;
    }

    private int getSize(){
        return tracks.size();
    }
}
