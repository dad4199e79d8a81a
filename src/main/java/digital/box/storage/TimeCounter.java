/*
 * Reads and writes a stored long time value.
 */
package digital.box.storage;

public interface TimeCounter {

    void setTimeCounter(long time);

    long getTimeCounter();
}
