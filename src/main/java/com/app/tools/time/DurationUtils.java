/*
 * Static helpers that turn second or millisecond counts into clock text and percentages, parse
 * clock text back to seconds, and parse ISO 8601 duration strings into an IsoDuration. The
 * duration regex is assembled and compiled once in the static block, and parseIsoDuration reads
 * its numbered groups.
 */
package com.app.tools.time;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utils for time interval formatting
 * TODO {@link DurationUtils#parseIsoDuration(String)} ignores the seconds fraction
 */
public class DurationUtils {

    private static final Pattern ISO_DURATION_PATTERN;

    /**
     * Non-positive input gives "00:00". Hours wrap at 24, so 3725 gives "1:02:05" and 90061 (one
     * day plus 3661) gives "1:01:01".
     */
    public static String formatClock(long sec) {
        String clock = "00:00";
        if (sec > 0) {
            int s = (int) (sec % 60);
            int m = (int) (sec / 60 % 60);
            int h = (int) (sec / 60 / 60 % 24);
            clock = String.format(Locale.getDefault(), "%02d:%02d", m, s);
            if (h > 0) {
                clock = String.format(Locale.getDefault(), "%d:%02d:%02d", h, m, s);
            }
        }
        return clock;
    }

    /**
     * Hours are not wrapped and minutes are not padded: 3725000 ms gives "1:2:05" and 65000 ms
     * gives "1:05".
     */
    public static String formatDuration(long durationMs) {
        StringBuilder outString = new StringBuilder(10);
        int hours = (int) (durationMs / (1000 * 60 * 60));
        int minutes = (int) (durationMs / (1000 * 60) % 60);
        int seconds = (int) (durationMs / 1000 % 60);
        if (hours > 0) {
            outString.append(hours);
            outString.append(":");
        }
        outString.append(minutes);
        outString.append(":");
        if (seconds < 10) {
            outString.append("0");
            outString.append(seconds);
        } else
            outString.append(seconds);
        return outString.toString();
    }

    /**
     * Example: 25 percent of 10000 ms is 2.5 s, truncated to 2, returned as 2000.
     */
    public static int scaleMillis(int percent, long totalLength) {
        double seconds = (double) totalLength / 1000;
        double rewindSeconds = (double) percent / 100 * seconds;
        // truncated to whole seconds before converting back to milliseconds
        return (int) rewindSeconds * 1000;
    }

    /**
     * Example: 4500 of 10000 ms becomes 4 / 10 * 100 = 40. A total under 1000 ms divides by zero,
     * so the cast yields Integer.MAX_VALUE, or 0 when the position is also under 1000.
     */
    public static int percentage(long currentPosition, long totalLength) {
        // positions are cut to whole seconds before dividing
        double progress = (double) (currentPosition / 1000) / (double) (totalLength / 1000) * 100;
        return (int) progress;
    }

    /**
     * Accepts "m:s" or "h:m:s", so "1:02:05" gives 3725. Null, any other part count, or a
     * non-numeric part gives 0.
     */
    public static Long parseClock(String clock) {
        Long seconds = 0L;
        if (clock != null) {
            String[] parts = clock.split(":");
            try {
                if (parts.length == 2) {
                    seconds = Long.valueOf(parts[0]) * 60 + Long.valueOf(parts[1]);
                } else if (parts.length == 3) {
                    seconds = Long.valueOf(parts[0]) * 60 * 60 + Long.valueOf(parts[1]) * 60 + Long.valueOf(parts[2]);
                }
            } catch (NumberFormatException e) {
                // ignored
            }
        }
        return seconds;
    }

    public static IsoDuration parseIsoDuration(String s) throws IllegalArgumentException {
        Matcher matcher = ISO_DURATION_PATTERN.matcher(s);
        // The whole string must match, and a time section (group 6) that is just "T" is rejected.
        if (matcher.matches() && !"T".equals(matcher.group(6))) {
            boolean negative = "-".equals(matcher.group(1));
            String years = matcher.group(2);
            String months = matcher.group(3);
            String weeks = matcher.group(4);
            String days = matcher.group(5);
            String hours = matcher.group(7);
            String minutes = matcher.group(8);
            String seconds = matcher.group(9);
            // A bare "P" matches the pattern but carries no component, so it is rejected too.
            // "-P1Y2DT3H" yields negative, years 1, days 2, hours 3 and the rest null.
            if (years == null && months == null && weeks == null && days == null &&
                    hours == null && minutes == null && seconds == null) {
                throw new IllegalArgumentException(s + " is not a ISO 8601 duration format");
            } else {
                return new IsoDuration.IsoDurationBuilder()
                        .setNegative(negative)
                        .setYears(parseIntOrNull(years))
                        .setMonths(parseIntOrNull(months))
                        .setWeeks(parseIntOrNull(weeks))
                        .setDays(parseIntOrNull(days))
                        .setHours(parseIntOrNull(hours))
                        .setMinutes(parseIntOrNull(minutes))
                        .setSeconds(parseIntOrNull(seconds))
                        .build();
            }
        } else {
            throw new IllegalArgumentException(s + " is not a ISO 8601 duration format");
        }
    }

    /**
     * A value outside int range, such as "99999999999", fails to parse and becomes null, the same
     * as an absent group.
     */
    private static Integer parseIntOrNull(String integer) {
        if (integer != null && integer.length() != 0) {
            try {
                return Integer.parseInt(integer);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    static {
        //P(1Y)(1M)(1W)(1D)(T(1H)(1M)(1S)?)?
        String negative = "([-+]?)";
        // Groups are numbered by opening parenthesis: 1 is the sign, 2 to 5 are years to days, 6
        // is the whole time part, 7 to 9 are hours to seconds, and 10 is the seconds fraction.
        String times = "([-+]?[0-9]+)";
        String fractional = "(?:[.,]([0-9]{0,9}))?";
        String years = times + 'Y';
        String months = times + 'M';
        String weeks = times + 'W';
        String days = times + 'D';
        String date = "P(?:" + years + ")?(?:" + months + ")?(?:" + weeks + ")?(?:" + days + ")?";
        String hours = times + 'H';
        String minutes = times + 'M';
        String seconds = times + fractional + 'S';
        String time = "(T(?:" + hours + ")?(?:" + minutes + ")?(?:" + seconds + ")?)?";
        ISO_DURATION_PATTERN = Pattern.compile(negative + date + time, Pattern.CASE_INSENSITIVE);
    }

}
