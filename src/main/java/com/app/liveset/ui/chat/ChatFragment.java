/*
 * Hosts the chat message list, the input bar and the scroll-to-bottom button. It forwards user
 * interactions to a ChatPresenter, which calls back through the View2 methods. The host
 * ActiveLiveSetActivity pushes data in through submitItems, onChatEvent and onTrackInfo, and
 * performs sending, playback and track recommendation on the fragment's behalf. The presenter is
 * created in onCreateView and attached only between onStart and onStop. While it is detached, its
 * view callbacks are dropped, although its scroll and focus flags still update. Slow mode is shown
 * as a timer plus extra bottom space under the last list item.
 */
package com.app.liveset.ui.chat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.App;
import com.app.Track;
import com.app.Tools;
import com.app.constraints.RejectDialogPresenter;
import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.LiveSetEvent;
import com.app.liveset.model.TrackSession;
import com.app.liveset.proposal.node.permission.PermissionSet;
import com.app.liveset.proposal.node.permission.timing.Timing;
import com.app.liveset.ui.ActiveLiveSetActivity;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.LiveSetSlowModeInfo;
import com.app.liveset.ui.LoadingListener;
import com.app.liveset.ui.NoChangeItemAnimator;
import com.app.liveset.ui.TrackListView;
import com.app.liveset.ui.callbacks.MessageActions;
import com.app.liveset.ui.recommend.RecommendTrackFragment;
import com.app.playback.AdToastNotifier;
import com.app.playback.PlaybackController;
import com.app.playback.TrackPlayer;
import com.rumuz.app.R;

import java.util.List;

public class ChatFragment extends Fragment implements ChatContract.View2 {

    public static final String TAG = ChatFragment.class.getSimpleName();

    /**
     * A new presenter is created each time the view is created, so its scrolling and focus flags
     * start out false again.
     */
    private ChatContract.Presenter presenter;

    private ChatAdapter adapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView messageList;
    /**
     * Holds the slow-mode on/off flag. Change it only through setSlowModeFooter so that the
     * affected row gets laid out again.
     */
    private SlowModeDecoration slowModeDecoration;

    private LinearLayout inputContainer;
    private AppCompatEditText inputField;
    private AppCompatImageButton proposeButton;
    private AppCompatImageButton sendButton;
    private LiveSetSlowModeInfo slowModeInfo;
    private ProgressBar loadingProgress;

    private View infoContainer;
    private TextView infoText;

    private ImageView scrollToBottomButton;

    private TrackPlayer player;

    /**
     * Passed to the adapter, which hands it to the track holders. Every callback acts only when
     * the host is an ActiveLiveSetActivity and is silently ignored otherwise.
     */
    private TrackListView trackListView = new TrackListView() {

        @Override
        public void onTrackSelected(TrackSession session) {
            if (getActivity() instanceof ActiveLiveSetActivity) {
                ((ActiveLiveSetActivity) getActivity()).recommendTrack(session, true);
            }
        }

        @Override
        public void onTrackDeselected(TrackSession session) {
            if (getActivity() instanceof ActiveLiveSetActivity) {
                ((ActiveLiveSetActivity) getActivity()).recommendTrack(session, false);
            }
        }

        @Override
        public void clearTracks() {
            showToast("Ещё получаем информацию об этом треке. Подождите...");
        }

        // While the activity reports loading, the presenter's input-focused flag is true. During
        // that time onMessageCountChanged shows the scroll button instead of jumping to the newest
        // message.
        @Override
        public void onTrackClick(Track track, int uid, boolean isCurrentUser) {
            if (getActivity() instanceof ActiveLiveSetActivity) {
                ((ActiveLiveSetActivity) getActivity()).playTrack(track, new LoadingListener() {
                    @Override
                    public void showLoading() {
                        presenter.setInputFocused(true);
                    }

                    @Override
                    public void hideLoading() {
                        presenter.setInputFocused(false);
                    }
                });
            }
        }

    };

