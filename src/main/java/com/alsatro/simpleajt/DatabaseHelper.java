/*
 * Opens an SQLite file named ajam.db in the app's external files directory and creates four tables
 * in it: program, article, articleauthor and relatedarticle. The static helpers read one column by
 * name from a Cursor and fall back to a default when that column is absent.
 */
package com.alsatro.simpleajt;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper
{

	private static final String TAG = "DatabaseHelper";

	private static final int DATABASE_VERSION = 1;

	private static final String DATABASE_NAME = "ajam.db";

	public DatabaseHelper(Context context)
	{
		// The database path is absolute under getExternalFilesDir(null) instead of a bare name in
		// the default database location.
		super(context, context.getExternalFilesDir(null).getAbsolutePath() + "/" + DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Returns null when the cursor has no column of that name, rather than throwing.
	 */
	public static String getString(Cursor cursor, String paramName) {
		String returnVar = null;
		
		
		int columnIndex =cursor.getColumnIndex(paramName);
		
		if(cursor.getColumnIndex(paramName) > -1){
			returnVar = cursor.getString(columnIndex);
		}
		
		return returnVar;
	}
	/**
	 * Returns 0 both for a missing column and for a stored 0, so callers cannot tell the two
	 * apart.
	 */
	public static int getInt(Cursor cursor, String paramName) {
		int returnVar = 0;
		
		
		int columnIndex =cursor.getColumnIndex(paramName);
		
		if(cursor.getColumnIndex(paramName) > -1){
			returnVar = cursor.getInt(columnIndex);
		}
		
		return returnVar;
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{

		db.execSQL("CREATE TABLE program ( "
				+ "\n    _id         INTEGER         PRIMARY KEY AUTOINCREMENT,"
				+ "\n    title       VARCHAR( 255 )," + "\n    description TEXT,"
				+ "\n    start_date  DATETIME,"
				+ "\n    premier     BOOLEAN " + "\n);" + "\n");

		// Unlike the other tables, article uses a caller-supplied VARCHAR key, while articleauthor
		// and relatedarticle link to it by articleId.
		db.execSQL("CREATE TABLE article ( "+
				"\n    _id           VARCHAR(255)             PRIMARY KEY,"+
				"\n    audio      TEXT,"+
				"\n    headline      TEXT,"+
				"\n    permaTopic    TEXT,"+
				"\n    summary       TEXT,"+
				"\n    behindStory       TEXT,"+
				"\n    byline        TEXT,"+
				"\n    imageURL        TEXT,"+
				"\n    body          TEXT,"+
				"\n    imagecredit          TEXT,"+
				"\n    sequence          integer,"+
				"\n    date  DATETIME, "+
				"\n    url  TEXT "+
				"\n);"+
				"\n");

		db.execSQL("CREATE TABLE articleauthor ( "
				+ "\n    _id         INTEGER         PRIMARY KEY AUTOINCREMENT,"
				+ "\narticleId  VARCHAR( 255 )," + "\nname TEXT,"
				+ "\nbio  TEXT," + "\nimageUrl  TEXT "
				+ "\n);" + "\n");

		db.execSQL("CREATE TABLE relatedarticle ( "
				+ "\n_id INTEGER         PRIMARY KEY AUTOINCREMENT,"
				+ "\nrelatedId VARCHAR(255), " + "\narticleId VARCHAR(255), "
				+ "\nheadline TEXT,"
				+ "\npermaTopic TEXT," + "\nbyline TEXT,"
				+ "\nimageURL TEXT," + "\nurl TEXT,"
				+ "\ndate DATETIME "
				+ "\n);" + "\n");
	}

	/**
	 * Any version change drops all four tables and recreates them empty, so every stored row is
	 * lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS program");
		db.execSQL("DROP TABLE IF EXISTS article");
		db.execSQL("DROP TABLE IF EXISTS articleauthor");
		db.execSQL("DROP TABLE IF EXISTS relatedarticle");
		onCreate(db);
	}
}
