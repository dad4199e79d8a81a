/*
 * Two-outcome channel that forwards a positive or negative result to a single listener.
 */
package net.solnoto.mobile.ui.weak;

public interface ActionNotifier {

    public interface ActionListener {
        void onPositive();

        void onNegative();
    }

    void notifyPositive();

    void notifyNegative();

    void setListener(ActionListener listener);

}
