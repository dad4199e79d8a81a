/*
 * Joins event-count and time-counter storage into one store type.
 */
package digital.box.storage;

public interface CounterStore extends EventCounter, TimeCounter {

}
