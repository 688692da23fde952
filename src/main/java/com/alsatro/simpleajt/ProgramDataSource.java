/*
 * Stores program schedule entries in the SQLite "program" table, using the open, close and
 * database members inherited from BaseDataSource. Each public method opens the database, does its
 * work and closes it again, so calls never share an open connection. add inserts a whole list in
 * one transaction, clear removes all rows, and get reads up to a given number of rows back into
 * ProgramItem objects. toContentValues and fromCursor convert in each direction, storing start
 * times as epoch milliseconds.
 */
package com.alsatro.simpleajt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ProgramDataSource extends BaseDataSource<ProgramItem> {

    private static final String TAG = "ProgramDataSource";
    public static final String TABLE_NAME = "program";

    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_START_DATE = "start_date";
    private static final String COLUMN_PREMIER = "premier";

    /**
     * Column order doesn't matter to fromCursor, which looks each column up by name.
     */
    private final String[] allColumns = {COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION, COLUMN_START_DATE, COLUMN_PREMIER};

    /**
     * toContentValues never sets _id, so SQLite assigns it. The premier column is declared
     * BOOLEAN, but SQLite keeps the value as the integer 0 or 1.
     */
    static final String TABLE_CREATE =
            "CREATE TABLE " + TABLE_NAME + " ( \n" +
                    "    " + COLUMN_ID + "         INTEGER         PRIMARY KEY AUTOINCREMENT,\n" +
                    "    title       VARCHAR( 255 ),\n" +
                    "    description TEXT,\n" +
                    "    start_date  DATETIME,\n" +
                    "    premier     BOOLEAN \n" +
                    ");\n";

    public ProgramDataSource(Context context) {
        super(context);
    }

    public void clear() {
        open();

        database.delete(TABLE_NAME, null, null);

        close();
    }

    /**
     * If any insert throws, the exception is logged, setTransactionSuccessful is skipped and
     * endTransaction rolls back, so the table gets either the whole list or none of it.
     */
    public void add( List<ProgramItem> programItems) {
        open();

        database.beginTransaction();

        try {
            for (ProgramItem new_item : programItems) {
                database.insert(TABLE_NAME, null, toContentValues(new_item));
            }
            database.setTransactionSuccessful();
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
        } finally {
            database.endTransaction();
        }
        close();

    }

    protected ContentValues toContentValues(ProgramItem programItem) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_TITLE, programItem.getTitle());
        values.put(COLUMN_DESCRIPTION, programItem.getDescription());
        // Start times go in as epoch milliseconds, so every item needs a non-null start time; a
        // null throws here and, inside add, rolls back the whole batch.
        values.put(COLUMN_START_DATE, programItem.getStartTime().getTime());
        // SQLite stores the boolean as 1 or 0, and fromCursor compares it against 1.
        values.put(COLUMN_PREMIER, programItem.isPremiere());

        return values;
    }

    /**
     * top becomes the SQL LIMIT: get(5) returns at most five rows, in whatever order SQLite
     * yields, since there is no ORDER BY. An empty table gives an empty list.
     */
    public List<ProgramItem> get(int top) {
        List<ProgramItem> lst = new ArrayList<ProgramItem>();

        open();

        Cursor cursor = database.query(TABLE_NAME, allColumns, null, null, null, null, null, String.valueOf(top));

        // On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop body
        // never runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            lst.add(fromCursor(cursor));
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();

        close();

        return lst;
    }

    @Override
    protected ProgramItem fromCursor(Cursor cursor) {
        ProgramItem item = new ProgramItem();

        item.setTitle(DatabaseHelper.getString(cursor, COLUMN_TITLE));
        item.setDescription(DatabaseHelper.getString(cursor, COLUMN_DESCRIPTION));

        // Reverses toContentValues by turning the stored milliseconds back into a Date; a NULL
        // column reads as 0.
        Long dateLong = cursor.getLong(cursor.getColumnIndex(COLUMN_START_DATE));
        item.setStartTime(new Date(dateLong));

        item.setPremiere(cursor.getInt(cursor.getColumnIndex(COLUMN_PREMIER)) == 1);

        return item;
    }
}
