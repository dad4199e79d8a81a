/*
 * Unchecked exception that carries nothing but an integer code, which callers read back with
 * getCode.
 */
package com.app.playlist_detail;

public class PlaylistException extends RuntimeException {
    
    private final int code;
    
    public PlaylistException(int code) {
        this.code = code;
    }
    
    public int getCode() {
        return code;
    }
    
}
