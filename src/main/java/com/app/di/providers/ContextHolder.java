/*
 * Stores the application context derived from the given Context rather than that Context itself.
 */
package com.app.di.providers;

import android.content.Context;

public class ContextHolder {

  private final Context context;

  public ContextHolder(Context c) {
    this.context = c.getApplicationContext();
  }

  Context getContext() {
    return context;
  }
}
