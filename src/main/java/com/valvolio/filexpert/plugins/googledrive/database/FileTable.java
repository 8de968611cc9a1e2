/*
 * Reads the googledrive_file table in the shared Drive database, looking up a cached file entry by
 * account id and stored path.
 */
package com.valvolio.filexpert.plugins.googledrive.database;

import android.content.Context;
import android.database.Cursor;

public class FileTable extends GoogleDriveTable {

	public FileTable(Context context) {
		super(context, true);
	}

	@Override
	protected String getTableName() {
		return "googledrive_file";
	}

	public Cursor queryByAccountAndPath(int accountId, String path) {
		// accountId is a TEXT column, so the id is bound as a string. For example, 7 is compared
		// with "7".
		return super.query(null, "accountId = ? and _data = ?", new String[] {String.valueOf(accountId), path},null);
	}
}
