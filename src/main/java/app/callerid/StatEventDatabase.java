/*
 * Queues analytics event strings in a one-table SQLite database keyed by an autoincrement id.
 * Callers insert an event and keep its id, list ids with getAllIds, read each event and delete it
 * by id. Each method opens the database and closes it before returning; a failure to open is
 * caught and reported as -1 or null.
 */
package app.callerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class StatEventDatabase extends SQLiteOpenHelper {

    public StatEventDatabase(Context context) {
        super(context, "stat_events.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table stat_events(_id integer primary key autoincrement, event text not null);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    public long insertEvent(String event) {
        try {
            ContentValues values = new ContentValues();
            values.put("event", event);
            SQLiteDatabase db = getWritableDatabase();
            // db.insert itself returns -1 when the row cannot be written, so callers see -1 both
            // for that and for a caught exception.
            long rowId = db.insert("stat_events", null, values);
            close();
            return rowId;
        } catch (SQLiteException e) {
        }

        close();
        return -1;
    }

    public void deleteEvent(long id) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            // Deletes by the autoincrement _id, not by event text.
            db.delete("stat_events", "_id = " + id, null);
            close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Returns null when the id has no row.
     */
    public String getEvent(long id) {
        String event = null;
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            return event;
        }
        Cursor cursor = db.rawQuery("select event from stat_events where _id = ?", new String[]{String.valueOf(id)});
        // On an empty cursor this returns false and getString below throws, which is how a missing
        // id becomes null.
        cursor.moveToFirst();
        try {
            event = cursor.getString(0);
        } catch (CursorIndexOutOfBoundsException e) {
            cursor.close();
            close();
            return event;
        }
        cursor.close();
        close();
        return event;
    }

    public long[] getAllIds() {
        long[] ids = null;
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            return ids;
        }
        Cursor cursor = db.rawQuery("select _id from stat_events", null);
        // Returns null, not an empty array, when the table has no rows or the database cannot be
        // opened.
        if (cursor.moveToFirst()) {
            ids = new long[cursor.getCount()];
            int i = 0;
            for (; ; i++) {
                // Ids come in the order the cursor returns them; the loop stops once moveToNext
                // reports no further row.
                ids[i] = cursor.getLong(cursor.getColumnIndex("_id"));
                if (!cursor.moveToNext())
                    break;
            }
        }
        cursor.close();
        db.close();
        return ids;
    }
}
