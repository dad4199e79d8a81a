package com.app.livesets.model;

/* This helper class keeps track of checkbox state. */
public class CheckedState {
  /**
   * Mutable, so the dialog callback can record the choice for the caller.
   */
  private boolean checked;

  public CheckedState(boolean checked) {
    this.checked = checked;
  }

  public boolean getChecked() {
    return checked;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }
}
