package com.valvolio.filexpert.plugins.googledrive;

import android.database.Cursor;
import android.net.Uri;

import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;
import com.valvolio.filexpert.plugins.googledrive.database.FileTable;

import org.robolectric.RuntimeEnvironment;

import google.GoogleStandIn;

/** Test fixture: Google's stand-in, the plug-in pointed at it, and one signed-in account in the account table. */
public class DriveFixture {
	public static final String AUTHORITY = "obbetra.filexpertcore.contentprovider.googledrive.file";

	public final GoogleStandIn google;
	public final int accountId;

	public DriveFixture(String email) throws Exception {
		google = GoogleStandIn.start();
		System.setProperty("googledrive.server", google.baseUrl());
		google.signInNext(email);
		String[] tokens = google.issueTokens();
		// Rows left over from an earlier test would otherwise stay in the static database, and
		// this account would not be the only one.
		clear();
		AccountTable accounts = new AccountTable(RuntimeEnvironment.getApplication());
		accounts.insertAccount(email, "", tokens[0], tokens[1], google.rootFolderId());
		Cursor cursor = accounts.queryByAccount(email);
		cursor.moveToFirst();
		accountId = cursor.getInt(cursor.getColumnIndex("_id"));
		cursor.close();
	}

	/** content://…googledrive.file/<accountId><path> */
	public Uri uri(String path) {
		return Uri.parse("content://" + AUTHORITY + "/" + accountId + path);
	}

	/** The plug-in's database stays open in a static field that outlives each test's application: empty it. */
	static void clear() {
		new AccountTable(RuntimeEnvironment.getApplication()).deleteAll();
		new FileTable(RuntimeEnvironment.getApplication()).deleteAll();
	}

	public void stop() {
		clear();
		google.stop();
		System.clearProperty("googledrive.server");
	}
}
