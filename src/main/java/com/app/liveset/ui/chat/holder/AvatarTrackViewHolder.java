/*
 * Binds a chat row that carries a proposed track together with the sender's avatar, name and time.
 * bind first applies the removed state when the session event has an end time. It then styles the
 * row from MessageStyle, shows a loading placeholder for the last session and tints the vote
 * container. Finally it pushes track, rules and control state into two data bindings. One click
 * listener routes taps by view id to the TrackListView and is detached for ended events.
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
import com.app.liveset.model.TrackSession;
import com.app.liveset.proposal.ChatUserInfo;
import com.app.liveset.ui.ControlStates;
import com.app.liveset.ui.TrackListView;
import com.app.track.TrackItemBinding;
import com.app.track.TrackItemBinding4;
import com.rumuz.app.R;
import net.solnoto.mobile.ui.popup.PopupMenu;

/** A holder with a track view and message text with avatar on the left. */
public class AvatarTrackViewHolder extends AvatarViewHolder implements TrackMessageBinder {

  public static final String TAG = AvatarTrackViewHolder.class.getSimpleName();

  private TextView userNameText;
  private TrackItemBinding binding;
  private TrackItemBinding4 trackBinding;
  private ImageButton playPauseButton;
  private ImageView rowAvatar;
  private ImageView rowCrown;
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

  public AvatarTrackViewHolder(View itemView) {

    super(itemView);

    userNameText = itemView.findViewById(R.id.user_name);

    voteContainer = itemView.findViewById(R.id.track_vote_container);
    // Data binding for the whole row; a second binding is attached to the nested track view below.
    binding = (TrackItemBinding) androidx.databinding.DataBindingUtil.bind(itemView);

    playPauseButton = itemView.findViewById(R.id.button_play_pause);
    rowAvatar = itemView.findViewById(R.id.avatar);
    rowCrown = itemView.findViewById(R.id.crown);

    trackView = itemView.findViewById(R.id.track);

    trackBinding = (TrackItemBinding4) androidx.databinding.DataBindingUtil.bind(trackView);
    dotMenu = trackView.findViewById(R.id.track_dot_menu);
    popupAnchor = trackView.findViewById(R.id.track_popup_anchor);
    authorText = trackView.findViewById(R.id.track_row_author);
    // setTextSize without a unit uses sp, giving 12 sp for the author and 15 sp for the title.
    // Each is cut to one line with a trailing ellipsis.
    authorText.setTextSize(12);
    configureSingleLine(authorText);
    titleText = trackView.findViewById(R.id.track_row_title);
    titleText.setTextSize(15);
    configureSingleLine(titleText);
    removedText = itemView.findViewById(R.id.message_removed_text);
    unknownTrackView =  itemView.findViewById(R.id.unknown_track_view);
    loadingProgress = itemView.findViewById(R.id.loading_info_progress);

    // The indeterminate drawable can be null. When present it is tinted with SRC_IN, so its shape
    // keeps only the loading color.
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

    // Applied on every bind, before styling and listeners, because a reused holder may still show
    // the previous row's removed state.
    setHidden(sessionEvent.hasEndTime());

    final Track track = trackSession.getTrack();
    final ChatUserInfo userInfo = sessionEvent.getItem();
    final MessageStyle messageStyle = new MessageStyle(userInfo.getRole(), userInfo.getUserId(),
        itemView.getContext());

    final int nameColor = messageStyle.getNameColor();
    final int backgroundColor = messageStyle.getBackgroundColor();

    unknownTrackView.setBackgroundColor(backgroundColor);
    // Only the last session shows the placeholder with a running progress. Other rows hide both,
    // clearing what an earlier bind may have shown.
    if (trackSession.isLast()) {
      unknownTrackView.setVisibility(View.VISIBLE);
      loadingProgress.show();
    } else {
      unknownTrackView.setVisibility(View.GONE);
      loadingProgress.hide();
    }

    final Drawable containerBackground = voteContainer.getBackground();
    if (containerBackground != null) {

      // Live events use the style background (admin or user); ended ones use the grey
      // primary_dark2 tint.
      if (!sessionEvent.hasEndTime()) {
        containerBackground.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      } else {
        containerBackground
            .setColorFilter(itemView.getResources().getColor(R.color.primary_dark2),
                PorterDuff.Mode.SRC_IN);
      }
    }

    // bind the avatar styled view.
    bindAvatar(messageStyle, userInfo);

    // message time and text.
    bindTime(sessionEvent.getTimestamp());
    userNameText.setText(sessionEvent.getItem().getName());
    userNameText.setTextColor(nameColor);

    // Ended events get a null listener on every tappable view, so taps on a removed track do
    // nothing.
    if (!sessionEvent.hasEndTime()) {
      bindClickListeners(createClickListener(trackListView, trackSession));
    } else {
      bindClickListeners(null);
    }

    binding.setTrack(track);
    binding.setRules(policy);
    trackBinding.setLiveSetItem(trackSession);
    trackBinding.setRules(policy);
    trackBinding.setViewState(controlState);
    // Each executePendingBindings is wrapped so a binding exception is logged instead of escaping
    // bind. The nested track view binding runs first.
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

  /**
   * Created on the first dot-menu tap and reused for later taps on this holder.
   */
  private PopupMenu getMenu() {
    if (menu == null) {
      menu = new PopupMenu(itemView.getContext());
    }
    return menu;
  }

  /**
   * INVISIBLE rather than GONE keeps the space of the track, button, time and name, so a removed
   * row keeps its height while the removed text shows.
   */
  private void setHidden(boolean hidden) {
    removedText.setVisibility(hidden ? View.VISIBLE : View.GONE);
    trackView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    playPauseButton.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    trackView.setClickable(hidden ? false : true);
    playPauseButton.setClickable(hidden ? false : true);
    timeText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    userNameText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
  }

  private View.OnClickListener createClickListener(final TrackListView trackListView,
      final TrackSession trackSession) {
    return new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Dispatches on the tapped view's id. Play/pause and the vote container both call
        // onTrackClick with 0 and false, and ids matching no case do nothing.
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
          // Tapping the loading placeholder asks the list to clear its tracks.
          case R.id.unknown_track_view:
            trackListView.clearTracks();
            break;
        }
      }
    };
  }

  /**
   * The same listener, or null, goes on every tappable view, so one call attaches or detaches all
   * of them together, including the vote buttons of the nested binding.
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
}
