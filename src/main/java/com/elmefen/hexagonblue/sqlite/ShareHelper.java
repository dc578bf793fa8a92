package com.elmefen.hexagonblue.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the local database and creates the history, 金标 and 深绿 tables from SqlFactory.
 */
public class ShareHelper extends SQLiteOpenHelper {

	public ShareHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SqlFactory.createHistoryTable());
		db.execSQL(SqlFactory.createJinBiaoTable());
		db.execSQL(SqlFactory.createShenlvTable());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}
}
