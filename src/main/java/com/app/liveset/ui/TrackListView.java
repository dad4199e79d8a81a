/*
 * Adapter listener that also receives track select and deselect events, plus clearTracks.
 */
package com.app.liveset.ui;

import com.app.adapters.listeners.AdapterListener;
import com.app.liveset.model.TrackSession;

public interface TrackListView extends AdapterListener {

	void onTrackSelected(TrackSession trackSession);

	void onTrackDeselected(TrackSession trackSession);

	void clearTracks();
}
