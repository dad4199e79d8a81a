/*
 * Reads and writes a stored integer count of events.
 */
package digital.box.storage;

public interface EventCounter {

    int getEventCount();

    void setEventCount(int count);

}
