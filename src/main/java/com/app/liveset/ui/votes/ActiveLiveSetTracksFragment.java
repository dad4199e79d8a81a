/*
 * Shows the live set's track list in a RecyclerView, builds a playback controller when the view is
 * created, and offers show and hide methods for the list, the loading bar, the slow mode timer and
 * an access notice. Votes from rows go to the host ActiveLiveSetActivity through trackListener,
 * and a tap on a row plays that track together with the whole current list. While rows move or are
 * removed, a mask view covers the list, and HideViewWhenIdle hides it once the RecyclerView has
 * stopped animating. createProgressAnimation wraps a five-second run of the "soon changes" bar in
 * a Completable, and lifecycle callbacks are passed on to the mini player.
 */
package com.app.liveset.ui.votes;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableObserver;

import com.app.App;
import com.app.Track;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.SessionEntry;
import com.app.liveset.model.TrackSession;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.check.ConditionalGrant;
import com.app.liveset.proposal.node.permission.check.PermissionCheck;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.ui.ActiveLiveSetActivity;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.LiveSetSlowModeInfo;
import com.app.liveset.ui.TrackListView;
import com.app.playback.AdToastNotifier;
import com.app.playback.PlaybackController;
import com.app.playback.TrackPlayer;
import com.app.rotation.ProviderTrackRotator;
import com.rumuz.app.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.solnoto.mobile.ui.player.MiniPlayerView;

public class ActiveLiveSetTracksFragment extends Fragment {
    public static final String TAG = ActiveLiveSetTracksFragment.class.getSimpleName();

