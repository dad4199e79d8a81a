/*
 * Holder that binds nothing; it only keeps the base time view.
 */
package com.app.liveset.ui.chat.holder;

import android.view.View;

public class EmptyViewHolder extends MessageViewHolder {
  public EmptyViewHolder(View itemView) {
    super(itemView);
  }
}
