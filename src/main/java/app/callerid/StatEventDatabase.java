package app.callerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Queues stat event strings in SQLite, each under an autoincrement id.
 */
public final class StatEventDatabase extends SQLiteOpenHelper {

    public StatEventDatabase(Context paramContext) {
        super(paramContext, "stat_events.db", null, 1);
    }

    public void onCreate(SQLiteDatabase paramSQLiteDatabase) {
        paramSQLiteDatabase.execSQL("create table stat_events(_id integer primary key autoincrement, event text not null);");
    }

    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion) {
        // Upgrading only runs create again, which fails on an existing table; there is only one
        // version.
        onCreate(paramSQLiteDatabase);
    }

    /**
     * Returns the new row id, or -1 if the insert or the open fails.
     */
    public long insertEvent(String paramString) {
        try {
            ContentValues localContentValues = new ContentValues();
            localContentValues.put("event", paramString);
            SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
            long l = localSQLiteDatabase.insert("stat_events", null, localContentValues);
            close();
            return l;
        } catch (SQLiteException paramStringLocal) {
        }

        close();
        return -1;
    }

    public void deleteEvent(long paramLong) {
        try {
            SQLiteDatabase localSQLiteDatabase = getWritableDatabase();
            localSQLiteDatabase.delete("stat_events", "_id = " + paramLong, null);
            close();
        } catch (SQLiteException paramStringLocal) {
        }
    }

    /**
     * Returns null when the id has no row.
     */
    public String getEvent(long paramLong) {
        String str = null;
        SQLiteDatabase localSQLiteDatabase;
        try {
            localSQLiteDatabase = getReadableDatabase();
        } catch (SQLiteException localSQLiteException) {
            return str;
        }
        Cursor localCursor = localSQLiteDatabase.rawQuery("select event from stat_events where _id = ?", new String[]{String.valueOf(paramLong)});
        localCursor.moveToFirst();
        try {
            str = localCursor.getString(0);
        } catch (CursorIndexOutOfBoundsException localCursorIndexOutOfBoundsException) {
            localCursor.close();
            close();
            return str;
        }
        localCursor.close();
        close();
        return str;
    }

    /**
     * Returns null, not an empty array, when the table is empty or cannot be opened.
     */
    public long[] getAllIds() {
        long[] arrayOfLong = null;
        SQLiteDatabase localSQLiteDatabase;
        try {
            localSQLiteDatabase = getReadableDatabase();
        } catch (SQLiteException localSQLiteException) {
            return arrayOfLong;
        }
        Cursor localCursor = localSQLiteDatabase.rawQuery("select _id from stat_events", null);
        if (localCursor.moveToFirst()) {
            // The array is sized from the row count, so the loop fills exactly that many entries
            // before moveToNext returns false.
            arrayOfLong = new long[localCursor.getCount()];
            int i = 0;
            for (; ; i++) {
                arrayOfLong[i] = localCursor.getLong(localCursor.getColumnIndex("_id"));
                if (!localCursor.moveToNext())
                    break;
            }
        }
        localCursor.close();
        localSQLiteDatabase.close();
        return arrayOfLong;
    }
}
