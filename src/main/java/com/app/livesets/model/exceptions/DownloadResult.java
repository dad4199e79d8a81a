/*
 * Exception carrying one integer code, fixed at construction and read back through getCode.
 */
package com.app.livesets.model.exceptions;

public class DownloadResult extends Exception {
    private int code;

    public DownloadResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
