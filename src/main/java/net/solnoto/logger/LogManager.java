/*
 * Buffers events in the database and uploads them in batches through a LogSender. logEvent stores
 * each event with a background InsertTask. When batching is on, the count reaches the threshold
 * and the sender is connected, it starts a ReadTask that turns every stored row into one JSON
 * array for the sender. The sender answers through onValue: 1 starts a DeleteTask for rows up to
 * the last id read, and 0 only ends the attempt. sendState stays 1 from the read until that answer
 * or the delete completes, so no second upload overlaps.
 */
package net.solnoto.logger;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import net.solnoto.callbacks.IntListener;
import net.solnoto.device.DeviceIdStore;
import net.solnoto.logger.device.EventFormatter;
import unnamed.fix;

public class LogManager implements IntListener {

	private LogSender sender;
	private LogDatabaseHelper dbHelper;

	private boolean batching;
	private Context context;
	private String appId;
	private String versionApp;

	private int sendState = 0;
	/**
	 * Starts at -1, so with a threshold of 100 the first check passes on the 101st event, unless a
	 * ReadTask has already replaced it with the stored row count.
	 */
	private int eventCount = -1;
	/**
	 * Id of the last row read; deleting up to it keeps events that were inserted while the upload
	 * was in flight.
	 */
	private int lastItemId = -1;
	private int batchThreshold;

	/**
	 * Creates log manger with specific context and event sender
	 * @param context context
	 * @param logSender event sender
	 */
	LogManager(Context context, LogSender logSender, String appId, String versionApp, String dbName) {
		super();
		batching = false;
		batchThreshold = 100;
		this .context = context;
		this .appId = appId;
		this .versionApp = versionApp;
		sender = logSender;
		sender.onResult(this);
		dbHelper = new LogDatabaseHelper(this .context, dbName);
	}

	@Override
	public void onValue(int value) {
		if (value == 0) {
			sendState = 0;
		} else if (value == 1) {
			new DeleteTask(dbHelper).execute(lastItemId);
		}
	}

	public void logEvent(String category, String action, String params) {
		if (dbHelper == null) {
			return;
		}
		new InsertTask(category, action, params).execute(dbHelper);
		++eventCount;
		if (sendState == 1) {
			return;
		}
		if (isBatching() && eventCount >= batchThreshold && sender.isConnected()) {
			sendState = 1;
			new ReadTask().execute(dbHelper);
		}
	}

	public void trySend() {
		if (sendState == 1) {
			return;
		}
		if (sender.isConnected()) {
			sendState = 1;
			new ReadTask(true).execute(dbHelper);
		}
	}

	public boolean isBatching() {
		return batching;
	}

	public void enableBatching(int batchSize) {
		batching = true;
		batchThreshold = batchSize;
		trySend();
	}

	public void disableBatching() {
		batching = false;
		batchThreshold = 100;
	}

	private class InsertTask extends AsyncTask<LogDatabaseHelper, Void, Void> {

		private String category;
		private String message;
		private String params;

		public InsertTask(String category, String message, String params) {
			this .category = category;
			this .message = message;
			this .params = params;
		}

		@Override
		protected Void doInBackground(LogDatabaseHelper... dbHelper) {
			return insert(dbHelper);
		}

		protected Void insert(LogDatabaseHelper... dbHelper) {
			dbHelper[0].insertEvent(category, message, params);
			Cursor data = dbHelper[0].queryEvents();
			// Keep only the newest 200 stored events
			if (data.getCount() > 200) {
				// The cursor starts before the first row, so moving by count minus 200 lands on
				// row number count minus 200: with 205 rows it moves 5 to the fifth row, and
				// deleting ids up to that one leaves 200.
				data.move(data.getCount() - 200);
				LogManager.this.dbHelper.deleteEventsUpTo(data.getInt(data.getColumnIndex("_id")));
			}
			data.close();
			fix.a();
			return null;
		}
	}

