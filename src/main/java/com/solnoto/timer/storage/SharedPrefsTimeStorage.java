/*
 * Stores one int under the key user_saved_time in an app-private preferences file; getSavedTime
 * returns 0 until a value has been written.
 */
package com.solnoto.timer.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsTimeStorage implements TimeStorage {

  private final SharedPreferences preferences;

  public SharedPrefsTimeStorage(final Context context) {
    preferences = context.getSharedPreferences("zTimer_preferences", Context.MODE_PRIVATE);
  }

  @Override
  public int getSavedTime() {
    return preferences.getInt("user_saved_time", 0);
  }

  @Override
  public void setSavedTime(final int time) {
    // apply updates the in-memory preferences at once and writes to disk in the background.
    preferences.edit().putInt("user_saved_time", time).apply();
  }
}