    /**
     * Shared by the send and propose buttons and dispatched by view id; any other view it gets
     * attached to only produces a short toast.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.send_button:
                    sendMessage();
                    break;
                case R.id.propose_track_button:
                    presenter.onProposeTrackClicked();
                    break;
                default:
                    Toast.makeText(getContext(), "Нажали на что-то непонятное", Toast.LENGTH_SHORT).show();
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 777 is the request code given to setTargetFragment in openProposeTrack, so this handles
        // results sent back by the recommend screen. A missing track_id extra is passed on as 0.
        if (requestCode == 777
                && getActivity() instanceof ActiveLiveSetActivity
                && data != null) {
            long trackId = data.getLongExtra("track_id", 0);
            ((ActiveLiveSetActivity) getActivity()).removeMessage(trackId);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Requires a non-null host activity whose application is an App; otherwise this throws.
        App app = (App) getActivity().getApplication();
        TrackPolicy policy = app.getConstraints();
        RejectDialogPresenter playbackDialogPresenter = new RejectDialogPresenter(getFragmentManager());
        Context applicationContext = getContext();
        AdToastNotifier adToast = new AdToastNotifier(applicationContext);
        player = new PlaybackController(applicationContext, policy, playbackDialogPresenter, adToast);

        View view = inflater.inflate(R.layout.fragment_active_live_set_chat, container, false);

        infoContainer = view.findViewById(R.id.info_container);
        infoText = view.findViewById(R.id.info_text);
        slowModeInfo = view.findViewById(R.id.live_set_slow_mode);

        inputContainer = view.findViewById(R.id.input_container);
        inputField = view.findViewById(R.id.chat_edit_text);
        proposeButton = view.findViewById(R.id.propose_track_button);
        sendButton = view.findViewById(R.id.send_button);
        proposeButton.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);

        loadingProgress = view.findViewById(R.id.loading_progress);

        scrollToBottomButton = view.findViewById(R.id.scroll_to_bottom_button);
        // The button starts out gone and only appears through showScrollButton.
        scrollToBottomButton.setVisibility(View.GONE);
        scrollToBottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onScrollToBottomClicked();
            }
        });
        messageList = view.findViewById(R.id.recycler_view_messages);
        // This cast has no instanceof check, so the fragment can only be hosted by an
        // ActiveLiveSetActivity.
        ControlStates controls = ((ActiveLiveSetActivity) getActivity()).getPresenterState();
        // The send button is fully opaque when speakerControl is true and drawn at 0.4 alpha when
        // it is false. Alpha is updated only when the property changes, so until the first change
        // the button keeps its layout alpha.
        controls.speakerControl().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                float alpha = controls.speakerControl().get() ? 1f : 0.4f;
                sendButton.setAlpha(alpha);
            }

        });
        // The same alpha rule applies to the propose button, driven by recommendControl.
        controls.recommendControl().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {

            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                float alpha = controls.recommendControl().get() ? 1f : 0.4f;
                proposeButton.setAlpha(alpha);
            }

        });
        adapter = new ChatAdapter(app.getConstraints(), trackListView, controls);
        layoutManager = new LinearLayoutManager(getContext());

        // Stacking from the end keeps a short list pinned to the bottom, just above the input bar.
        layoutManager.setStackFromEnd(true);
        messageList.setLayoutManager(layoutManager);
        messageList.setItemAnimator(new NoChangeItemAnimator());

        // Adds 14 dp on the sides and bottom of every row, and above the first row only.
        SpacingDecoration decoration = new SpacingDecoration(Tools.dpToPx(14));
        messageList.addItemDecoration(decoration);

        // While slow mode is active, this decoration adds space the height of the slow-mode info
        // view under the last row, so that row is not hidden behind it.
        slowModeDecoration = new SlowModeDecoration((int) getResources().getDimension(R.dimen.slow_mode_info_height));
        messageList.addItemDecoration(slowModeDecoration);

        messageList.setAdapter(adapter);
        messageList.setHasFixedSize(true);

        // A drag marks the user as scrolling. When scrolling settles, the last visible position is
        // compared with the last index: with 20 items, seeing index 19 counts as at bottom, while
        // seeing 15 counts as away. With an empty list both values are -1 (NO_POSITION), so this
        // also counts as at bottom.
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        presenter.onDragStarted();
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                            presenter.onScrolledToBottom();
                        } else {
                            presenter.onScrolledAway();
                        }
                        break;

                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Exactly one of the two buttons is shown: the propose button while the field is empty,
        // and the send button once it has text.
        inputField.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable == null || editable.length() == 0) {
                    proposeButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                } else {
                    proposeButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                }
            }

        });

        // Both start invisible and are revealed later through showList and showProgress.
        messageList.setVisibility(View.INVISIBLE);
        loadingProgress.setVisibility(View.INVISIBLE);

        presenter = new ChatPresenter();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        presenter.attach(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        presenter.detach();
    }

    /**
     * A null text is passed through as null; the presenter ignores both null and whitespace-only
     * input.
     */
    private void sendMessage() {
        String message = inputField.getText() != null ? inputField.getText().toString() : null;
        presenter.sendMessage(message);
    }

