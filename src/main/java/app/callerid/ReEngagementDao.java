/*
 * Stores re-engagement clients in the SQLite table re_engagement_client and reads them back, with
 * the client name bound into the _id column. insert writes one client through a compiled statement
 * that is reused across calls. getAll and findById both build objects through fromCursor, and the
 * two delete methods remove every row or one row by key. Open-ended date ranges are stored as
 * NULL: a start of Long.MIN_VALUE or an end of Long.MAX_VALUE becomes NULL on write and turns back
 * into that value on read.
 */
package app.callerid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calldorado.android.db.cristian.ReEngagementClient;

import java.util.ArrayList;
import java.util.Date;

public class ReEngagementDao {

    /**
     * The full class name, used as the log tag.
     */
    private static final String TAG = ReEngagementDao.class.getName();

    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;

    public ReEngagementDao(SQLiteDatabase database) {
        this.database = database;
        insertStatement = database.compileStatement("insert into re_engagement_client (_id, deep_link, message, image, btn_bkg, btn_border, btn_text, start_date, end_date) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }

    public long insert(ReEngagementClient client) {
        Logger.debug(TAG, client.toString());
        insertStatement.clearBindings();
        // getName goes into _id and getPrefixPath into deep_link, so the id passed to findById and
        // deleteById matches the value getName returned at insert.
        insertStatement.bindString(1, client.getName());
        insertStatement.bindString(2, client.getPrefixPath());
        insertStatement.bindString(3, client.getMessage());
        byte[] bitmap = client.getBitmapAsByteArray();
        // An image that is null or has zero length is stored as NULL rather than as an empty blob,
        // and getBlob then returns null when the row is read.
        if (bitmap != null && bitmap.length > 0) {
            insertStatement.bindBlob(4, bitmap);
        } else {
            insertStatement.bindNull(4);
        }

        insertStatement.bindLong(5, client.getBtnBackgroundColor());
        insertStatement.bindLong(6, client.getBtnBorderColor());
        insertStatement.bindLong(7, client.getBtnTextColor());
        // For example, a start of new Date(Long.MIN_VALUE) is written as NULL, and fromCursor maps
        // that NULL back to Long.MIN_VALUE, so the value survives the round trip.
        if (client.getDateStart().getTime() == Long.MIN_VALUE) {
            insertStatement.bindNull(8);
        } else {
            insertStatement.bindLong(8, client.getDateStart().getTime());
        }

        if (client.getDateEnd().getTime() == Long.MAX_VALUE) {
            insertStatement.bindNull(9);
        } else {
            insertStatement.bindLong(9, client.getDateEnd().getTime());
        }
        return insertStatement.executeInsert();
    }

    public ArrayList getAll() {
        ArrayList<ReEngagementClient> clientList = new ArrayList<ReEngagementClient>();
        Cursor cursor = database.query("re_engagement_client", new String[]{
                        "_id", "deep_link", "message", "image", "btn_bkg", "btn_border", "btn_text", "start_date", "end_date"
                },
                null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                ReEngagementClient client = fromCursor(cursor);

                if (client != null) {
                    clientList.add(client);
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return clientList;
    }

    private ReEngagementClient fromCursor(Cursor cursor) {
        ReEngagementClient client = null;
        // Returns null only for a null cursor. Otherwise it reads the current row without moving
        // the cursor.
        if (cursor != null) {
            // Index 0 holds the start and index 1 the end, with NULL replaced by the same extreme
            // long values that insert turns into NULL.
            long[] dates = {
                    cursor.isNull(cursor.getColumnIndex("start_date")) ? Long.MIN_VALUE : cursor.getLong(cursor.getColumnIndex("start_date")),
                    cursor.isNull(cursor.getColumnIndex("end_date")) ? Long.MAX_VALUE : cursor.getLong(cursor.getColumnIndex("end_date"))
            };


            client = new ReEngagementClient(cursor.getString(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("deep_link")),
                    cursor.getString(cursor.getColumnIndex("message")),
                    cursor.getBlob(cursor.getColumnIndex("image")),
                    cursor.getInt(cursor.getColumnIndex("btn_bkg")),
                    cursor.getInt(cursor.getColumnIndex("btn_border")),
                    cursor.getInt(cursor.getColumnIndex("btn_text")),
                    new Date(dates[0]),
                    new Date(dates[1]));
        }
        return client;
    }

    public int deleteAll() {
        return database.delete("re_engagement_client", "1", null);
    }

    public ReEngagementClient findById(String id) {
        ReEngagementClient client;
        Cursor cursor = database.query("re_engagement_client", new String[]{
                        "_id", "deep_link", "message", "image", "btn_bkg", "btn_border", "btn_text", "start_date", "end_date"
                },
                "_id = ?", new String[]{id}, null, null, null, "1");

        if (cursor.moveToFirst()) {
            client = fromCursor(cursor);
        } else {
            client = null;
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        // Also returns null when the fetched client's getName does not equal id.
        return client == null || !client.getName().equals(id) ? null : client;
    }

    public int deleteById(String id) {
        // Returns the number of rows removed, which is 0 when no row has that id.
        return database.delete("re_engagement_client", "_id=?", new String[]{id});
    }
}
