package com.app.services.playback;

/**
 * A player DelegatingPlayer may route a source to: supportsExtension tells whether it takes files with
 * the given extension.
 */
public interface CachablePlayer extends Player2 {
    boolean supportsExtension(String extension);
}
