/*
 * Base holder for rows with a sender avatar. It finds the avatar and crown views, and bindAvatar
 * shows the crown only for admins. bindAvatar loads the avatar through Picasso, falling back to
 * the style's default drawable.
 */
package com.app.liveset.ui.chat.holder;

import android.view.View;
import android.widget.ImageView;

import com.app.App;
import com.app.Tools;
import com.app.custom.CircleTransform;
import com.app.liveset.proposal.ChatUserInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.rumuz.app.R;

class AvatarViewHolder extends MessageViewHolder {

  private ImageView avatarView;
  private ImageView crownView;

  AvatarViewHolder(View itemView) {
    super(itemView);
    avatarView = itemView.findViewById(R.id.avatar);
    crownView = itemView.findViewById(R.id.crown);
  }

  protected void bindAvatar(MessageStyle messageStyle, ChatUserInfo userInfo) {
    final int avatarRes = messageStyle.getAvatarRes();
    final boolean admin = messageStyle.isAdmin();

    crownView.setVisibility(admin ? View.VISIBLE : View.GONE);

    String avatarUrl = userInfo.getAvatarUrl();
    // With no URL, any pending Picasso load for this reused view is cancelled so it cannot later
    // replace the default image.
    if (Tools.isEmptyText(avatarUrl)) {
      Picasso.with(App.instance.getApplicationContext()).cancelRequest(avatarView);
      avatarView.setImageResource(avatarRes);
    } else {
      Picasso.with(App.instance.getApplicationContext())
          .load(avatarUrl)
          .centerCrop()
          .noFade()
          .resizeDimen(R.dimen.avatar_size, R.dimen.avatar_size)
          .transform(new CircleTransform())
          .into(avatarView, new Callback() {
            @Override public void onSuccess() {

            }

            @Override public void onError() {
              // A failed load falls back to the default avatar for the sender's role; a successful
              // load needs no extra step.
              avatarView.setImageResource(avatarRes);
            }
          });
    }
  }
}
