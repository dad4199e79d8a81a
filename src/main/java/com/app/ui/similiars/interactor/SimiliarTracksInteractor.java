/*
 * Thin layer between presenter and loader: getTracks asks the loader for an artist's similar
 * tracks and exposes the result as an Observable for the presenter's flatMap chain.
 */
package com.app.ui.similiars.interactor;

import io.reactivex.Observable;

import com.app.Track;
import com.app.ui.similiars.load.SimilarTracksLoader;

import java.util.List;

public class SimiliarTracksInteractor {

	private SimilarTracksLoader repository;

	public SimiliarTracksInteractor(SimilarTracksLoader repository) {
		this.repository = repository;
	}

	public Observable<List<Track>> getTracks(long artistId) {
		return repository.loadSimilarTracks(artistId).toObservable();
	}

}
