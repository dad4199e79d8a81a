package com.solnoto.timer.presentation.view;

import java.util.Locale;

/**
 * Timer times in seconds to and from text: "m:ss", or "h:mm:ss" from an hour on. A bare number is
 * read as minutes; text that is no time gives 0.
 */
public class TimeFormatter {

    public String format(int seconds) {
        int s = Math.max(seconds, 0);
        if (s >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
        }
        return String.format(Locale.US, "%d:%02d", s / 60, s % 60);
    }

    public int parse(String text) {
        String[] parts = text.trim().split(":");
        try {
            if (parts.length == 1) {
                return Integer.parseInt(parts[0]) * 60;
            }
            int seconds = 0;
            for (String part : parts) {
                seconds = seconds * 60 + Integer.parseInt(part);
            }
            return parts.length <= 3 ? seconds : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
