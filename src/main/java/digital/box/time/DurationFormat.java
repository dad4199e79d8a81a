/*
 * Turns a count of seconds into clock-style text. Leading fields are dropped while they are zero:
 * hours in both forms, and minutes too in the short form.
 */
package digital.box.time;

import java.util.Locale;

public class DurationFormat {


  public static String formatTime(int secs) {
    int hours;
    int minutes;
    int seconds = secs % 60;
    secs /= 60;
    minutes = secs % 60;
    // Hours wrap at 24, so 90061 seconds becomes 1:01:01.
    hours = secs / 60 % 24;
    String _min_sec = String.format(Locale.getDefault(), "%01d:%02d", minutes, seconds);
    String _hou_min_sec = hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds) : _min_sec;

    return _hou_min_sec;
  }

  public static String formatShortTime(int secs) {
    int hours;
    int minutes;
    int seconds = secs % 60;
    secs /= 60;
    minutes = secs % 60;
    hours = secs / 60 % 24;
    String _sec = String.format(Locale.getDefault(), "%02d", seconds);
    // Examples: 5 seconds gives "05", and 65 gives "1:05".
    String _min_sec = minutes > 0 ? String.format(Locale.getDefault(), "%01d:%02d", minutes, seconds) : _sec;
    String _hou_min_sec = hours > 0 ? String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds) : _min_sec;

    return _hou_min_sec;
  }


}
