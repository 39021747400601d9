/*
 * Opens commemoration_day.db at version 1 and creates both tables on first open; each repository
 * builds its own helper on this same file.
 */
package com.sytatec.commemorationday.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one SQLite database: the days and their categories. */
public class CommemorationDayDatabase extends SQLiteOpenHelper {
    public static final String DAY_TABLE = "commemoration_day";
    public static final String SORT_TABLE = "sort";

    public CommemorationDayDatabase(Context context) {
        super(context, "commemoration_day.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dates and times are INTEGER milliseconds and the flags are INTEGER 0 or 1; these column
        // names must stay in step with the keys the repositories write.
        db.execSQL("CREATE TABLE " + DAY_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, create_time INTEGER,"
                + " lunar INTEGER, title TEXT, text TEXT, sort TEXT, date INTEGER, image_path TEXT, remind INTEGER,"
                + " remind_time_millis INTEGER, repeat_index INTEGER)");
        db.execSQL("CREATE TABLE " + SORT_TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
