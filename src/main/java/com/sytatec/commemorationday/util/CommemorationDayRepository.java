/*
 * Turns a day into ContentValues through toValues and writes it with insert or update on the
 * commemoration_day table, returning the outcome as a boolean rather than throwing.
 */
package com.sytatec.commemorationday.util;

import android.content.ContentValues;
import android.content.Context;

import com.sytatec.commemorationday.bean.CommemorationDayEntity;

/** Stores the commemoration days; each call is true only when the row was written. */
public class CommemorationDayRepository {
    private CommemorationDayDatabase database;

    public CommemorationDayRepository(Context context) {
        database = new CommemorationDayDatabase(context);
    }

    /** Inserts a new day and gives the entity its row id. */
    public boolean insert(CommemorationDayEntity entity) {
        long id = database.getWritableDatabase().insert(CommemorationDayDatabase.DAY_TABLE, null, toValues(entity));
        // SQLiteDatabase.insert gives -1 on failure, and the entity's id is then left as it was.
        if (id == -1) {
            return false;
        }
        entity.setId(id);
        return true;
    }

    public boolean update(CommemorationDayEntity entity) {
        // Only a change of exactly one row counts; a null id becomes the text null, matches no row
        // and gives false.
        return database.getWritableDatabase().update(CommemorationDayDatabase.DAY_TABLE, toValues(entity), "id = ?",
                new String[]{String.valueOf(entity.getId())}) == 1;
    }

    private ContentValues toValues(CommemorationDayEntity entity) {
        // The id is never written: insert lets SQLite assign it, and update uses it only in the
        // where clause.
        ContentValues values = new ContentValues();
        values.put("create_time", entity.getCreateTime());
        values.put("lunar", entity.isLunar());
        values.put("title", entity.getTitle());
        values.put("text", entity.getText());
        values.put("sort", entity.getSort());
        values.put("date", entity.getDate().getTime());
        values.put("image_path", entity.getImagePath());
        values.put("remind", entity.isRemind());
        values.put("remind_time_millis", entity.getRemindTimeMillis());
        values.put("repeat_index", entity.getRepeatIndex());
        return values;
    }
}
