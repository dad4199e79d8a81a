/*
 * Derives the colors, admin flag and default avatar for a message sender. Role 0 gets the admin
 * name color, background and avatar. Any other role gets the shared user background and avatar,
 * with a name color picked by UserColors from the user id modulo the color count, e.g. id 12 with
 * five colors gives index 2.
 */
package com.app.liveset.ui.chat.holder;

import android.content.Context;

import com.rumuz.app.R;

public class MessageStyle {
  private final int nameColor;
  private final int backgroundColor;
  private final boolean admin;
  private final int avatarRes;

  MessageStyle(int role, long user, Context context) {
    if (role == 0) { // admin.
      nameColor = context.getResources().getColor(R.color.live_sets_admin_message_name);
      backgroundColor = context.getResources().getColor(R.color.live_sets_admin_message_background);
      admin = true;
      avatarRes = R.drawable.ic_default_admin_avatar;
    } else { // other.
      nameColor = UserColors.pickUserColor(context.getResources(), user);
      backgroundColor = context.getResources().getColor(R.color.live_sets_user_message_background);
      admin = false;
      avatarRes = R.drawable.ic_default_user_avatar;
    }
  }

  public int getNameColor() {
    return nameColor;
  }

  public int getBackgroundColor() {
    return backgroundColor;
  }

  public boolean isAdmin() {
    return admin;
  }

  public int getAvatarRes() {
    return avatarRes;
  }
}
