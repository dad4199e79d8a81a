/*
 * Plain factory methods for the screen's object chain. They build a loader from the app's main API
 * client and token provider, an interactor wrapping that loader, and a presenter combining the
 * interactor with analytics. Each method constructs a new object per call.
 */
package com.app.ui.similiars.di;

import com.app.App;
import com.app.analytics.EventLogger;
import com.app.api.client.ServiceFactory;
import com.app.ui.similiars.SimiliarTracksContract;
import com.app.ui.similiars.interactor.SimiliarTracksInteractor;
import com.app.ui.similiars.load.SimilarTracksLoader;
import com.app.ui.similiars.presenter.SimiliarTracksPresenter;

public class SimiliarTracksModule {

	public SimiliarTracksContract.Presenter providePresenter(SimiliarTracksInteractor interactor,
			EventLogger analytics) {
		return new SimiliarTracksPresenter(interactor, analytics);
	}

	public SimiliarTracksInteractor provideInteractor(SimilarTracksLoader loader) {
		return new SimiliarTracksInteractor(loader);
	}

	public SimilarTracksLoader provideRepository(App app) {
		return new SimilarTracksLoader(ServiceFactory.createMainApi(app.getAnalyticsLogger()), app.getTokenProvider());
	}
	
}
