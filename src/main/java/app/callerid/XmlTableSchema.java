package app.callerid;

import android.database.sqlite.SQLiteDatabase;

/**
 * The type Xml table schema.
 */
public final class XmlTableSchema {
   /**
    * Create.
    *
    * @param db the db
    */
   public static void create(SQLiteDatabase db) {
      // The autoincrement _id is the row key; xlid and data are free text with no uniqueness
      // constraint.
      db.execSQL("create table xml(" +
            "_id integer primary key autoincrement not null, " +
            "xlid text, " +
            "data text " +
            ");");
   }
}
