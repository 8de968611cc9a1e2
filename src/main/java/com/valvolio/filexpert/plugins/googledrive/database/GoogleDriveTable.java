/*
 * The base class for the Drive table DAOs. It picks one of two writable databases and assigns it
 * to the inherited db field. Each database is opened once per process and held in a static field,
 * so every table instance with the same flag shares a single connection.
 */
package com.valvolio.filexpert.plugins.googledrive.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import obbetra.filexpertcore.database.TableDao;
import obbetra.filexpertcore.database.tables.LocalFileDatabase;

public abstract class GoogleDriveTable extends TableDao {


	/**
	 * These are static, so a database stays open after its first use and later constructors reuse
	 * it. The first caller's Context opens it.
	 */
	private static SQLiteDatabase driveDb;
	private static SQLiteDatabase localDb;

	/**
	 * True uses the Drive schema database. False uses the core LocalFileDatabase.
	 */
	protected GoogleDriveTable(Context context, boolean isDrivedb) {
		if(isDrivedb){
			if(driveDb == null){
				driveDb = new GoogleDriveSchemaHelper(context).getWritableDatabase();
			}
			this.db = driveDb;
		} else{
			if(localDb == null){
				localDb = new LocalFileDatabase(context).getWritableDatabase();
			}
			this.db = localDb;
		}
	}
}
