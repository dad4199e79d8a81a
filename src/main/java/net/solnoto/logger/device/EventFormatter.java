package net.solnoto.logger.device;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the fields of a logged event for sending: parameter names are URL-encoded and times are
 * written with the given date pattern.
 */
public final class EventFormatter {

    private EventFormatter() {
    }

    public static String encode(String key) {
        try {
            return URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return key;
        }
    }

    public static String format(long timestamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(timestamp));
    }
}
