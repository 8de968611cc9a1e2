/*
 * Reads and writes the googledrive_user table, one row per account email, holding the auth code,
 * tokens, root folder id and a last login time in milliseconds. The login activity inserts or
 * updates rows. The plugin activity picks the row with the newest loginTime to build its tab name
 * and content URI.
 */
package com.valvolio.filexpert.plugins.googledrive.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Date;

public class AccountTable extends GoogleDriveTable {

	public AccountTable(Context context) {
		// True selects the shared Drive database, not the local file database.
		super(context, true);
	}

	@Override
	protected String getTableName() {
		return "googledrive_user";
	}

	public Cursor queryByAccount(String account) {
		// An exact match on the email string. An account that is missing gives an empty cursor,
		// and the caller must close it.
		return super.query(null, "account = ? ", new String[] { account },
				null);
	}

	public Cursor queryById(int id) {
		return super.query(null, "_id = ? ",
				new String[] { String.valueOf(id) }, null);
	}

	public void insertAccount(String account, String authCode, String token,
			String refreshToken, String rootFolderId) {
		ContentValues cv = new ContentValues();
		// The login time is the current wall clock time in milliseconds. The latest-account
		// methods sort by this value.
		long loginTime = new Date().getTime();
		cv.put("account", account);
		cv.put("auth_code", authCode);
		cv.put("token", token);
		cv.put("refresh_token", refreshToken);
		cv.put("root_folder_id", rootFolderId);
		cv.put("loginTime", loginTime);
		super.insert(cv);
	}

	public void updateAccount(String account, String authCode, String token,
			String refreshToken, String rootFolderId) {
		String whereArgs[] = { account };
		ContentValues cv = new ContentValues();
		long loginTime = new Date().getTime();

		cv.put("auth_code", authCode);
		cv.put("token", token);
		cv.put("refresh_token", refreshToken);
		cv.put("root_folder_id", rootFolderId);
		cv.put("loginTime", loginTime);
		// Matching on the account, not on _id, updates every row with that email. Callers add a
		// row only when none matches.
		super.update(cv, "account = ?", whereArgs);
	}

	public void updateLoginTime(int accountId) {
		String whereArgs[] = { String.valueOf(accountId) };
		ContentValues cv = new ContentValues();
		long loginTime = new Date().getTime();
		cv.put("loginTime", loginTime);
		super.update(cv, "_id = ?", whereArgs);
	}
	
	public String getLatestAccount(){
		// The first row of a descending sort on loginTime is the account used most recently.
		Cursor cursor = super.query(null, null, null, "loginTime DESC");
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			String account = cursor.getString(cursor.getColumnIndex("account"));
			cursor.close();
			return account;
		} else{
			if (cursor != null) cursor.close();
			return null;
		}
	}
	
	public String getLatestTabUri(){
		Cursor cursor = super.query(null, null, null, "loginTime DESC");
		if(cursor != null && cursor.getCount() > 0){
			cursor.moveToFirst();
			int accountId = cursor.getInt(cursor.getColumnIndex("_id"));
			cursor.close();
			// This matches the URI format that the login activity returns, so a tab built from
			// either source points at the same account.
			return "content://obbetra.filexpertcore.contentprovider.googledrive.file/"
					+ accountId + "/";
		} else{
			if (cursor != null) cursor.close();
			return null;
		}
	}
}
