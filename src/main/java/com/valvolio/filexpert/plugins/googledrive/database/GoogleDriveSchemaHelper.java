/*
 * Declares the Drive plugin's SQLite database, named GOOGLEDRIVE.db at version 1. Its create
 * statements make the file cache table, the account table and a statistics table. Each statement
 * uses "if not exists", so running it more than once leaves existing tables alone.
 */
package com.valvolio.filexpert.plugins.googledrive.database;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.database.NamedSchemaHelper;

public class GoogleDriveSchemaHelper extends NamedSchemaHelper {
	/**
	 * These names must match the strings returned by getTableName in FileTable and AccountTable.
	 */
	private static String fileTableName = "googledrive_file";

	private static String userTableName = "googledrive_user";

	private static final String createUserTable = "create table if not exists "
			+ userTableName
			+ "(_id integer primary key,account TEXT,auth_code TEXT,token TEXT,refresh_token TEXT,root_folder_id TEXT,loginTime INTEGER)";

	private static final String createFileTable = "create table if not exists "
			+ fileTableName
			+ "(_id integer primary key,_count INTEGER,title TEXT COLLATE NOCASE,_data TEXT,_size INTEGER,mime_type TEXT,date_modified TEXT,is_file INTEGER,parent INTEGER,accountId TEXT,fileId TEXT UNIQUE,suffix TEXT)";

	private static final String dropUserTable = "drop table " + userTableName;

	private static final String dropFileTable = "drop table " + fileTableName;

	protected GoogleDriveSchemaHelper(Context context) {
		super(context, "GOOGLEDRIVE.db", 1);
	}

	@Override
	protected List<String> createStatements() {
		List<String> statements = new ArrayList<String>();
		statements.add(createFileTable);
		statements.add(createUserTable);
		statements
				.add("create table if not exists statistics(_id INTEGER PRIMARY KEY,keyName CHAR,value CHAR,time CHAR,flag CHAR)");
		return statements;
	}

}
