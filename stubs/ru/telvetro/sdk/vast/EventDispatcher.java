// Stands in for the missing part of the video-ad SDK (ru.telvetro.sdk): sends the VAST tracker
// requests. Each is kept in the SDK's database (DatabaseHelper's Requests) until it reaches its
// server, so requests made while offline go out with the next one.
package ru.telvetro.sdk.vast;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import ru.telvetro.sdk.AdSdk;
import ru.telvetro.sdk.core.ads.database.DatabaseHelper;

public class EventDispatcher {
    private static EventDispatcher instance;

    private final Context context;
    private final DatabaseHelper database;
    private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "vast-trackers");
        thread.setDaemon(true);
        return thread;
    });

    private EventDispatcher(Context context) {
        this.context = context;
        database = new DatabaseHelper(context);
    }

    public static synchronized EventDispatcher getInstance() {
        if (instance == null || instance.context != AdSdk.getContext()) {
            instance = new EventDispatcher(AdSdk.getContext());
        }
        return instance;
    }

    /** Keeps the tracker request of an event and sends those waiting, oldest first, in the background. */
    public void dispatch(String event, String url) {
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("url", url);
        database.getWritableDatabase().insert("Requests", null, values);
        sender.execute(this::sendWaiting);
    }

    private void sendWaiting() {
        SQLiteDatabase db = database.getWritableDatabase();
        try (Cursor cursor = db.query("Requests", new String[]{"_id", "url"}, null, null, null, null, "time, _id")) {
            while (cursor.moveToNext()) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(cursor.getString(1)).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.getResponseCode();
                    connection.disconnect();
                } catch (IOException e) {
                    // The server is out of reach: this and the later ones wait for the next event.
                    return;
                }
                db.delete("Requests", "_id = ?", new String[]{String.valueOf(cursor.getLong(0))});
            }
        }
    }
}
