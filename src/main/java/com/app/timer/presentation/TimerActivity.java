package com.app.timer.presentation;

import com.solnoto.timer.presentation.view.TestTimerActivity;

/**
 * The sleep timer screen the track menu opens: the timer library's screen (time entry, start,
 * pause / continue, add time, stop, time left). When the timer runs out, MainService pauses
 * playback.
 */
public class TimerActivity extends TestTimerActivity {
}
