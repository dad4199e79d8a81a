package com.app.api;

/**
 * Loads one page of a list ordered by time (the list its TimedCounter names) and publishes it as
 * Tracks, as the chart task does.
 */
public class TimedTrackListTask extends ChartTrackListTask {
}
