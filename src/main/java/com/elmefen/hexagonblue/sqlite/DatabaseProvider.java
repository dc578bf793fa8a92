/*
 * Holds one SQLiteDatabase for the whole process, opened lazily from the helper given to the first
 * getInstance call. Later calls ignore their helper. getReadableDB opens through
 * getWritableDatabase and reopens after close. All methods are synchronized, so threads share the
 * one connection.
 */
package com.elmefen.hexagonblue.sqlite;

import android.database.sqlite.SQLiteDatabase;

/**
 * One open database for the whole app, from the first helper it is given.
 */
public class DatabaseProvider {

	private static DatabaseProvider instance;

	private ShareHelper helper;
	private SQLiteDatabase database;

	private DatabaseProvider(ShareHelper helper) {
		this.helper = helper;
	}

	public static synchronized DatabaseProvider getInstance(ShareHelper helper) {
		if (instance == null) {
			instance = new DatabaseProvider(helper);
		}
		return instance;
	}

	public synchronized SQLiteDatabase getReadableDB() {
		if (database == null || !database.isOpen()) {
			database = helper.getWritableDatabase();
		}
		return database;
	}

	public synchronized void close() {
		if (database != null && database.isOpen()) {
			database.close();
		}
		database = null;
	}
}
