/*
 * Reads and writes rows of the SQLite table "xml", each holding an xlid and a data string, as
 * CalldoradoXML objects. One insert statement is compiled in the constructor and rebound on every
 * insert. Rows can be fetched by xlid, as the first row found, or all deleted at once.
 */
package app.callerid;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.calldorado.data.CalldoradoXML;

public class XmlStore {
    private static final String TAG = XmlStore.class.getName();
    private SQLiteDatabase database;
    private SQLiteStatement insertStatement;

    public XmlStore(SQLiteDatabase database) {
        // The table must already exist, since compileStatement fails on an unknown table.
        this.database = database;
        this.insertStatement = this.database
                .compileStatement("insert into xml(xlid, data) values (?, ?)");
    }

    public long insert(CalldoradoXML xml) {
        // Bindings are cleared before each insert because the compiled statement is reused;
        // bindString rejects a null xlid or data.
        this.insertStatement.clearBindings();
        this.insertStatement.bindString(1, xml.getXlid());
        this.insertStatement.bindString(2, xml.getData());
        // Returns the new row id, or -1 if the insert failed.
        return this.insertStatement.executeInsert();
    }

    public CalldoradoXML getByXlid(String xlid) {
        CalldoradoXML xml = null;
        Cursor cursor = this.database.query("xml", new String[]{"xlid",
                        "data"}, "xlid = ?", new String[]{xlid}, null, null,
                null, "1");
        if (cursor.moveToFirst())
            xml = cursorToXml(cursor);
        if (!cursor.isClosed())
            cursor.close();
        // No matching row, or a row whose xlid differs from the one asked for, gives null.
        if (xml == null || !xml.getXlid().equals(xlid))
            xml = null;
        return xml;
    }

    public CalldoradoXML getFirst() {
        CalldoradoXML xml = null;
        // No ordering is given, so "first" is whichever row SQLite returns first.
        Cursor cursor = this.database.query("xml", new String[]{"_id",
                "xlid", "data"}, null, null, null, null, null,
                null);
        if (cursor.moveToFirst())
            xml = cursorToXml(cursor);
        if (!cursor.isClosed())
            cursor.close();
        return xml;
    }

    private CalldoradoXML cursorToXml(Cursor cursor) {
        CalldoradoXML xml = null;
        if (cursor != null) {
            xml = new CalldoradoXML(cursor.getString(cursor
                    .getColumnIndex("xlid")), cursor.getString(cursor
                    .getColumnIndex("data")));
        }
        return xml;
    }

    /**
     * Delete all stored XML rows.
     *
     * @return the number of rows deleted
     */
    public int deleteAll() {
        // A where clause of "1" matches every row, so the deleted count is returned.
        return this.database.delete("xml", "1", null);
    }
}
