/*
 * Contract for the messages that TrackMessageAdapter converts to and from JSON, each tagged by an
 * integer type.
 */
package com.app.liveset.message;

public interface ServiceMessage {
    int getType();
}
