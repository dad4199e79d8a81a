/*
 * Shows a plain text chat message with its time, or a removed-message notice when the event is
 * hidden. bind applies the removed state before filling the text and time.
 */
package com.app.liveset.ui.chat.holder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.app.liveset.model.ItemEvent;
import com.rumuz.app.R;

/** A holder for some text message. */
public class TextMessageViewHolder extends MessageViewHolder implements TextMessageBinder {

  private TextView messageText;
  private TextView removedText;
  private View containerView;

  public TextMessageViewHolder(View itemView) {
    super(itemView);

    messageText = itemView.findViewById(R.id.user_message);
    removedText = itemView.findViewById(R.id.message_removed_text);
    containerView = itemView.findViewById(R.id.container);
  }

  @Override
  public void bind(ItemEvent itemEvent) {
    applyRemovedState(itemEvent.isHidden());

    bindTime(itemEvent.getTimestamp());
    messageText.setText(itemEvent.getName());
  }

  /**
   * Sets every affected view and the background filter both ways, so a reused holder does not keep
   * the previous row's state.
   */
  private void applyRemovedState(boolean hidden) {
    removedText.setVisibility(hidden ? View.VISIBLE : View.GONE);
    messageText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    timeText.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
    final Drawable containerBackground = containerView.getBackground();
    if (containerBackground != null) {
    if (hidden) {
      containerBackground
          .setColorFilter(itemView.getResources().getColor(R.color.primary_dark2), PorterDuff.Mode.SRC_IN);
    } else {
      // Clearing the filter restores the untinted background for a visible message.
      containerBackground.setColorFilter(null);
    }
    }
  }
}
