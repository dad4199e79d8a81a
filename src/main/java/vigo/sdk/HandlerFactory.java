package vigo.sdk;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.Player;

/**
 * Creates handlers bound to the main looper.
 */
public class HandlerFactory {
	/**
	 * The player argument is not used. The handler always posts to the main thread.
	 */
	public static Handler createMainHandler(final Player player) {
		return new Handler(Looper.getMainLooper());
	}
}
