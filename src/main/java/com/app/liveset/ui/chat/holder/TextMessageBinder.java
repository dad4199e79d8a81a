/*
 * Contract for holders that bind a text chat event into a row.
 */
package com.app.liveset.ui.chat.holder;

import com.app.liveset.model.ItemEvent;

public interface TextMessageBinder {
  void bind(/* chat event message */ ItemEvent itemEvent);
}
