package com.app.custom.liveset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rumuz.app.R;

/**
 * Shown in place of a live set list or chat that can't be shown: a message and up to two buttons
 * (a primary action and a secondary one). Hidden until a problem is shown.
 */
public class LiveSetProblemView extends LinearLayout {
  private final TextView messageView;
  private final Button primaryButton;
  private final Button secondaryButton;

  public LiveSetProblemView(Context context) {
    this(context, null);
  }

  public LiveSetProblemView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(VERTICAL);
    setGravity(Gravity.CENTER);
    messageView = new TextView(context);
    messageView.setId(R.id.live_set_problem_message);
    messageView.setGravity(Gravity.CENTER);
    addView(messageView);
    primaryButton = new Button(context);
    primaryButton.setId(R.id.live_set_problem_primary);
    addView(primaryButton);
    secondaryButton = new Button(context);
    secondaryButton.setId(R.id.live_set_problem_secondary);
    addView(secondaryButton);
    hide();
  }

  public CharSequence getMessage() {
    return messageView.getText();
  }

  public void hide() {
    setVisibility(GONE);
  }

  public void showNoInternet() {
    show(R.string.live_set_problem_no_internet, 0, null, 0, null);
  }

  public void showEmpty() {
    show(R.string.live_set_problem_empty, 0, null, 0, null);
  }

  public void showServerError() {
    show(R.string.live_set_problem_server, 0, null, 0, null);
  }

  public void showConnectionError() {
    show(R.string.live_set_problem_connection, 0, null, 0, null);
  }

  public void showConnectionErrorWithActions(OnClickListener retry, OnClickListener action) {
    show(R.string.live_set_problem_connection, R.string.live_set_problem_retry, retry,
        R.string.live_set_problem_open_live_sets, action);
  }

  public void showServerErrorWithActions(OnClickListener retry, OnClickListener action) {
    show(R.string.live_set_problem_server, R.string.live_set_problem_retry, retry,
        R.string.live_set_problem_open_live_sets, action);
  }

  public void showBanned() {
    show(R.string.live_set_problem_banned, 0, null, 0, null);
  }

  public void showClosed(OnClickListener primary, OnClickListener secondary) {
    show(R.string.live_set_problem_closed, R.string.live_set_problem_retry, primary,
        R.string.live_set_problem_open_live_sets, secondary);
  }

  public void showEnded(OnClickListener openTracks) {
    show(R.string.live_set_problem_ended, R.string.live_set_problem_open_tracks, openTracks, 0, null);
  }

  public void showJoinPrompt() {
    show(R.string.live_set_problem_join, 0, null, 0, null);
  }

  public void showNotFound() {
    show(R.string.live_set_problem_not_found, 0, null, 0, null);
  }

  public void showServiceUnavailable() {
    show(R.string.live_set_problem_unavailable, 0, null, 0, null);
  }

  public void showUpdateRequired() {
    show(R.string.live_set_problem_update, 0, null, 0, null);
  }

  private void show(int message, int primaryText, OnClickListener primary, int secondaryText,
      OnClickListener secondary) {
    messageView.setText(message);
    bind(primaryButton, primaryText, primary);
    bind(secondaryButton, secondaryText, secondary);
    setVisibility(VISIBLE);
  }

  private static void bind(Button button, int text, OnClickListener listener) {
    if (listener == null) {
      button.setVisibility(GONE);
      button.setOnClickListener(null);
    } else {
      button.setText(text);
      button.setOnClickListener(listener);
      button.setVisibility(View.VISIBLE);
    }
  }
}
