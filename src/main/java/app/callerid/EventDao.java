/*
 * Writes call events to the SQLite table event and reads them back as EventModel objects. The
 * insert statement is compiled once in the constructor and reused for every insert, with its
 * bindings cleared first. getAll rebuilds the models by column name, and deleteAll empties the
 * table. Rating and review are stored, and read back, only for REVIEW events.
 */
package app.callerid;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calldorado.android.db.cristian.EventModel;

import java.util.ArrayList;

public final class EventDao {

    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;

    public EventDao(SQLiteDatabase database) {
        this.database = database;
        // The statement is compiled here, so the event table and its ten columns must already
        // exist when the DAO is built. Placeholders are bound by position, 1 to 10, in the column
        // order listed.
        insertStatement = database.compileStatement("insert into event(screen, type, phonebook, incoming, action, date, datasource_id, phone, rating,review) " +
                "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    }

    public long insert(EventModel event) throws SQLException {
        // The compiled statement is shared across calls, so values bound by the previous insert
        // are cleared before the new ones are bound.
        insertStatement.clearBindings();
        insertStatement.bindString(1, event.getScreen().name());
        // The type column stores isBusiness as 1 or 0, and getAll reads 1 back as true.
        insertStatement.bindLong(2, event.isBusiness() ? 1 : 0);
        insertStatement.bindLong(3, event.isPhonebook() ? 1 : 0);
        // Same as isIncoming ? 1 : 0; for example, an incoming call stores 1.
        insertStatement.bindLong(4, !event.isIncoming() ? 0 : 1);
        insertStatement.bindString(5, event.getAction().name());
        // Android's bindString rejects null, so date, datasource id and phone must be non-null
        // here, as must the review of a REVIEW event.
        insertStatement.bindString(6, event.getDate());
        insertStatement.bindString(7, event.getDatasourceId());
        insertStatement.bindString(8, event.getPhone());

        if(event.getAction() == EventModel.EventAction.REVIEW){
            insertStatement.bindLong(9, event.getRating());
            insertStatement.bindString(10, event.getReview());
        } else {
            insertStatement.bindNull(9);
            insertStatement.bindNull(10);
        }


        // Returns the new row ID, or -1 if no row was inserted.
        return insertStatement.executeInsert();
    }

    public ArrayList getAll() {
        ArrayList<EventModel> eventList = new ArrayList<EventModel>();
        Cursor cursor = database.query("event", new String[]{
                        "_id", "screen", "type", "phonebook", "incoming", "action", "date", "datasource_id", "phone","rating", "review"},
                null, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                EventModel event = null;
                if (cursor != null) {
                    EventModel.EventAction action =
                            EventModel.EventAction.valueOf(cursor.getString(cursor.getColumnIndex("action")));

                    if(action != EventModel.EventAction.REVIEW){
                        // The constructor arguments come in the order type, incoming, phonebook,
                        // which differs from the insert's column order of type, phonebook,
                        // incoming.
                        event = new EventModel(EventModel.EventScreen.valueOf(cursor.getString(cursor.getColumnIndex("screen"))),
                                cursor.getInt(cursor.getColumnIndex("type")) == 1,
                                cursor.getInt(cursor.getColumnIndex("incoming")) == 1,
                                cursor.getInt(cursor.getColumnIndex("phonebook")) == 1,
                                EventModel.EventAction.valueOf(cursor.getString(cursor.getColumnIndex("action"))),
                                cursor.getString(cursor.getColumnIndex("date")),
                                cursor.getString(cursor.getColumnIndex("datasource_id")),
                                cursor.getString(cursor.getColumnIndex("phone")));
                    } else {
                        event = new EventModel(EventModel.EventScreen.valueOf(cursor.getString(cursor.getColumnIndex("screen"))),
                                cursor.getInt(cursor.getColumnIndex("type")) == 1,
                                cursor.getInt(cursor.getColumnIndex("incoming")) == 1,
                                cursor.getInt(cursor.getColumnIndex("phonebook")) == 1,
                                EventModel.EventAction.valueOf(cursor.getString(cursor.getColumnIndex("action"))),
                                cursor.getString(cursor.getColumnIndex("date")),
                                cursor.getString(cursor.getColumnIndex("datasource_id")),
                                cursor.getString(cursor.getColumnIndex("phone")),
                                cursor.getInt(cursor.getColumnIndex("rating")),
                                cursor.getString(cursor.getColumnIndex("review")));
                    }
                }

                if (event != null) {
                    eventList.add(event);
                }
            } while (cursor.moveToNext());
        }
        if (!cursor.isClosed()) {
            cursor.close();
        }

        return eventList;
    }

    public int deleteAll() {
        // A where clause of "1" matches every row and makes delete return the number of rows
        // removed.
        return database.delete("event", "1", null);
    }
}
