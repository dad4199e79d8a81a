/*
 * Sender that never uploads: isConnected is always false, so LogManager never starts a read, and
 * send reports 0 at once.
 */
package net.solnoto.logger;

import net.solnoto.callbacks.IntListener;

public class NoOpLogSender extends LogSender {

	public NoOpLogSender() {
		super();
	}

	@Override
	public void onResult(IntListener listener) {
		listeners.add(listener);
	}

	public void notifyListeners(int result) {
		for (IntListener listener : listeners) {
			listener.onValue(result);
		}
	}

	@Override
	void send(String data) {
		notifyListeners(0);
	}

	@Override
	public boolean isConnected() {
		return false;
	}

}
