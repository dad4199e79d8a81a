/*
 * Decides whether an action may proceed, and records when it did.
 */
package digital.box.gate;

public interface Gate {

    boolean isOpen();

    void markPassed();
}
