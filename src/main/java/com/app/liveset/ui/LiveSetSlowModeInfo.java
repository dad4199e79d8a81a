/*
 * Compound view that shows the slow-mode state in a single text view. The constructors inflate its
 * layout into itself and keep the text view; showTimer then writes either a formatted remaining
 * time or a fixed slow-mode label and makes the view visible, and hideTimer removes it from
 * layout. Times of at least one hour use hours, minutes and seconds, shorter ones only minutes and
 * seconds, each padded to two digits.
 */
package com.app.liveset.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.rumuz.app.R;

import java.util.concurrent.TimeUnit;

public class LiveSetSlowModeInfo extends LinearLayout {

  private AppCompatTextView timeText;

  public LiveSetSlowModeInfo(Context context, AttributeSet attrs) {
    super(context, attrs);

    setupViews();
  }

  public LiveSetSlowModeInfo(Context context) {
    super(context);

    setupViews();
  }

  private void setupViews() {
    LayoutInflater inflater = LayoutInflater.from(getContext());

    // attachToRoot is true, so the inflated children become children of this LinearLayout and
    // rootView is this view itself.
    View rootView = inflater.inflate(R.layout.live_set_slow_mode_info, this, true);
    timeText = (AppCompatTextView) rootView.findViewById(R.id.time_or_description);
  }

  /**
   * Minutes and seconds are reduced modulo 60, hours are not. Example: 3,725,000 ms gives 1 h, 62
   * min mod 60 = 2 and 3725 s mod 60 = 5, so "01:02:05"; 90,000 ms gives "01:30"; 90,000,000 ms
   * gives "25:00:00".
   */
  private String formatTime(long timeMillis) {
    String display;

    if (TimeUnit.MILLISECONDS.toHours(timeMillis) > 0) {
      display = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(timeMillis),
          TimeUnit.MILLISECONDS.toMinutes(timeMillis) % TimeUnit.HOURS.toMinutes(1),
          TimeUnit.MILLISECONDS.toSeconds(timeMillis) % TimeUnit.MINUTES.toSeconds(1));
    } else {
      display = String.format("%02d:%02d",
          TimeUnit.MILLISECONDS.toMinutes(timeMillis) % TimeUnit.HOURS.toMinutes(1),
          TimeUnit.MILLISECONDS.toSeconds(timeMillis) % TimeUnit.MINUTES.toSeconds(1));
    }

    return display;
  }

  public void showTimer(long timeMillis) {
    // Zero or a negative time shows the plain slow-mode label instead of a countdown.
    if (timeMillis > 0) {
      timeText.setText(formatTime(timeMillis));
    } else {
      timeText.setText(R.string.slow_mode);
    }

    setVisibility(VISIBLE);
  }

  public void hideTimer() {
    setVisibility(GONE);
  }

}
