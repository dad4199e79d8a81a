package com.app.services.playback;

/**
 * A player DelegatingPlayer may route a source to: isEncrypted tells whether it takes files with
 * the given extension.
 */
public interface CachablePlayer extends Player2 {
    boolean isEncrypted(String extension);
}
