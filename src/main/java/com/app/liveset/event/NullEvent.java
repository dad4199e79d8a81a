/*
 * Event with no data that reports kind -1, apart from the positive codes of the other events.
 */
package com.app.liveset.event;

public class NullEvent implements Event {
    @Override
    public int getKind() {
        return -1;
    }
}
