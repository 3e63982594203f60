package app.callerid;

import android.database.sqlite.SQLiteDatabase;

/**
 * The type Event table schema.
 */
public final class EventTableSchema {
   /**
    * Create.
    *
    * @param db the db
    */
   public static void create(SQLiteDatabase db) {
      // type holds the business flag; date is the UTC text of EventModel.DATE_FORMAT; rating and
      // review are set for reviews only.
      db.execSQL("create table event(" +
            "_id integer primary key autoincrement not null, " +
            "screen text, " +
            "type integer, " +
            "phonebook integer, " +
            "incoming integer, " +
            "action text, " +
            "date text, " +
            "datasource_id text, " +
            "phone text, " +
            "rating integer, " +
            "review text " +
            ");");
   }
}
