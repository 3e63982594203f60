package app.callerid;

import android.database.sqlite.SQLiteDatabase;

/**
 * The type Re-engagement client table schema.
 */
public final class ReEngagementClientTableSchema {
   /**
    * Create.
    *
    * @param db the db
    */
   public static void create(SQLiteDatabase db) {
      // _id is the client's (lower-case) name; a null date means open-ended. No type column: the
      // join in ReEngagementStore names type without a table.
      db.execSQL("create table re_engagement_client(" +
            "_id text, " +
            "deep_link text, " +
            "message text, " +
            "image blob, " +
            "btn_bkg integer, " +
            "btn_border integer, " +
            "btn_text integer, " +
            "start_date integer, " +
            "end_date integer " +
            ");");
   }
}
