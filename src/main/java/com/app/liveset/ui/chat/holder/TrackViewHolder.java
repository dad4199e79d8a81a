/*
 * Binds a proposed-track row with no avatar: the session's time, its duration in the play count
 * field, and the track data. bind shows a loading placeholder for the last session and applies the
 * removed state from the event's end time. It then sets the control state, attaches or detaches
 * one shared click listener, and pushes track and rules into two data bindings. The listener sends
 * taps to the TrackListView by view id.
 */
package com.app.liveset.ui.chat.holder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ContentLoadingProgressBar;

import com.app.Logger;
import com.app.Track;
import com.app.constraints.rules.TrackPolicy;
import com.app.liveset.model.SessionEvent;
import com.app.liveset.model.TimeRange;
import com.app.liveset.model.TrackSession;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.TrackListView;
import com.app.track.TrackItemBinding4;
import com.app.track.TrackViewBinding;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.popup.PopupMenu;

public class TrackViewHolder extends MessageViewHolder implements TrackMessageBinder {

  public static final String TAG = AvatarTrackViewHolder.class.getSimpleName();

  private TrackViewBinding binding;
  private TrackItemBinding4 trackBinding;
  private ImageButton playPauseButton;
  private View trackView;
  private ContentLoadingProgressBar loadingProgress;
  private View unknownTrackView;
  private View voteContainer;
  private ImageView dotMenu;
  private View popupAnchor;
  private TextView authorText;
  private TextView titleText;
  private PopupMenu menu;
  private TextView removedText;

  public TrackViewHolder(View itemView) {
    super(itemView);

    voteContainer = itemView.findViewById(R.id.track_vote_container);
    // Row-level binding for the track; trackBinding below covers the nested track view.
    binding = (TrackViewBinding) androidx.databinding.DataBindingUtil.bind(itemView);

    playPauseButton = itemView.findViewById(R.id.button_play_pause);

    trackView = itemView.findViewById(R.id.track);

    trackBinding = (TrackItemBinding4) androidx.databinding.DataBindingUtil.bind(trackView);
    dotMenu = trackView.findViewById(R.id.track_dot_menu);
    popupAnchor = trackView.findViewById(R.id.track_popup_anchor);
    authorText = trackView.findViewById(R.id.track_row_author);
    // 12 sp for the author and 15 sp for the title, each limited to one line ending in an
    // ellipsis.
    authorText.setTextSize(12);
    configureSingleLine(authorText);
    titleText = trackView.findViewById(R.id.track_row_title);
    titleText.setTextSize(15);
    configureSingleLine(titleText);
    removedText = itemView.findViewById(R.id.message_removed_text);
    unknownTrackView =  itemView.findViewById(R.id.unknown_track_view);
    loadingProgress = itemView.findViewById(R.id.loading_info_progress);

    // Tinted only when the progress bar has an indeterminate drawable; SRC_IN keeps its shape and
    // replaces its color.
    final Drawable indeterminateDrawable = loadingProgress.getIndeterminateDrawable();
    if (indeterminateDrawable != null) {
      indeterminateDrawable.setColorFilter(ContextCompat.getColor(itemView.getContext(),
          R.color.live_set_track_info_progress_loading), PorterDuff.Mode.SRC_IN);
    }
  }

  private void configureSingleLine(TextView textView) {
    textView.setEllipsize(TextUtils.TruncateAt.END);
    textView.setMaxLines(1);
  }

  @Override
  public void bind(SessionEvent sessionEvent, TrackSession trackSession,
      TrackListView trackListView, TrackPolicy policy, ControlStates controlState) {

    // Placeholder and progress are set both ways on each bind, because a reused holder may have
    // shown them for an earlier last session.
    if (trackSession.isLast()) {
      unknownTrackView.setVisibility(View.VISIBLE);
      loadingProgress.show();
    } else {
      unknownTrackView.setVisibility(View.GONE);
      loadingProgress.hide();
    }

    setHidden(sessionEvent.hasEndTime());

    final Track track = trackSession.getTrack();
    bindTime(sessionEvent.getTimestamp());

    TimeRange info = trackSession.getInfo();
    // The session's duration is shown as plain digits through String.valueOf, e.g. 215 becomes
    // "215".
    trackBinding.playCountView.setText(String.valueOf(info.getDuration()));
    (trackBinding).setViewState(controlState);
    // An ended event gets a null listener, so none of its views react to taps.
    if (!sessionEvent.hasEndTime()) {
      bindClickListeners(createClickListener(trackListView, trackSession));
    } else {
      bindClickListeners(null);
    }

    binding.setTrack(track);
    trackBinding.setLiveSetItem(trackSession);
    trackBinding.setRules(policy);

    // Binding errors are logged instead of escaping bind; the nested track view binding executes
    // before the row binding.
    try {
      trackBinding.executePendingBindings();
    } catch (Exception e) {
      Logger.logException(TAG, e);
    }
    try {
      binding.executePendingBindings();
    } catch (Exception e) {
      Logger.logException(TAG, e);
    }
  }

  private View.OnClickListener createClickListener(final TrackListView trackListView,
      final TrackSession trackSession) {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Play/pause and the vote container both call onTrackClick with 0 and false. Vote up and
        // down select or deselect the session, and the dot menu opens a popup at the anchor. Ids
        // with no case are ignored.
        switch (v.getId()) {
          case R.id.button_play_pause:
            trackListView.onTrackClick(trackSession.getTrack(), 0, false);
            break;
          case R.id.track_vote_container:
            trackListView.onTrackClick(trackSession.getTrack(), 0, false);
            break;
          case R.id.track_dot_menu:
            getMenu().show(popupAnchor, trackSession.getTrack());
            break;
          case R.id.vote_up:
            trackListView.onTrackSelected(trackSession);
            break;
          case R.id.vote_down:
            trackListView.onTrackDeselected(trackSession);
            break;
          case R.id.unknown_track_view:
            trackListView.clearTracks();
            break;
        }
      }
    };
  }

  /**
   * One listener, or null, on all tappable views keeps their tap handling in step.
   */
  private void bindClickListeners(View.OnClickListener listener) {
    voteContainer.setOnClickListener(listener);
    playPauseButton.setOnClickListener(listener);
    itemView.setOnClickListener(listener);
    dotMenu.setOnClickListener(listener);
    unknownTrackView.setOnClickListener(listener);

    trackBinding.voteUpButton.setOnClickListener(listener);
    trackBinding.voteDownButton.setOnClickListener(listener);
  }

  /**
   * The popup menu is built on first use and reused afterwards.
   */
  private PopupMenu getMenu() {
    if (menu == null) {
      menu = new PopupMenu(itemView.getContext());
    }
    return menu;
  }

  /**
   * INVISIBLE keeps the layout space, so the row height does not change when removed. The vote
   * container is tinted grey when hidden and its filter is cleared when shown.
   */
  private void setHidden(boolean hidden) {
    removedText.setVisibility(hidden ? View.VISIBLE : View.GONE);
    trackView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    playPauseButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    trackView.setClickable(hidden ? false : true);
    playPauseButton.setClickable(hidden ? false : true);
    timeText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    final Drawable containerBackground = voteContainer.getBackground();
    if (containerBackground != null) {
      if (hidden) {
        containerBackground
            .setColorFilter(itemView.getResources().getColor(R.color.primary_dark2), PorterDuff.Mode.SRC_IN);
      } else {
        containerBackground.setColorFilter(null);
      }
    }
  }
}
