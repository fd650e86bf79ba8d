package com.bralevia.android.zipcode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local database that holds the zipcode table: DataInfoService fills it, ZipCode
 * searches it.
 */
public class MyHelper extends SQLiteOpenHelper {

	public MyHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id grows with each insert, so ordering by it gives rows in the order they were stored;
		// areaname, zip and code are all kept as text.
		db.execSQL("CREATE TABLE zipcode (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " areaname TEXT, zip TEXT, code TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
