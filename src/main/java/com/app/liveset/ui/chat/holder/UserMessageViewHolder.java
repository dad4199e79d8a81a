/*
 * Shows a chat message from a user or admin as one text line that starts with the sender's name in
 * the style's name color, plus the avatar and time. bind applies the removed state and tints the
 * container from MessageStyle, or grey when hidden. It then builds the spanned text and binds
 * avatar and time through the base classes.
 */
package com.app.liveset.ui.chat.holder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.liveset.model.ItemEvent;
import com.app.liveset.proposal.ChatUserInfo;
import com.rumuz.app.R;

/** A view holder for showing messages from users and admin. */
public class UserMessageViewHolder extends AvatarViewHolder implements TextMessageBinder {

  private TextView messageText;
  private ImageView avatarView2;
  private ImageView crownView2;
  private TextView removedText;
  private View containerView;

  public UserMessageViewHolder(View itemView) {
    super(itemView);

    messageText = itemView.findViewById(R.id.user_message);
    avatarView2 = itemView.findViewById(R.id.avatar);
    crownView2 = itemView.findViewById(R.id.crown);
    removedText = itemView.findViewById(R.id.message_removed_text);
    containerView = itemView.findViewById(R.id.container);
  }

  @Override
  public void bind(ItemEvent itemEvent) {
    // Visibility for the removed state comes first; the text, tint and avatar below are filled for
    // hidden messages too.
    applyRemovedState(itemEvent.isHidden());

    final ChatUserInfo userInfo = itemEvent.getItem();
    final MessageStyle messageStyle = new MessageStyle(userInfo.getRole(), userInfo.getUserId(),
        itemView.getContext());
    final int backgroundColor = messageStyle.getBackgroundColor();
    final String text;

    final Drawable containerBackground = containerView.getBackground();
    if (containerBackground != null) {

      // Visible messages get the role background; hidden ones get primary_dark2.
      if (!itemEvent.isHidden()) {
        containerBackground.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
      } else {
        containerBackground
            .setColorFilter(itemView.getResources().getColor(R.color.primary_dark2),
                PorterDuff.Mode.SRC_IN);
      }
    }
    final int nameColor = messageStyle.getNameColor();
    // Name and message are joined by one space, and the span below colors only the name, e.g.
    // "Ann" and "hi" give "Ann hi" with characters 0 to 3 tinted.
    text = userInfo.getName() + " " + itemEvent.getName();

    Spannable foregroundSpan = new SpannableString(text);
    foregroundSpan.setSpan(new ForegroundColorSpan(nameColor), 0, userInfo.getName().length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    messageText.setText(foregroundSpan);

    bindAvatar(messageStyle, userInfo);
    // message time.
    bindTime(itemEvent.getTimestamp());

  }

  /**
   * Only visibility is switched here; the container tint is set in bind.
   */
  private void applyRemovedState(boolean hidden) {

    removedText.setVisibility(hidden ? View.VISIBLE : View.GONE);
    messageText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    timeText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
  }
}
