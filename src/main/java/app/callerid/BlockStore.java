/*
 * Keeps a SQLite table of blocked numbers, with a name, number, creation time, last-blocked time
 * and a block count in each row. getInstance builds a store only for packages that PackageChecker
 * accepts. The constructor opens a writable database through the nested helper, which creates the
 * table on first open and drops and recreates it on a version change. findIdByNumber scans all
 * rows and matches numbers by their last six normalized characters, returning the row id.
 * incrementCount takes such an id and raises that row's count and last-blocked time.
 */
package app.callerid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

public final class BlockStore
{
	private BlockDbHelper dbHelper = null;
	private SQLiteDatabase database = null;

	private static BlockStore instance = null;
	private static HashMap<String, String> columnMap = new HashMap<String, String>();
	static
	{
		columnMap.put("_id", "_id");
		columnMap.put("name", "name");
		columnMap.put("number", "number");
		columnMap.put("dateCreated", "dateCreated");
		columnMap.put("dateLast", "dateLast");
		columnMap.put("count", "count");
	}

	private BlockStore(Context context)
	{
		this.dbHelper = new BlockDbHelper(context);
		// Opening the writable database here runs onCreate or onUpgrade when needed, so the block
		// table exists before any method queries it.
		this.database = dbHelper.getWritableDatabase();
	}

	final class BlockDbHelper extends SQLiteOpenHelper
	{
		BlockDbHelper(Context context) {
			// Version 1 is the schema version; raising it makes onUpgrade run on existing
			// installs, which deletes every stored entry.
			super(context, "block.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE block (" +
					"_id INTEGER PRIMARY KEY AUTOINCREMENT," +
					"name VARCHAR(255)," +
					"number VARCHAR(255)," +
					"dateCreated LONG," +
					"dateLast LONG," +
					"count LONG);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion)
		{
			Logger.warning("CIA_Blocking", "Upgrading database from version " + oldversion + " to " + newVersion + ", which will destroy all old data");

			db.execSQL("DROP TABLE IF EXISTS block");
			onCreate(db);
		}
	}

	/**
	 * Closes the database
	 */
	public void close()
	{
		dbHelper.close();
	}

	/**
	 * Creates the instance of the BlockStore, or null if the package is not allowed
	 */
	public static BlockStore getInstance(Context context)
	{
		// Each call constructs a new store, opens the database again and overwrites the static
		// instance; for a rejected package the instance is set to null and null is returned, so
		// callers must check the result.
		if(PackageChecker.isValid(context.getApplicationContext().getPackageName()))
			instance = new BlockStore(context);
		else
			instance = null;
		return instance;
	}

	/**
	 * Increments the blocking count by one and the last blocking time
	 */
	public boolean incrementCount(int id)
	{
		boolean success = false;
		ContentValues cv = new ContentValues();

		// see if we already have the row in the database
		String[] columns = {
				"count"
		};

		String[] selectionArgs = {
				String.valueOf(id)
		};


		// Reads the current count for the given _id; an id with no row, such as the 0 that
		// findIdByNumber returns for no match, leaves the table untouched and the method returns
		// false.
		Cursor cursor = database.query(
				"block",
				columns,
				"_id=?",
				selectionArgs,
				null,
				null,
				null);

		if(cursor.moveToFirst())
		{
			Long currentCount = cursor.getLong(cursor.getColumnIndex("count"));
			cursor.close();

			// A row with count 3 gets count 4 here, and dateLast is set to the current time in
			// milliseconds.
			cv.put("count", currentCount + 1L);
			cv.put("dateLast", System.currentTimeMillis());

			// update the row
			database.update("block", cv, "_id=?", selectionArgs);
			success = true;
		}
		else
		{
			cursor.close();
		}

		return success;
	}

	/**
	 * Returns the ID of the blocked object matching the number
	 */
	public int findIdByNumber(String number)
	{
		String[] columns = {
				"_id",
				"number"
		};

		// No selection is passed, so every row is read and the matching is done in Java rather
		// than in SQL.
		Cursor cursor = database.query(
				"block",
				columns,
				null,
				null,
				null,
				null,
				null);

		if(cursor != null && cursor.moveToFirst())
		{
			boolean matchFound = false;
			int foundId = 0;

			// The loop ends after the first matching row, so when several rows match, the earliest
			// in cursor order wins.
			do
			{
				String storedNumber = cursor.getString(cursor.getColumnIndex("number"));

				// A null input or a null stored number never produces a match for that row.
				if(number != null && storedNumber != null)
				{
					String normalizedNumber = PhoneNumberNormalizer.normalize(number);
					storedNumber = PhoneNumberNormalizer.normalize(storedNumber);

					// First direction: take the last six characters of the normalized input, so
					// "4512345678" becomes "345678" and matches a stored "12345678" that contains
					// it; an input shorter than six must equal the stored number exactly.
					String compareNumber = normalizedNumber.length() > 6 ? normalizedNumber.substring(normalizedNumber.length() - 6) : normalizedNumber;
					if(compareNumber.length() < 6 && storedNumber.compareTo(compareNumber) == 0)
						matchFound = true;

					else if(compareNumber.length() >= 6 && storedNumber.contains(compareNumber))
						matchFound = true;
					else
					{
						// Second direction: the roles are swapped, so a stored entry's last six
						// characters found anywhere in the input also match, and a short stored
						// entry such as "112" matches only an identical input.
						compareNumber = storedNumber.length() > 6 ? storedNumber.substring(storedNumber.length() - 6) : storedNumber;

						if(compareNumber.length() < 6 && normalizedNumber.compareTo(compareNumber) == 0)
							matchFound = true;

						else if(compareNumber.length() >= 6 && normalizedNumber.contains(compareNumber))
							matchFound = true;
					}
				}

				if(matchFound)
					foundId = cursor.getInt(cursor.getColumnIndex("_id"));

			} while(cursor.moveToNext() && !matchFound);

			cursor.close();
			return foundId;
		}
		else
		{
			if(cursor != null)
				cursor.close();
			return 0;
		}
	}
}
