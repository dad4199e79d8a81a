/*
 * Public entry point of the event logger. LoggerBuilder fills in a NoOpLogSender and the database
 * name default_logs when none are given. It then builds a Logger that gives its context to the
 * sender and creates the LogManager, to which every other method forwards.
 */
package net.solnoto.logger;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import net.solnoto.device.DeviceIdStore;

public class Logger implements net.solnoto.analytics.ActionLogger {

	private LogManager logManager;
	private LogSender sender;
	private Context context;

	public static class LoggerBuilder {

		private final Context context;
		private LogSender sender;
		private String dbName;
		private final String appId;
		private final String versionApp;
		private int batchSize;
		private boolean batchSizeSet;

		public LoggerBuilder(Context context, String appId, String versionApp) {
			this.context = context;
			this.appId = appId;
			this.versionApp = versionApp;

			batchSize = -1;
			batchSizeSet = false;
		}

		public LoggerBuilder withSender(LogSender sender) {
			this.sender = sender;
			return this;
		}

		public LoggerBuilder withDbName(String dbName) {
			if (dbName.isEmpty()) {
				throw new IllegalArgumentException("database name must not be empty");
			}
			this.dbName = dbName;
			return this;
		}

		public LoggerBuilder withBatchSize(int size) {
			batchSizeSet = true;
			batchSize = size;
			return this;
		}

		public Logger build() {
			if (sender == null) {
				sender = new NoOpLogSender();
			}

			if (dbName == null) {
				dbName = "default_logs";
			}

			Logger logger = new Logger(context, sender, appId, versionApp, dbName);

			// Batching stays off unless withBatchSize was called; such a logger only uploads after
			// setBatchSize, flush or stop.
			if (batchSizeSet) {
				logger.setBatchSize(batchSize);
			}

			return logger;
		}

	}

	private Logger(Context context, LogSender sender, String appId, String versionApp, String dbName) {
		this .context = context;
		this .sender = sender;

		// The context is set before the manager exists, so any later isConnected call on the
		// sender has it.
		this .sender.setContext(this .context);
		logManager = new LogManager(context, this .sender, appId, versionApp, dbName);
	}

	public void log(String category, String action) {
		Map<String, String> params = new HashMap< >();
		log(category, action, null);
	}

	/**
	 * Inserts event into logger database
	 * @param category category
	 * @param action action
	 */
	public void log(String category, String action, Map<String, String> param) {
		// Without params the event is stored with a null params column; otherwise the map becomes
		// one JSON object string whose keys are later sent as separate param fields.
		if (param == null) {
			logManager.logEvent(category, action, null);
			return;
		}

		JSONObject paramsJson = new JSONObject(param);
		logManager.logEvent(category, action, paramsJson.toString());
	}

	/**
	 * Sets batch size for logger
	 * @param batchSize batch size
	 */
	public void setBatchSize(int batchSize) {
		logManager.enableBatching(batchSize);
	}

	/**
	 * Sets the default batch size for logger and tries to send logs
	 */
	public void flush() {
		logManager.enableBatching(100);
	}

	public void start() {
		// Switching batching off means logEvent no longer uploads on its own; stored events wait
		// for flush, stop or setBatchSize.
		logManager.disableBatching();
	}

	public void stop() {
		// Forces an upload of everything stored, even below the threshold, if the sender reports a
		// connection.
		logManager.trySend();
	}

	public String getUserId() {
		return DeviceIdStore.getIdentifier(context);
	}

}
