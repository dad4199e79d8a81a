/*
 * Combines several gates into one that is open only while every inner gate is open, and marking it
 * passed marks each inner gate in turn.
 */
package digital.box.gate;

public class CompositeGate implements Gate {

    private final Gate[] gates;

    public CompositeGate(Gate... gates) {
        this.gates = gates;
    }

    @Override
    public boolean isOpen() {
        for (Gate gate : gates) {
            // Stops at the first closed gate, so later gates' isOpen side effects are skipped.
            if (!gate.isOpen()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void markPassed() {
        for (Gate gate : gates) {
            gate.markPassed();
        }
    }


}
