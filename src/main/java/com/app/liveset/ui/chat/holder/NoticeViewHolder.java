/*
 * Shows a notice row: bind puts the DataEvent's data in the text view and its timestamp in the
 * inherited time view.
 */
package com.app.liveset.ui.chat.holder;

import android.view.View;
import android.widget.TextView;

import com.app.liveset.model.DataEvent;
import com.rumuz.app.R;

/** A view holder showing some notice text. */
public class NoticeViewHolder extends MessageViewHolder {

  private TextView textView;

  public NoticeViewHolder(View itemView) {
    super(itemView);
    textView = itemView.findViewById(R.id.text);
  }

  public void bind(DataEvent dataEvent) {
    textView.setText(dataEvent.getData());
    bindTime(dataEvent.getTimestamp());
  }
}
