package com.app.liveset.ui.chat.holder;

import android.content.res.Resources;
import android.content.res.TypedArray;

import com.rumuz.app.R;

class UserColors {

  static int pickUserColor(Resources resources, long userId) {

    // chose some array with user colors.
    final TypedArray colorMap = resources.obtainTypedArray(R.array.user_name_colors);
    // obtain color for user id based on length of an array.
    int userColor =
        colorMap.getColor((int) (userId % colorMap.length()), resources.getColor(R.color.secondary_text));
    // recycle array.
    colorMap.recycle();

    return userColor;
  }
}
