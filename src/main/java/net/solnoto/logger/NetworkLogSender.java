/*
 * Uploads a batch of events as one HTTP POST to a fixed URL and tells every registered IntListener
 * the outcome. send starts a SendTask. Its background step posts the body, and its completion on
 * the main thread calls notifyListeners with 1 when the server answered 200, or with 0 for any
 * other code or an exception. isConnected reads the active network from ConnectivityManager and
 * needs setContext to have been called first.
 */
package net.solnoto.logger;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import net.solnoto.callbacks.IntListener;
import unnamed.fix;

public class NetworkLogSender extends LogSender {

	private String url = "";

	/**
	 * Creates http sender for specific url address
	 * @param url address to send logs
	 */
	public NetworkLogSender(String url) {
		super();
		this .url = url;
	}

	@Override
	public boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null) {
			return false;
		}
		NetworkInfo.State networkState = activeNetwork.getState();
		return networkState == NetworkInfo.State.CONNECTED || networkState == NetworkInfo.State.CONNECTING;
	}

	@Override
	void send(String data) {
		new SendTask().execute(url, data);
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

	class SendTask extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... urls) {
			return postData(urls);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			onSendResult(result);
		}

		protected Boolean postData(String... requests) {
			Boolean result = false;
			try {
				// The varargs are positional: index 0 is the URL and index 1 the body, matching
				// the order send passes them in.
				boolean postResult = post(requests[0], requests[1]);
				String res = "Result " + postResult;
				fix.a();
				return postResult;
			} catch (IOException e) {
				e.printStackTrace();
				result = false;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onSendResult(Boolean data) {
			super.onPostExecute(data);
			notifyListeners(data ? 1 : 0);
		}
	}

	private boolean post(String url, String content) throws IOException {
		URL object = new URL(url);
		// The connection is wrapped by Firebase Performance so the request is measured; both
		// timeouts are 100000 ms, that is 100 seconds.
		HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(object.openConnection());
		connection.setReadTimeout(100000);
		connection.setConnectTimeout(100000);
		connection.setDoInput(true);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestProperty("Content-Type", "text/plain;charset=UTF-8");
		connection.connect();
		DataOutputStream output = new DataOutputStream(connection.getOutputStream());
		output.write(content.getBytes("UTF-8"));
		int HttpResultCode = connection.getResponseCode();
		output.flush();
		output.close();
		// Only exactly 200 counts as success: a 201 or 204 reports 0, and LogManager then keeps
		// the rows stored.
		return HttpResultCode == 200;
	}
}
