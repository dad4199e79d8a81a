package com.app.api.token.error;

/**
 * No token could be had from the server.
 */
public class TokenException extends Exception {

    public TokenException(String message) {
        super(message);
    }
}
