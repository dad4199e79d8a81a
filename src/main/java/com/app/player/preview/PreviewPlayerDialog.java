/*
 * Bottom sheet that shows a preview track's title, artist, times, seek bar and play/pause control,
 * forwarding user actions to a Listener. States pushed into setState are cached, and the seek and
 * play/pause events hand that cached state back to the Listener. Showing the dialog fires
 * onPlayClicked, and cancelling it fires onDetachView.
 */
package com.app.player.preview;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.tools.time.DurationUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rumuz.app.R;

public class PreviewPlayerDialog extends BottomSheetDialog {
  private TextView trackText;
  private TextView artistText;
  private TextView currentTimeText;
  private TextView totalTimeText;
  private ProgressBar progressBar;
  private SeekBar seekBar;
  private ImageButton playPauseButton;
  /**
   * True while the user's finger is on the seek bar; during that time setState leaves the times
   * and progress alone so updates don't fight the drag.
   */
  private boolean isSeeking;
  private Listener listener;
  /**
   * The last state passed to setState. It is null until the first call, and the seek and button
   * handlers pass it to the Listener as it is.
   */
  private PreviewPlayerState state;

  private PreviewPlayerDialog(Context context, Listener listener) {
    super(context, R.style.PreviewPlayerStyle);
    this.listener = listener;
  }

  /**
   * The only way to build the dialog, since the constructor is private. setContentView also binds
   * the fields, so the layout must contain every id looked up there.
   */
  public static PreviewPlayerDialog create(Context context, Listener listener) {
    final PreviewPlayerDialog playerDialog = new PreviewPlayerDialog(context, listener);
    final View contentView = LayoutInflater.from(context).inflate(R.layout.preview_player, null);
    playerDialog.setContentView(contentView);

    playerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        listener.onPlayClicked();
      }
    });

    // Fires on cancel, such as a back press or an outside tap; a plain dismiss() does not trigger
    // a cancel listener.
    playerDialog.setOnCancelListener(dialog -> notifyCancel(listener, dialog));

    return playerDialog;
  }

  private static void notifyCancel(Listener listener, DialogInterface dialog) {
    listener.onDetachView();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    progressBar = (ProgressBar) view.findViewById(R.id.progress);
    seekBar = (SeekBar) view.findViewById(R.id.seekProgress);
    totalTimeText = (TextView) view.findViewById(R.id.tvTotalTime);
    currentTimeText = (TextView) view.findViewById(R.id.tvCurrentTime);
    artistText = (TextView) view.findViewById(R.id.text_artist_name);
    trackText = (TextView) view.findViewById(R.id.text_track_name);
    artistText.setSelected(true);
    trackText.setSelected(true);

    playPauseButton = (ImageButton) view.findViewById(R.id.button_play_pause);
    playPauseButton.setOnClickListener(this::onPlayPauseClicked);

    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress,
          boolean fromUser) {
        // Only user drags update the time label, scaling progress back to a time with the cached
        // maximum. The null check covers a drag that starts before any state has arrived.
        if (fromUser && PreviewPlayerDialog.this.state != null) {
          long currentTime = DurationUtils.scaleMillis(progress,
              PreviewPlayerDialog.this.state.maxTimeMills);
          currentTimeText.setText(DurationUtils.formatDuration(currentTime));
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        isSeeking = true;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        // The seek is sent only on release, so one drag produces one seek. It carries the cached
        // state, which may be null, and the presenter ignores a null state.
        isSeeking = false;
        listener.onSeekTo(seekBar.getProgress(), state);
      }
    });
  }

  private void onPlayPauseClicked(View view) {
    listener.onPlayPauseClicked(state);
  }

  public void setState(PreviewPlayerState state) {
    this.state = state;

    if (state.artistName != artistText.getText()) {
      artistText.setText(state.artistName);
    }

    if (state.trackTitle != trackText.getText()) {
      trackText.setText(state.trackTitle);
    }

    // While the user is dragging, the times and seek position stay as the user set them; the next
    // state after release resets them.
    if (!isSeeking) {
      totalTimeText.setText(DurationUtils.formatDuration(state.maxTimeMills));
      currentTimeText.setText(DurationUtils.formatDuration(state.currentTimeMills));
      seekBar.setProgress(state.progress);
    }

    // 0 is play, 1 is pause and 2 is busy. Any other value changes nothing here, leaving the
    // controls as the previous state left them.
    switch (state.playbackState) {
      case 0: // shows the play button
        playPauseButton.setImageResource(R.drawable.ic_player_play);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        seekBar.setEnabled(true);
        break;
      case 1: // shows the pause button
        playPauseButton.setImageResource(R.drawable.ic_player_pause);
        playPauseButton.setVisibility(View.VISIBLE);
        playPauseButton.setClickable(true);
        progressBar.setVisibility(View.INVISIBLE);
        seekBar.setEnabled(true);
        break;
      // The spinner replaces the button and the seek bar is disabled, so no seek or click can be
      // sent while busy.
      case 2: // shows the progress bar instead of the button
        playPauseButton.setVisibility(View.INVISIBLE);
        playPauseButton.setClickable(false);
        progressBar.setVisibility(View.VISIBLE);
        seekBar.setEnabled(false);
        break;
    }
  }

  public interface Listener {
    void onPlayClicked();

    void onSeekTo(int progress, PreviewPlayerState state);

    void onPlayPauseClicked(PreviewPlayerState state);

    void onDetachView();
  }

  public static class PreviewPlayerState {
    private final String trackTitle;
    private final String artistName;
    private final long currentTimeMills;
    private final long maxTimeMills;
    private final int progress;
    private final int playbackState;

    public PreviewPlayerState(String trackTitle, String artistName, long currentTimeMills,
        long maxTimeMills,
        int state) {
      this.trackTitle = trackTitle;
      this.artistName = artistName;
      this.currentTimeMills = currentTimeMills;
      this.maxTimeMills = maxTimeMills;

      // A time of -1 in either field marks it unknown and gives progress 0. Otherwise progress is
      // the whole-number percentage: 30000 of 120000 gives 25, and 119999 of 120000 rounds down to
      // 99.
      if (this.currentTimeMills != -1 && this.maxTimeMills != -1) {
        this.progress = (int) ((this.currentTimeMills * 100) / this.maxTimeMills);
      } else {
        this.progress = 0;
      }

      playbackState = state;
    }

    public int getPlaybackState() {
      return playbackState;
    }

    public long getMaxTimeMills() {
      return maxTimeMills;
    }

    @Override
    public String toString() {
      return "PreviewPlayerState{" +
          "mTrackTitle='" + trackTitle + '\'' +
          ", mArtistName='" + artistName + '\'' +
          ", mCurrentTimeMills=" + currentTimeMills +
          ", mMaxTimeMills=" + maxTimeMills +
          ", mProgress=" + progress +
          ", mPlaybackState=" + playbackState +
          '}';
    }
  }
}
