/*
 * Reads and adds rows of the sort table through its own database helper; findAll orders by id,
 * which grows with each insert.
 */
package com.sytatec.commemorationday.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sytatec.commemorationday.bean.SortEntity;

import java.util.ArrayList;
import java.util.List;

/** Stores the categories, in the order they were added. */
public class SortRepository {
    private CommemorationDayDatabase database;

    public SortRepository(Context context) {
        database = new CommemorationDayDatabase(context);
    }

    public List<SortEntity> findAll() {
        List<SortEntity> sorts = new ArrayList<>();
        Cursor cursor = database.getReadableDatabase().query(CommemorationDayDatabase.SORT_TABLE,
                new String[]{"id", "name"}, null, null, null, null, "id");
        // An empty table gives an empty list, never null.
        while (cursor.moveToNext()) {
            sorts.add(new SortEntity(cursor.getLong(0), cursor.getString(1)));
        }
        cursor.close();
        return sorts;
    }

    public boolean insert(SortEntity sort) {
        ContentValues values = new ContentValues();
        values.put("name", sort.getName());
        // Only the name is written and SQLite assigns the id, which the entity passed in never
        // receives; a repeated name makes a second row.
        return database.getWritableDatabase().insert(CommemorationDayDatabase.SORT_TABLE, null, values) != -1;
    }
}
