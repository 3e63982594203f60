package app.callerid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The type Caller id database.
 */
public final class CallerIdDatabase extends SQLiteOpenHelper {
   /**
    * Instantiates a new Caller id database.
    *
    * @param context the context
    */
   public CallerIdDatabase(Context context) {
      // Bumping the version number triggers onUpgrade or onDowngrade, which drop and recreate
      // every table, so stored rows do not survive a version change.
      super(context.getApplicationContext(), "ciamedia_events.db", null, 3);
   }

   @Override
   public void onCreate(SQLiteDatabase db) {
      // Table creation order matters only for readability; the four schemas are independent and
      // each must match the drop list in the upgrade paths.
      EventTableSchema.create(db);
      ReEngagementTableSchema.create(db);
      ReEngagementClientTableSchema.create(db);
      XmlTableSchema.create(db);
   }

   /**
    * On downgrade drop all tables and create them again.
    *
    * @param db         the db
    * @param oldVersion the old version
    * @param newVersion the new version
    */
   @Override
   public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Each drop is paired with its create, so a table added to onCreate must also be added here
      // or it will be missing after a downgrade.
      db.execSQL("drop table if exists event");
      EventTableSchema.create(db);

      db.execSQL("drop table if exists re_engagement");
      ReEngagementTableSchema.create(db);

      db.execSQL("drop table if exists re_engagement_client");
      ReEngagementClientTableSchema.create(db);


      db.execSQL("drop table if exists xml");
      XmlTableSchema.create(db);
   }

   @Override
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Drop all tables and create them again
      db.execSQL("drop table if exists event");
      EventTableSchema.create(db);

      db.execSQL("drop table if exists re_engagement");
      ReEngagementTableSchema.create(db);

      db.execSQL("drop table if exists re_engagement_client");
      ReEngagementClientTableSchema.create(db);


      db.execSQL("drop table if exists xml");
      XmlTableSchema.create(db);
   }
}
