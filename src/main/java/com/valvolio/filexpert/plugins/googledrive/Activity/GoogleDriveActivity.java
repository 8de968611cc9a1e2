/*
 * Hosts the Google Drive plugin screen on top of the core plugin activity, supplying fixed
 * branding and settings plus a tab name and URI for the account that logged in most recently.
 */
package com.valvolio.filexpert.plugins.googledrive.Activity;

import android.os.Bundle;

import com.valvolio.filexpert.plugins.googledrive.R;
import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;

import obbetra.filexpertcore.activity.PluginMainActivity;

public class GoogleDriveActivity extends PluginMainActivity {
	private AccountTable accountStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The store is built before super.onCreate so that getTabName and getTabUri have something
		// to read once the base activity starts.
		accountStore = new AccountTable(this);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected boolean hasLegacyPlugin() {
		return false;
	}

	@Override
	protected boolean hasTabInfo() {
		return true;
	}

	@Override
	protected String getTabName() {
		// Null when no account row exists yet, and likewise for the URI below.
		return accountStore.getLatestAccount();
	}

	@Override
	protected String getTabUri() {
		return accountStore.getLatestTabUri();
	}

	@Override
	protected int getTitleBackground() {
		return R.drawable.googledrive_title;
	}

	@Override
	protected int getStartCode() {
		return 1;
	}

	@Override
	protected int getStartupBackground() {
		return R.drawable.googledrive_startup_title;
	}

	@Override
	protected String getStatsKey() {
		return "plugin_googledrive";
	}
}
