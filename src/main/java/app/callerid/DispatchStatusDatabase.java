/*
 * Keeps a dispatch status per row id in a one-table SQLite database. Callers insert a status for a
 * row id, later update or delete it by that id, and read it back through getStatus. Statuses are
 * stored shifted down by one and mapped back to named constants on read. Every method opens the
 * database itself, closes it before returning, and treats a row id of -1 as no row.
 */
package app.callerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public final class DispatchStatusDatabase extends SQLiteOpenHelper {
    public DispatchStatusDatabase(Context context) {
        // Version 1 with no cursor factory; the file name is fixed, so all instances share one
        // database file.
        super(context, "service_dispatch_events.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // row_id has no unique constraint, so repeated inserts for one id leave several rows.
        db.execSQL("create table service_dispatch_statuses(_id integer primary key autoincrement, dispatch_status integer not null, row_id integer not null);");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * NO_STATUS is never stored and a row id of -1 is ignored; SQLite errors are swallowed silently.
     */
    public void insertStatus(long rowId, int status) {
        if (status == StateValues.NO_STATUS || rowId == -1L)
            return;
        try {
            // Shifted down by one to match the codes getStatus reads: a status of 3 is stored as
            // 2, which reads back as COMPLETED.
            int storedStatus = status - 1;

            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("row_id", Long.valueOf(rowId));
            values.put("dispatch_status", Integer.valueOf(storedStatus));
            db.insert("service_dispatch_statuses", null, values);
            db.close();
        } catch (SQLiteException e) {
        }
    }

    /**
     * Changes the status stored for the row id.
     */
    public void updateStatus(long rowId, int status) {
        // Unlike insertStatus this does not skip NO_STATUS, so that value is written shifted like
        // any other.
        if (rowId == -1L)
            return;
        try {
            int storedStatus = status - 1;
            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put("row_id", Long.valueOf(rowId));
            values.put("dispatch_status", Integer.valueOf(storedStatus));
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("row_id=");
            stringBuilder.append(rowId);
            // Touches every row carrying this row id; when none exists nothing is inserted and the
            // call changes nothing.
            db.update("service_dispatch_statuses", values, stringBuilder.toString(), null);
            db.close();
        } catch (SQLiteException e) {
        }
    }

    public void deleteStatus(long rowId) {
        if (rowId == -1L)
            return;
        try {
            SQLiteDatabase db = getWritableDatabase();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("row_id=");
            stringBuilder.append(rowId);
            // Removes all rows for this id, including duplicates left by repeated inserts.
            db.delete("service_dispatch_statuses", stringBuilder.toString(), null);
            db.close();
            return;
        } catch (SQLiteException e) {
        }
    }

    /**
     * Returns NO_STATUS whenever there is no usable stored value: id -1, open failure, no row, or an
     * unknown code.
     */
    public int getStatus(long rowId) {
        int status = StateValues.NO_STATUS;
        if (rowId == -1L)
            return status;
        SQLiteDatabase db;
        try {
            db = getReadableDatabase();
        } catch (SQLiteException e) {
            return status;
        }
        String[] selectionArgs = new String[1];
        selectionArgs[0] = String.valueOf(rowId);
        // The id is passed as a bound parameter here, whereas the update and delete paths build
        // the where clause by concatenation.
        String query = "SELECT " + "dispatch_status" + " FROM " + "service_dispatch_statuses" + " WHERE " + "row_id" + " = ?";
        Cursor cursor = db.rawQuery(query, selectionArgs);
        if (cursor == null)
            return status;
        try {
            // With duplicate rows for one id, only the first row returned is read.
            cursor.moveToFirst();
        } catch (Exception e) {
            cursor.close();
            db.close();
            return status;
        }
        if ((cursor == null) || (cursor.getCount() == 0)) {
            cursor.close();
            db.close();
            return status;
        }
        int storedStatus;
        try {
            storedStatus = cursor.getInt(cursor.getColumnIndex("dispatch_status"));
        } catch (CursorIndexOutOfBoundsException e) {
            cursor.close();
            db.close();
            return status;
        }
        db.close();
        cursor.close();

        // stored values are the status constants shifted down by one
        switch (storedStatus) {
            case 0:
                status = StateValues.PENDING;
                break;
            case 1:
                status = StateValues.IN_PROGRESS;
                break;
            case 2:
                status = StateValues.COMPLETED;
                break;
            case 3:
                status = StateValues.FAILED;
                break;
            // Any stored code outside 0 to 3 falls back to NO_STATUS.
            default:
                status = StateValues.NO_STATUS;
                break;
        }
        return status;
    }
}
