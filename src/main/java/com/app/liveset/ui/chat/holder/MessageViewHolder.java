/*
 * Base for all chat row holders. It finds the message time view, which subclasses show, hide or
 * fill through bindTime with a timestamp formatted by Tools.formatTime.
 */
package com.app.liveset.ui.chat.holder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.Tools;
import com.rumuz.app.R;

public abstract class MessageViewHolder extends RecyclerView.ViewHolder {

	protected TextView timeText;

	public MessageViewHolder(View itemView) {
		super(itemView);
		timeText = itemView.findViewById(R.id.message_time);
	}

	protected void bindTime(long timestamp) {
		String time = Tools.formatTime(timestamp);
		timeText.setText(time);
	}
}
