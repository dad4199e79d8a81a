/*
 * Abstracts reading the current time as a single long value.
 */
package digital.box.clock;

public interface Clock {

    long now();
}
