/*
 * Screen listing tracks similar to one artist, driven by the MVP contract in this package.
 * onCreate inflates the layout, injects the presenter and the track adapter, reads the artist id
 * from the intent and asks the presenter to load. The presenter later calls back into showTracks
 * or showState. The view is attached in onStart and detached in onStop, so the presenter drops
 * results that arrive while the screen is stopped instead of queueing them.
 */
package com.app.ui.similiars;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Logger;
import com.app.Track;
import com.app.adapters.DefaultTrackAdapter;
import com.app.analytics.EventLogger;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.rules.TrackPolicy;
import com.app.custom.SimiliarTracksProblemView;
import com.app.playlist3.PlaylistTrackRepository;
import com.app.tools.TrackDatabaseHelper;
import com.app.ui.fragments.ZNPlayerFragmentActivity;
import com.app.ui.similiars.presenter.SimiliarTracksPresenter;
import com.rumuz.app.R;

import java.util.List;

import net.solnoto.mobile.ui.player.MiniPlayerView;

public class SimiliarTracksActivity extends ZNPlayerFragmentActivity implements SimiliarTracksContract.View2 {

	public SimiliarTracksContract.Presenter presenter;

	private MiniPlayerView miniPlayerView;
	private ProgressBar progressBar;
	private RecyclerView tracksView;

	protected DefaultTrackAdapter adapter;
	private SimiliarTracksProblemView errorsView;
	private static final String TAG = SimiliarTracksActivity.class.getCanonicalName();

	@Override
	public void onCreate(Bundle savedIstate) {
		super.onCreate(savedIstate);

		setContentView(R.layout.similiar_tracks_activity);

		Toolbar toolbar = findViewById(R.id.toolbar);
		setupToolbar(toolbar);
		// Injection must run before the adapter is installed and loadTracks is called below,
		// because both presenter and adapter stay null until it fills them.
		injectDependencies();

		adPlace = findViewById(R.id.adPlace);

		miniPlayerView = findViewById(R.id.mini_player);
		progressBar = findViewById(R.id.progress_bar);
		tracksView = findViewById(R.id.container_tracks);
		tracksView.setHasFixedSize(true);
		tracksView.setLayoutManager(new LinearLayoutManager(this));
		errorsView = findViewById(R.id.errors_view);

		// A missing extra yields the default -1, which is treated as an invalid id; an id that
		// really is -1 would be rejected the same way.
		long artistId = getIntent().getLongExtra("similiar_tracks_artist_id_extra", -1);
		if (artistId == -1) {
			Logger.logException(TAG, new Exception("artistId == -1"));
			// With no valid id, no adapter is attached and no load starts, so the error view is
			// the only content.
			showState(SimiliarTracksPresenter.STATE_ERROR);
		} else {
			tracksView.setAdapter(adapter);
			presenter.loadTracks(artistId);
		}

	}

	private void injectDependencies() {
		((App) getApplication()).getAppComponentGraph().getSimilarsComponent().inject(this);
	}

	/**
	 * Called by the members injector with the injected policy and analytics logger. It builds the
	 * adapter with a reject-dialog presenter bound to this activity's fragment manager and a
	 * playlist repository over the app-wide track database.
	 */
	public void createAdapter(TrackPolicy helper, EventLogger analytics) {
		adapter = new DefaultTrackAdapter(this, app.getBackup(),
				helper,
				new RejectDialogPresenter(getSupportFragmentManager()),
				app.getLoginView(),
				new PlaylistTrackRepository(TrackDatabaseHelper.getInstance(App.instance.getApplicationContext()),
						App.instance.getApplicationContext().getContentResolver()),
				analytics
		);
	}

	@Override
	protected void onStart() {
		super.onStart();
		presenter.attachView(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		presenter.detachView();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar home arrow behaves like the back button.
		if (item.getItemId() == android.R.id.home) {
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected MiniPlayerView getMiniPlayerView() {
		return miniPlayerView;
	}

	@Override
	public void showTracks(List<Track> tracks) {
		// addAllItems adds to whatever the adapter already holds, and the full
		// notifyDataSetChanged redraws every row.
		adapter.addAllItems(tracks);
		adapter.notifyDataSetChanged();

		// Shows the list and hides both the problem view and the spinner, the reverse of
		// showState.
		errorsView.hide();
		progressBar.setVisibility(View.GONE);
		tracksView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showState(int state) {
		// Codes are the SimiliarTracksPresenter STATE_ constants; an unlisted code leaves the
		// problem view unchanged.
		switch (state) {
			case SimiliarTracksPresenter.STATE_LOADING:
				errorsView.showLoading();
				break;
			case SimiliarTracksPresenter.STATE_INTERNET_ERROR:
				errorsView.showInternetError();
				break;
			case SimiliarTracksPresenter.STATE_ERROR:
				errorsView.showError();
				break;
			case SimiliarTracksPresenter.STATE_NOT_FOUND:
				errorsView.showNotFound();
				break;
		}

		// Runs for every state, including loading, which the problem view displays rather than
		// progressBar. After any state the list and the spinner are hidden.
		tracksView.setVisibility(View.GONE);
		progressBar.setVisibility(View.GONE);
	}

}
