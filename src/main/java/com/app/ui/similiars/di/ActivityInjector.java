/*
 * Injection entry point that receives the similar-tracks activity to fill.
 */
package com.app.ui.similiars.di;

import com.app.ui.similiars.SimiliarTracksActivity;

public interface ActivityInjector {
	void inject(SimiliarTracksActivity activity);
}
