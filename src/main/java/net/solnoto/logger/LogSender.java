/*
 * Base for event uploaders: LogManager calls isConnected before reading a batch and send with the
 * JSON array string, and subclasses report outcomes to the IntListeners in listeners.
 */
package net.solnoto.logger;

import android.content.Context;

import java.util.ArrayList;

import net.solnoto.callbacks.IntListener;
import net.solnoto.callbacks.ObjectListener;

public abstract class LogSender implements ObjectListener {

	protected final ArrayList<IntListener> listeners = new ArrayList< >();

	protected Context context;

	public LogSender() {}

	abstract void send(String data);

	public abstract boolean isConnected();

	public void setContext(Context context) {
		this .context = context;
	}
}
