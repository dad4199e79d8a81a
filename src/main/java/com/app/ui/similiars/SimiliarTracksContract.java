/*
 * Pairs the presenter and view interfaces for the similar-tracks screen; showState takes the
 * presenter's STATE_ codes.
 */
package com.app.ui.similiars;

import com.app.Track;

import java.util.List;

public interface SimiliarTracksContract {

	interface Presenter {
		void attachView(View2 view2);
		void loadTracks(long artistId);
		void detachView();
	}

	interface View2 {
		void showTracks(List<Track> tracks);
		void showState(int state);
	}

}
