/*
 * Declares the client id and protocol version used to open monitoring sessions.
 */
package com.app.quality.prefs;

public interface ClientIdentity {
    String getClientId();
    String getProtocolVersion();
}
