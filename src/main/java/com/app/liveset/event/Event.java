/*
 * Common contract for events, each reporting an integer kind code.
 */
package com.app.liveset.event;

public interface Event {
    int getKind();
}
