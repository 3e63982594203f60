package app.callerid;

import android.database.sqlite.SQLiteDatabase;

/**
 * The type Re-engagement table schema.
 */
public final class ReEngagementTableSchema {
   /**
    * Create.
    *
    * @param db the db
    */
   public static void create(SQLiteDatabase db) {
      // _id is the server's id as text; dates are epoch milliseconds.
      db.execSQL("create table re_engagement(" +
            "_id text, " +
            "name text, " +
            "type text, " +
            "image blob, " +
            "deep_link text, " +
            "message text, " +
            "list_id text, " +
            "start_date integer, " +
            "end_date integer, " +
            "button_background_color integer, " +
            "button_border_color integer, " +
            "button_text_color integer, " +
            "show_app_icon integer " +
            ");");
   }
}
