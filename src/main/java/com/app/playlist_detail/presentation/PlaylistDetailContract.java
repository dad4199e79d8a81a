/*
 * Pairs the playlist detail screen's view with its presenter. The presenter takes user actions and
 * lifecycle calls and drives the view through its show, hide, scroll and close methods.
 */
package com.app.playlist_detail.presentation;

import io.reactivex.Observable;

import com.app.Track;
import com.app.data.source.PlaylistUserInfo;

import java.util.ArrayList;
import java.util.List;

public interface PlaylistDetailContract {
    
    /**
     * Operations the presenter calls on the screen. Besides display methods, the screen supplies
     * the current playlist, its track list and count, the search state and a stream of title
     * edits.
     */
    interface View {
        
        Observable<String> getTitleChanges();
        
        PlaylistUserInfo getPlaylistUserInfo();
        
        List<Track> getTracks();
        
        int getTrackCount();
        
        void showRenameDialog();
        
        void showProgress();
        
        void hideProgress();
        
        void showEmptyState();
        
        void hideEmptyState();
        
        void showPlaylistInfo(PlaylistUserInfo userInfo);
        
        void showTitle(String playlistName);
        
        void showTracks(ArrayList<Track> tracks);
        
        void notifyDataChanged();
        
        void showUpdatedTracks(List<Track> tracks);
        
        void showError();
        
        boolean isSearchActive();
        
        void showKeyboard();
        
        void hideKeyboard();
        
        void showSearch();
        
        void hideSearch();
        
        void scrollToPosition(int position);
        
        void close();
        
    }
    
    /**
     * Receives the screen's button, refresh and lifecycle events. attachView hands it the View to
     * update, and onTracksChanged reports edits to the track list.
     */
    interface Presenter {
        
        void attachView(View view);
        
        void onBackPressed();
        
        void onShareClicked();
        
        void onPlayClicked();
        
        void onRefresh();
        
        void onAddTracksClicked();
        
        void onEditClicked();
        
        void onRenameClicked();
        
        void onDeleteClicked();
        
        void onSaveClicked();
        
        void onTracksChanged();
        
        void onDestroy();
        
    }
    
}
