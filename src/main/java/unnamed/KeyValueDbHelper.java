package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite helper that stores string values in a single table.
 */
public class KeyValueDbHelper extends SQLiteOpenHelper {
    
    public static final String TABLE_NAME = StringDecoder.decode("", "");

    /**
     * Constructor - Creates database helper instance.
     *
     * @param context Application context
     * @param dbName  Database name, to which a fixed suffix is appended
     */
    public KeyValueDbHelper(Context context, String dbName) {
        super(context, dbName + StringDecoder.decode("", ""), null, 1);
    }

    /**
     * Runs a raw query made of a fixed prefix followed by the given text.
     *
     * @param sql Text appended to the query prefix
     * @return Cursor containing query results
     */
    public Cursor query(String sql) {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery(StringDecoder.decode("", "") + sql, null);
    }

    /**
     * Reads a value from the first row of the query result.
     *
     * @return First value string
     */
    public String readFirstValue() {
        Cursor cursor = query(StringDecoder.decode("", ""));
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
        } finally {
            cursor.close();
        }
    }

    /**
     * Inserts a new row into the table.
     *
     * @param value Value to insert
     * @return true if insertion successful, false otherwise
     */
    public boolean insertRow(String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("", ""), value);
        long rowId = db.insert(TABLE_NAME, null, values);
        db.close();
        return rowId != -1;
    }

    /**
     * Updates an existing row.
     *
     * @param id    Row ID to update
     * @param value New value
     * @return true if update successful, false otherwise
     */
    public boolean updateRow(String id, String value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(StringDecoder.decode("", ""), value);
        int rowsAffected = db.update(TABLE_NAME, values, StringDecoder.decode("", ""), new String[]{id});
        return rowsAffected > 0;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSQL = StringDecoder.decode("", "");
        db.execSQL(createTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String dropTableSQL = StringDecoder.decode("", "");
        db.execSQL(dropTableSQL);
    }
}