    /**
     * Adds the recommend screen over the whole activity content and puts it on a back stack entry
     * named propose_fragment. On close, it removes the fragment and pops back through that entry,
     * inclusive.
     */
    private void openProposeTrack() {
        RecommendTrackFragment recommendFragment = new RecommendTrackFragment();
        recommendFragment.setTargetFragment(this, 777);
        recommendFragment.closeListener = new RecommendTrackFragment.CloseListener() {

            @Override
            public void onClose() {
                FragmentManager manager = getFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                transaction.remove(recommendFragment);
                transaction.commit();
                manager.popBackStackImmediate("propose_fragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }

        };
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, recommendFragment)
                .addToBackStack("propose_fragment")
                .commit();

    }

    /**
     * The activity's executeAction decides whether the primary action runs. Only the primary
     * action opens the picker; the secondary action does nothing.
     */
    @Override
    public void proposeTrack() {
        if (getActivity() instanceof ActiveLiveSetActivity) {
            ((ActiveLiveSetActivity) getActivity()).executeAction(new MessageActions() {

                @Override
                public void onPrimaryAction() {
                    openProposeTrack();
                }

                @Override
                public void onSecondaryAction() {
                }

            });
        }
    }

    @Override
    public void showScrollButton() {
        // Repeated calls do nothing while the button is visible. VISIBLE is set when the animation
        // starts, so the button grows from scale 0 to 1 and alpha 0 to 1 over 300 ms in view.
        if (scrollToBottomButton.getVisibility() != View.VISIBLE && scrollToBottomButton.getAnimation() == null) {
            scrollToBottomButton.animate()
                    .scaleX(1)
                    .scaleY(1)
                    .alpha(1)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            scrollToBottomButton.setVisibility(View.VISIBLE);
                        }
                    });
        }
    }

    @Override
    public void hideScrollButton() {
        // GONE is set only when the animation ends, so the button visibly shrinks to scale 0
        // before it leaves the layout.
        if (scrollToBottomButton.getVisibility() != View.GONE && scrollToBottomButton.getAnimation() == null) {
            scrollToBottomButton.animate()
                    .scaleX(0)
                    .scaleY(0)
                    .alpha(0)
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            scrollToBottomButton.setVisibility(View.GONE);
                        }
                    });
        }
    }

    /**
     * The count is captured before submitting, because the callback runs only after the diff has
     * been applied. Example: going from 10 to 13 items reports 3 new items, then marks row 9 (the
     * old last row) and row 12 (the new last row) as changed. This moves the slow-mode bottom
     * space from the old last row to the new one.
     */
    public void submitItems(List<LiveSetEvent> items) {
        int currentItemCount = adapter.getItemCount();

        adapter.submitList(items, new Runnable() {
            @Override
            public void run() {
                presenter.onMessageCountChanged(items.size() - currentItemCount);
                refreshSlowMode(currentItemCount);
                refreshSlowMode(adapter.getItemCount());
            }
        });
    }

    @Override
    public void scrollToLatest(boolean smoothScroll) {
        // On an empty list there is no position to scroll to, so this does nothing.
        if (adapter.getItemCount() > 0) {
            int position = adapter.getItemCount() - 1;
            if (smoothScroll) {
                messageList.smoothScrollToPosition(position);
            } else {
                messageList.scrollToPosition(position);
            }
        }
    }

    public void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void confirmSend(String text) {
        // The input is cleared only when the activity runs the primary action, so the text stays
        // in the field if the message is not sent.
        if (getActivity() instanceof ActiveLiveSetActivity) {
            ((ActiveLiveSetActivity) getActivity()).sendMessage(text, new MessageActions() {

                @Override
                public void onPrimaryAction() {
                    clearInput();
                }

                @Override
                public void onSecondaryAction() {
                }

            });
        }
    }

    public void clearInput() {
        if (inputField.getText() != null) {
            inputField.getText().clear();
        }
    }

    @Override
    public void showContent() {
        inputContainer.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.GONE);
    }

    /**
     * hideInput also turns slow mode off, so the forbidden notice is not shown with a footer gap
     * or a running timer.
     */
    @Override
    public void showForbidden() {
        hideInput();
        infoContainer.setVisibility(View.VISIBLE);
        infoText.setText(R.string.live_set_access_forbidden_info);
    }

    @Override
    public void restoreContent() {
        inputContainer.setVisibility(View.VISIBLE);
        infoContainer.setVisibility(View.GONE);
    }

    @Override
    public void blockInput() {
        hideInput();
    }

    /**
     * Slow mode is released first, so the extra bottom space and the timer disappear together with
     * the input bar.
     */
    public void hideInput() {
        releaseSlowMode();
        inputContainer.setVisibility(View.GONE);
    }

    public void onChatEvent(PermissionSet permissions) {
        presenter.onChatEvent(permissions);
    }

    /**
     * Re-applies the current active state, which only invalidates the row before lastPosition.
     */
    private void refreshSlowMode(int lastPosition) {
        setSlowModeFooter(lastPosition, slowModeDecoration.isActive());
    }

    /**
     * lastPosition is an item count, so the row invalidated is the last one at that count. For
     * example, a count of 5 invalidates row 4, which makes getItemOffsets run again for it; a
     * count of 0 invalidates nothing.
     */
    private void setSlowModeFooter(int lastPosition, boolean active) {
        slowModeDecoration.setActive(active);
        if (lastPosition > 0) {
            adapter.notifyItemChanged(lastPosition - 1);
        }
    }

    /**
     * The footer is switched on only if it is not already active, which avoids a redundant rebind;
     * the timer is restarted with the new delay on every call.
     */
    public void onTrackInfo(Timing timing) {
        if (!slowModeDecoration.isActive()) {
            setSlowModeFooter(adapter.getItemCount(), true);
        }
        long timeout = timing.getDelay();
        slowModeInfo.showTimer(timeout);
    }

    public void releaseSlowMode() {
        setSlowModeFooter(adapter.getItemCount(), false);
        slowModeInfo.hideTimer();
    }

    /**
     * The visibility setters below change the view only when its state actually differs. Progress
     * hides to GONE, while the list hides to INVISIBLE, keeping its layout space.
     */
    public void showProgress() {
        if (loadingProgress.getVisibility() != View.VISIBLE) {
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgress() {
        if (loadingProgress.getVisibility() != View.GONE) {
            loadingProgress.setVisibility(View.GONE);
        }
    }

    public void showList() {
        if (messageList.getVisibility() != View.VISIBLE) {
            messageList.setVisibility(View.VISIBLE);
        }
    }

    public void hideList() {
        if (messageList.getVisibility() != View.INVISIBLE) {
            messageList.setVisibility(View.INVISIBLE);
        }
    }

}