	private class ReadTask extends AsyncTask<LogDatabaseHelper, Void, JSONArray> {

		boolean force = false;

		ReadTask(boolean force) {
			this .force = force;
		}

		ReadTask() {}

		@Override
		protected JSONArray doInBackground(LogDatabaseHelper... dbHelper) {
			return readEvents(dbHelper);
		}

		@Override
		protected void onPostExecute(JSONArray jsonArray) {
			onRead(jsonArray);
		}

		protected JSONArray readEvents(LogDatabaseHelper... dbHelper) {
			Cursor cursor = dbHelper[0].queryEvents();
			eventCount = cursor.getCount();
			// Below the threshold a non-forced read returns null, which onRead turns into a reset
			// of sendState.
			if (eventCount < batchThreshold && !force) {
				cursor.close();
				return null;
			}
			JSONArray events = new JSONArray();
			try {
				if (cursor.moveToFirst()) {
					do {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("category", cursor.getString(cursor.getColumnIndex("category")));
						jsonObject.put("action", cursor.getString(cursor.getColumnIndex("message")));
						int columnIndex = cursor.getColumnIndex("params");
						if (!cursor.isNull(columnIndex)) {
							String dataString = cursor.getString(columnIndex);
							// Params that are not valid JSON throw here, and the catch below drops
							// the whole batch by returning null.
							JSONObject data = new JSONObject(dataString);
							Iterator<String> keys = data.keys();
							while (keys.hasNext()) {
								String key = keys.next();
								try {
									// Each params key becomes its own field named param plus the
									// encoded key; a key whose value lookup throws is skipped on
									// its own.
									jsonObject.put(String.format("%s%s", "param", EventFormatter.encode(key)), data.getString(key));
								} catch (JSONException e) {

								}
							}
						}
						long eventTimestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
						// The same timestamp goes out twice: event_date with milliseconds and
						// zone, timestamp only to the second.
						jsonObject.put("event_date", EventFormatter.format(eventTimestamp, "yyyy-MM-dd HH:mm:ss.SSS Z"));
						jsonObject.put("timestamp", EventFormatter.format(eventTimestamp, "yyyy-MM-dd HH:mm:ss"));
						jsonObject.put("versionApp", versionApp);
						jsonObject.put("appId", appId);
						jsonObject.put("userId", DeviceIdStore.getIdentifier(context));
						events.put(jsonObject);
					} while (cursor.moveToNext());
				}
				if (cursor.moveToLast()) {
					lastItemId = cursor.getInt(cursor.getColumnIndex("_id"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			} finally {
				cursor.close();
			}
			return events;
		}

		protected void onRead(JSONArray jsonArray) {
			if (jsonArray != null) {
				sender.send(jsonArray.toString());

				String sLastRead = "Last item id " + String.valueOf(lastItemId);
				fix.a();

				String sAllData = "All data " + jsonArray.toString();
				fix.a();

			} else {
				sendState = 0;
			}
		}
	}

	private class DeleteTask extends AsyncTask<Integer, Void, Integer> {

		private LogDatabaseHelper helper;

		DeleteTask(LogDatabaseHelper helper) {
			this .helper = helper;
		}

		@Override
		protected Integer doInBackground(Integer... id) {
			return deleteEvents(id);
		}

		@Override
		protected void onPostExecute(Integer deleted) {
			onDeleted(deleted);
		}

		protected Integer deleteEvents(Integer... id) {
			// deleteEventsUpTo returns -1 on failure and 0 when no rows match; both count as not
			// deleted.
			if (helper.deleteEventsUpTo(id[0]) > 0) {
				return 1;
			}
			return 0;
		}

		protected void onDeleted(Integer deleted) {
			super.onPostExecute(deleted);
			if (deleted == 1) {
				eventCount = 0;
				fix.a();
			}
			// sendState returns to idle whether or not rows were removed, so after a failed delete
			// the same rows are sent again.
			sendState = 0;
		}
	}

}
