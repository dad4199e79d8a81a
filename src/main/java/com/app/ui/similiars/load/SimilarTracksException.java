package com.app.ui.similiars.load;

public class SimilarTracksException extends Exception {

    // 1: server or I/O error, 2: no network, 3: bad response or unexpected error
    private int errorCode;

    /**
     * The loader only ever passes 1, 2 or 3 here.
     */
    public SimilarTracksException(int type) {
        this.errorCode = type;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