    /**
     * Created anew in each onCreateView call and used by onTrackClick to start playback.
     */
    private TrackPlayer presenter;
    private TrackVoteAdapter tracksAdapter;
    private ProgressBar loadingProgress;
    private RecyclerView tracksView;
    private View infoContainer;
    private TextView infoText;
    private ImageView infoImage;
    private MiniPlayerView miniPlayer;
    private LiveSetSlowModeInfo slowModeInfo;
    private View maskView;
    private ProgressBar soonChangesProgress;
    /**
     * Assigned in onCreateView after the item animator exists; the animator posts it through
     * handler when an item animation finishes.
     */
    private HideViewWhenIdle hideMaskRunnable;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted hides run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Given to the adapter, which hands it to every row; row clicks and votes arrive here.
     */
    private TrackListView trackListener = new TrackListView() {
        @Override
        public void onTrackSelected(final TrackSession track) {
            // getActivity() returns null once the fragment is detached, so the instanceof test
            // fails and the vote is dropped instead of throwing.
            final Activity host = getActivity();
            if (host instanceof ActiveLiveSetActivity) {
                ((ActiveLiveSetActivity) host).recommendTrack(track, true);
            }
        }

        @Override
        public void onTrackDeselected(final TrackSession track) {
            final Activity host = getActivity();
            if (host instanceof ActiveLiveSetActivity) {
                ((ActiveLiveSetActivity) host).recommendTrack(track, false);
            }
        }

        @Override
        public void clearTracks() {
            // Only shows a long toast; the list itself is left as it is.
            showToast("Ещё получаем информацию об этом треке. Подождите...");
        }

        @Override
        public void onTrackClick(final Track track, final int position, final boolean showPosition) {
            // Rebuilds a plain Track list in the adapter's current display order, so a list of
            // three entries gives three tracks in that same order.
            final List<SessionEntry> tracks = tracksAdapter.getCurrentList();
            final List<Track> tracklist = new ArrayList<>(tracks.size());
            for (SessionEntry entry : tracks) {
                tracklist.add(entry.getSession().getTrack());
            }
            // The rotator gets the list with null as its second argument and goes to
            // presenter.play along with the tapped track.
            ProviderTrackRotator rotator = new ProviderTrackRotator(tracklist, null);
            presenter.play(track, rotator);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Expects the fragment to be attached and the application object to be an App; otherwise
        // this line throws.
        final App application = (App) getActivity().getApplication();
        TrackPolicy constraints = application.getConstraints();
        RejectDialogPresenter rejectDialog = new RejectDialogPresenter(getFragmentManager());
        AdToastNotifier playbackNotifier = new AdToastNotifier(getContext());
        this.presenter = new PlaybackController(getContext(), constraints, rejectDialog, playbackNotifier);

        View view = inflater.inflate(R.layout.fragment_active_live_set_tracks, container, false);

        tracksView = view.findViewById(R.id.tracks_view);
        infoContainer = view.findViewById(R.id.info_container);
        infoImage = view.findViewById(R.id.info_image);
        infoText = view.findViewById(R.id.info_text);
        slowModeInfo = view.findViewById(R.id.live_set_slow_mode);
        miniPlayer = view.findViewById(R.id.mini_player);
        soonChangesProgress = view.findViewById(R.id.soon_changes_pb);

        // Unlike trackListener, this cast is unconditional, so the fragment can only be hosted by
        // ActiveLiveSetActivity.
        ControlStates controls = ((ActiveLiveSetActivity) getActivity()).getPresenterState();
        tracksAdapter = new TrackVoteAdapter(application.getConstraints(), trackListener, controls);
        tracksView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Move and remove animations show the mask, so the list cannot be tapped while rows are
        // shifting.
        final RecyclerView.ItemAnimator animator = new DefaultItemAnimator() {
            @Override
            public void onMoveStarting(RecyclerView.ViewHolder item) {
                super.onMoveStarting(item);
                // maskView is only assigned further down, but this callback runs only once an
                // animation starts, which is after onCreateView has returned.
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onRemoveStarting(RecyclerView.ViewHolder item) {
                super.onRemoveStarting(item);
                maskView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
                super.onAnimationFinished(viewHolder);
                // Clearing earlier posts leaves at most one pending hide, and posting instead of
                // running it now delays the isAnimating check to a later pass of the message loop.
                handler.removeCallbacksAndMessages(null);
                handler.post(hideMaskRunnable);
            }
        };
        // Content changes rebind at once with no fade, while adds, removes and moves each take 650
        // ms.
        animator.setChangeDuration(0);
        animator.setAddDuration(650);
        animator.setRemoveDuration(650);
        animator.setMoveDuration(650);
        tracksView.setItemAnimator(animator);
        tracksView.setAdapter(tracksAdapter);
        loadingProgress = view.findViewById(R.id.loading_progress);

        maskView = view.findViewById(R.id.tracks_mask);
        // The mask swallows clicks while list items are moving
        maskView.setOnClickListener(ActiveLiveSetTracksFragment::onMaskClicked);

        hideMaskRunnable = new HideViewWhenIdle(tracksView, maskView);

        // Both start out hidden until showTracks or showLoading is called.
        tracksView.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);

        return view;
    }

    public void submitTracks(List<SessionEntry> tracks) {
        tracksAdapter.submitList(tracks);
    }

    /**
     * Completes once the "soon changes" progress bar has run through; disposing cancels the animation.
     */
    public Completable createProgressAnimation() {
        final ProgressBar progressBar = soonChangesProgress;
        // The animator is built when this method is called, not when a subscriber arrives, and it
        // runs the bar from 0 to the bar's maximum.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, progressBar.getMax());
        progressAnimator.setDuration(5000);
        progressAnimator.setInterpolator(new LinearInterpolator());

        // On Android, cancelling a started animator also calls onAnimationEnd, so disposing still
        // sets the bar back to GONE and a later run can start.
        return Completable.create(emitter -> runSoonChangesAnimation(progressAnimator, emitter))
                .doOnDispose(progressAnimator::cancel);
    }

    private void runSoonChangesAnimation(final ObjectAnimator progressAnimator, final CompletableEmitter emitter) throws Exception {
        // The bar being GONE marks that no run is in progress. A call while it is visible starts
        // nothing and passes a RuntimeException to the emitter, unless emitter.isDisposed() returns true.
        if (soonChangesProgress.getVisibility() == View.GONE) {
            // The bar's visibility acts as the busy flag: it becomes VISIBLE when the animation
            // starts and goes back to GONE when it ends.
            progressAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    soonChangesProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    soonChangesProgress.setVisibility(View.GONE);
                    emitter.onComplete();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            progressAnimator.start();
        } else {
            if (!emitter.isDisposed()) {
                emitter.onError(new RuntimeException("reorder prepare already in progress"));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // findViewById returns null if the layout has no mini player, and each lifecycle callback
        // checks for that.
        if (miniPlayer != null) {
            miniPlayer.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (miniPlayer != null) {
            miniPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (miniPlayer != null) {
            miniPlayer.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (miniPlayer != null) {
            miniPlayer.onStop();
        }
    }

    /**
     * Does nothing on purpose: having a click listener is what makes the mask consume taps.
     */
    private static void onMaskClicked(View view) {
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
    }

    public void showLoading() {
        // Skips setVisibility when the bar is already shown.
        if (loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingProgress.getVisibility() != View.GONE) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public void showTracks() {
        if (tracksView.getVisibility() != View.VISIBLE) {
            tracksView.setVisibility(View.VISIBLE);
        }
    }

    public void hideTracks() {
        // INVISIBLE keeps the list's layout space, whereas hideLoading uses GONE.
        if (tracksView.getVisibility() != View.INVISIBLE) {
            tracksView.setVisibility(View.INVISIBLE);
        }
    }

    public void showSlowModeInfo(Timing timing) {
        // Only the delay from the timing reaches the slow mode view.
        slowModeInfo.showTimer(timing.getDelay());
    }

    public void hideSlowModeInfo() {
        slowModeInfo.hideTimer();
    }

    public void onAccessChanged(PermissionSet permissions) {
        PermissionCheck serviceRule = permissions.getServiceCheck();
        // Acts only on a denied ConditionalGrant whose status is 0 or 2; any other result leaves
        // the screen as it is.
        if (!serviceRule.isGranted() && serviceRule instanceof ConditionalGrant) {
            int status = ((ConditionalGrant) serviceRule).getStatus();
            switch (status) {
                case 0:
                case 2:
                    showAccessForbidden();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Nothing in this class hides the info container again once it is shown.
     */
    private void showAccessForbidden() {
        infoContainer.setVisibility(View.VISIBLE);
        infoImage.setVisibility(View.VISIBLE);
        infoText.setText(R.string.live_set_access_forbidden_info);
    }

    /**
     * Hides a view only if the given RecyclerView is no longer animating, and does nothing
     * otherwise.
     */
    static class HideViewWhenIdle implements Runnable {

        /**
         * Weak references keep a pending post from holding on to the views after they are
         * destroyed.
         */
        private final WeakReference<RecyclerView> recyclerViewRef;
        private final WeakReference<View> viewRef;

        HideViewWhenIdle(final RecyclerView recyclerView, final View view) {
            this.recyclerViewRef = new WeakReference<>(recyclerView);
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            final RecyclerView recyclerView = recyclerViewRef.get();
            // If the list is still animating, the mask stays up, and the next onAnimationFinished
            // posts this runnable again.
            if (recyclerView != null && !recyclerView.isAnimating()) {
                final View view = viewRef.get();
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
    }

}
