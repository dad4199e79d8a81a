/*
 * Forwards positive or negative outcomes to one listener held only weakly, so the notifier does
 * not keep it alive. If the listener was collected or never set, a notification is silently
 * dropped.
 */
package net.solnoto.mobile.ui.weak;

import java.lang.ref.WeakReference;

public class WeakActionNotifier implements ActionNotifier {

    /**
     * Null when no listener is set; the caller must keep the listener referenced elsewhere, or it
     * may vanish before a notification.
     */
    private WeakReference<ActionListener> listenerRef;

    @Override
    public void notifyPositive() {
        if (listenerRef != null) {
            ActionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onPositive();
            }
        }
    }

    @Override
    public void notifyNegative() {
        if (listenerRef != null) {
            ActionListener listener = listenerRef.get();
            if (listener != null) {
                listener.onNegative();
            }
        }
    }

    @Override
    public void setListener(ActionListener listener) {
        // A new listener replaces the old one, and null clears it.
        if (listener != null)
            this.listenerRef = new WeakReference<>(listener);
        else
            this.listenerRef = null;
    }
}
