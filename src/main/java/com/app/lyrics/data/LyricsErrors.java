package com.app.lyrics.data;

/**
 * Why lyrics could not be loaded. The codes are the ones the lyrics view and ApiErrors show.
 */
public class LyricsErrors {
    public static final int NETWORK = 1;
    public static final int SERVER = 2;
    public static final int UNKNOWN = 3;

    private LyricsErrors() {
    }

    public static class LoadException extends Exception {
        private final int code;

        public LoadException(int code) {
            super("lyrics load failed: " + code);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
