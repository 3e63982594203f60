/*
 * Reads and writes re-engagement entries in the re_engagement table of a database passed in by the
 * caller, who keeps it open and must already have created the tables. The constructor compiles one
 * insert statement that each insert call rebinds. The row readers map rows back through
 * cursorToEngagement, so their queries select the full column set. getNextForDisplay also
 * left-joins the re_engagement_client table so client overrides replace server values, and it
 * rotates through the entries active at a given time.
 */
package app.callerid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calldorado.data.ReEngagement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReEngagementStore
{
    private static final String TAG = ReEngagementStore.class.getName();
    private SQLiteDatabase database;
    /**
     * Compiled once and reused for each insert; insert clears the bindings first so no value
     * carries over from the previous row.
     */
    private SQLiteStatement insertStatement;


    public ReEngagementStore(SQLiteDatabase db)
    {
        database = db;
        insertStatement = database
                .compileStatement("insert into re_engagement ("
                        + "_id, "
                        + "name, "
                        + "type, "
                        + "image, "
                        + "deep_link, "
                        + "message, "
                        + "list_id, "
                        + "start_date, "
                        + "end_date, "
                        + "button_background_color, "
                        + "button_border_color, "
                        + "button_text_color, "
                        + "show_app_icon"
                        + ") values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }

    public long insert(ReEngagement data)
    {
        insertStatement.clearBindings();
        // bindString rejects null, so id, name, deep link, message and list id must be non-null;
        // only the image may be absent, and then it is bound as SQL NULL.
        insertStatement.bindString(1, data.getId());
        insertStatement.bindString(2, data.getName());
        // The type is stored by enum constant name and read back with valueOf, so renaming a
        // constant makes older rows fail to load.
        insertStatement.bindString(3, data.getType().name());

        if (data.hasImage())
        {
            insertStatement.bindBlob(4, data.getImage());
        } else
        {
            insertStatement.bindNull(4);
        }

        insertStatement.bindString(5, data.getDeepLink());
        insertStatement.bindString(6, data.getMessage());
        insertStatement.bindString(7, data.getListId());
        // Dates are stored as epoch milliseconds, the form that deleteExpired and
        // getNextForDisplay compare against.
        insertStatement.bindLong(8, data.getStartDate().getTime());
        insertStatement.bindLong(9, data.getEndDate().getTime());
        insertStatement.bindLong(10, data.getButtonBackgroundColor());
        insertStatement.bindLong(11, data.getButtonBorderColor());
        insertStatement.bindLong(12, data.getButtonTextColor());
        // The flag is stored as 1 or 0; cursorToEngagement treats only 1 as true.
        insertStatement.bindLong(13, data.isShowAppIcon() ? 1L : 0L);

        Logger.debug(TAG, "InsertStatement: " + insertStatement.toString());
        // executeInsert returns the new row id, or -1 when the insert fails.
        return insertStatement.executeInsert();
    }

    /**
     * Returns every row as a ReEngagement in whatever order SQLite yields them, or an empty list
     * when the table is empty.
     */
    public ArrayList getAll()
    {
        ArrayList list = new ArrayList();

        Cursor cursor = database.query("re_engagement", new String[]{
                        "_id",
                        "name",
                        "type",
                        "image",
                        "deep_link",
                        "message",
                        "list_id",
                        "start_date",
                        "end_date",
                        "button_background_color",
                        "button_border_color",
                        "button_text_color",
                        "show_app_icon"}
                , null, null, null, null, null, null);

        if (cursor.moveToFirst())
            do
            {
                ReEngagement data = cursorToEngagement(cursor);

                if (data != null)
                    list.add(data);
            } while (cursor.moveToNext());

        if (!cursor.isClosed())
        {
            cursor.close();
        }

        return list;
    }

    /**
     * Columns are looked up by name, so the cursor must contain all thirteen; a missing one gives
     * index -1 and the read fails. The constructor takes list_id after the two dates although it
     * is selected before them, so match arguments by position when changing either side. Returns
     * null only for a null cursor.
     */
    private ReEngagement cursorToEngagement(Cursor cursor)
    {
        ReEngagement data = null;

        if (cursor != null)
            data = new ReEngagement(
                    cursor.getString(cursor.getColumnIndex("_id")),
                    cursor.getString(cursor.getColumnIndex("name")),
                    ReEngagement.Type.valueOf(cursor.getString(cursor.getColumnIndex("type"))),
                    cursor.getBlob(cursor.getColumnIndex("image")),
                    cursor.getString(cursor.getColumnIndex("deep_link")),
                    cursor.getString(cursor.getColumnIndex("message")),
                    new Date(cursor.getLong(cursor.getColumnIndex("start_date"))),
                    new Date(cursor.getLong(cursor.getColumnIndex("end_date"))),
                    cursor.getString(cursor.getColumnIndex("list_id")),
                    cursor.getInt(cursor.getColumnIndex("button_background_color")),
                    cursor.getInt(cursor.getColumnIndex("button_border_color")),
                    cursor.getInt(cursor.getColumnIndex("button_text_color")),
                    cursor.getInt(cursor.getColumnIndex("show_app_icon")) == 1
            );

        return data;
    }

    /**
     * Deletes all re-engagements.
     *
     * @return The number of deleted rows
     */
    public int deleteAll()
    {
        // Passing "1" as the where clause matches every row and makes delete return the number of
        // rows removed.
        return database.delete("re_engagement", "1", null);
    }

    public ReEngagement getById(String id)
    {
        ReEngagement reengagement = null;

        // The limit of "1" returns at most one row even if several share the id.
        Cursor cursor = database.query("re_engagement", new String[]{
                        "_id",
                        "name",
                        "type",
                        "image",
                        "deep_link",
                        "message",
                        "list_id",
                        "start_date",
                        "end_date",
                        "button_background_color",
                        "button_border_color",
                        "button_text_color",
                        "show_app_icon"},
                "_id = ?", new String[]{id}, null, null, null, "1");

        if (cursor.moveToFirst())
            reengagement = cursorToEngagement(cursor);

        if (!cursor.isClosed())
        {
            cursor.close();
        }

        return reengagement;
    }

    /**
     * Returns the number of rows deleted, which is 0 when the id is absent.
     */
    public int deleteById(String id)
    {
        return database.delete("re_engagement", "_id=?", new String[]{id});
    }

    public int deleteByListId(String listId)
    {
        return database.delete("re_engagement", "list_id = ?", new String[]{listId});
    }

    /**
     * Same mapping as getAll, limited to one list id; the list is empty when no row matches.
     */
    public ArrayList getByListId(String listId)
    {
        ArrayList list = new ArrayList();

        Cursor cursor = database.query("re_engagement", new String[]{
                        "_id",
                        "name",
                        "type",
                        "image",
                        "deep_link",
                        "message",
                        "list_id",
                        "start_date",
                        "end_date",
                        "button_background_color",
                        "button_border_color",
                        "button_text_color",
                        "show_app_icon"}
                , "list_id = ?", new String[]{listId}, null, null, null, null);

        if (cursor.moveToFirst())
            do
            {
                ReEngagement data = cursorToEngagement(cursor);

                if (data != null)
                    list.add(data);
            } while (cursor.moveToNext());

        if (!cursor.isClosed())
        {
            cursor.close();
        }

        return list;
    }

    /**
     * Removes only entries whose start and end both lie before the given time; with a time of
     * 1000, a row spanning 500 to 900 is deleted, while one spanning 500 to 1500 stays.
     */
    public int deleteExpired(Date date)
    {
        String timeStamp = Long.toString(date.getTime());

        String whereClause = "start_date < ? AND end_date < ?";
        String[] whereArgs = {timeStamp, timeStamp};

        return database.delete("re_engagement", whereClause, whereArgs);
    }

    public String getFirstListId()
    {
        // "0" is returned when the table is empty; with no ordering, the first row is whichever
        // one SQLite returns first.
        String listId = "0";
        Cursor cursor = database.query("re_engagement", new String[]{
                "list_id"}, null, null, null, null, null);

        if (cursor.moveToFirst())
            listId = cursor.getString(cursor.getColumnIndex("list_id"));

        if (!cursor.isClosed())
        {
            cursor.close();
        }

        return listId;
    }

    public ReEngagement getByName(String name)
    {
        ReEngagement reengagement = null;

        Cursor cursor = database.query("re_engagement", new String[]{
                        "_id",
                        "name",
                        "type",
                        "image",
                        "deep_link",
                        "message",
                        "list_id",
                        "start_date",
                        "end_date",
                        "button_background_color",
                        "button_border_color",
                        "button_text_color",
                        "show_app_icon"},
                "name = ?", new String[]{name}, null, null, null, "1");

        if (cursor.moveToFirst())
            reengagement = cursorToEngagement(cursor);

        if (!cursor.isClosed())
            cursor.close();

        // The Java equals check keeps the result to an exact name match and turns any other result
        // into null.
        if (reengagement == null || !reengagement.getName().equals(name))
            return null;

        return reengagement;
    }

    /**
     * Returns the re-engagement active at the given date that follows the last shown one,
     * merging client overrides into the server data.
     */
    public ReEngagement getNextForDisplay(Date date, String lastShownId)
    {
        // Server rows of the two static types never join a client row, so they are always
        // candidates and use the server window. Other types need a client row whose _id equals the
        // server name. A client row with both dates set replaces the time window, with both dates
        // null the server window applies, and with only one date set the row is excluded. BETWEEN
        // is inclusive, so a window of 1000 to 9000 includes a date of exactly 9000.
        String query = "select server._id, "
                + "server.name, "
                + "server.type, "
                + "coalesce (client.image, server.image) as image, "
                + "coalesce (client.deep_link, server.deep_link) as deep_link, "
                + "coalesce (client.message, server.message) as message, "
                + "server.list_id, "
                + "coalesce (client.start_date, server.start_date) as start_date, "
                + "coalesce (client.end_date, server.end_date) as end_date, "
                + "coalesce (client.btn_bkg, server.button_background_color) as button_background_color, "
                + "coalesce (client.btn_border, server.button_border_color) as button_border_color, "
                + "coalesce (client.btn_text, server.button_text_color) as button_text_color, "
                + "server.show_app_icon "
                + "from re_engagement server "
                + "left join re_engagement_client client on server.name = client._id and server.type != 'STATIC_TEXT'"
                + " and server.type != 'STATIC_BANNER'"
                + " WHERE (type = 'STATIC_TEXT' or type = 'STATIC_BANNER' or server.name = client._id) AND ("
                + "(client.start_date is null AND client.end_date is null AND " + date.getTime() + " BETWEEN server.start_date AND server.end_date) OR"
                + " ( client.start_date is not null and client.end_date is not null and " + date.getTime() + " BETWEEN client.start_date AND client.end_date)) "
                + "order by server._id";
        Logger.debug(TAG, "Query:" + query);

        Cursor cursor = database.rawQuery(query, null);

        List list = new ArrayList();

        ReEngagement entity = null;

        if (cursor.moveToFirst())
        {
            do
            {
                entity = cursorToEngagement(cursor);
                Logger.debug(TAG, entity.toString());
                // With no last shown id, the first active entry in server._id order is returned at
                // once.
                if (lastShownId == null)
                {
                    cursor.close();
                    return entity;
                }
                list.add(entity);

            } while (cursor.moveToNext());
        }

        if (!cursor.isClosed())
        {
            cursor.close();
        }

        int max = list.size() - 1;

        // An id that is not among the active entries leaves this at 0, so the result is the second
        // entry, or the first when only one entry is active.
        int indexLastShown = 0;
        for (int i = 0; i <= max; i++)
        {
            if (((ReEngagement) list.get(i)).getId().equals(lastShownId))
            {
                indexLastShown = i;
                break;
            }

        }

        // With active entries A, B and C, a last shown B gives C and a last shown C wraps to A;
        // with no active entries the result is null.
        int indexNext = indexLastShown + 1;

        // If we are at the end of the list, we circle around and pick the first one; with none
        // active there is nothing to pick
        if (indexNext <= max)
        {
            return (ReEngagement) list.get(indexNext);
        } else
        {
            return list.isEmpty() ? null : (ReEngagement) list.get(0);
        }
    }
}
