/*
 * Creates and opens a local SQLite database whose single Requests table stores a time and a URL
 * per row, with an autoincrement key. The version constant decides when onUpgrade runs.
 */
package ru.telvetro.sdk.core.ads.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper
{
    private static final String DATABASE_NAME = "digitalboxdb";

    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context)
    {
        // A null cursor factory gives the default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database)
    {
        database.execSQL("create table " +
                "Requests" + "( " +
                "_id" + " integer primary key AUTOINCREMENT," +
                "time" + " integer not null, " +
                "url" + " text not null" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Any version change drops the table and rebuilds it empty, so every stored request is
        // lost.
        db.execSQL("DROP TABLE IF EXISTS " + "Requests");
        onCreate(db);
    }
}
