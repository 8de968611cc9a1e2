/*
 * Checks GoogleDriveActivity, the launcher screen, under Robolectric. Without the host package
 * installed, its two buttons open download pages, each click adds a row to the statistics
 * provider, and with no network a dialog shows instead. With the host installed, the activity
 * shows only its title, waits out a splash, then starts the host's main screen and finishes. The
 * host is told which account tab to open when an account row exists. forwarded polls the main
 * looper, and statistics reads the rows the button clicks record.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;

import com.valvolio.filexpert.plugins.googledrive.Activity.GoogleDriveActivity;
import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import obbetra.filexpertcore.ViewResIds;

/** J1: the launcher screen, with and without FileExpert installed. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	/**
	 * Queries the statistics provider for rows whose keyName equals key; each button click below
	 * is expected to leave one such row.
	 */
	static Cursor statistics(String key) {
		return RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://obbetra.filexpertcore.contentprovider.statistics/"),
				null, "keyName = '" + key + "'", null, null);
	}

	@Test
	public void withoutFileExpertOffersTheDownload() {
		// setup runs the activity through create, start and resume, so its views exist.
		GoogleDriveActivity activity = Robolectric.buildActivity(GoogleDriveActivity.class).setup().get();
		assertNotNull(activity.findViewById(ViewResIds.title));
		assertNotNull(activity.findViewById(ViewResIds.function));
		activity.findViewById(ViewResIds.googleButton).performClick();
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://cdn.download.example/app/latest.apk", page.getDataString());
		activity.findViewById(ViewResIds.localButton).performClick();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
		// One row per button, matching the single click each got before.
		Cursor store = statistics("download_store");
		Cursor apk = statistics("download_apk");
		assertEquals(1, store.getCount());
		assertEquals(1, apk.getCount());

		// the address goes by locale; with no network, the network prompt shows instead of the page
		Locale.setDefault(Locale.CHINA);
		try {
			activity.findViewById(ViewResIds.localButton).performClick();
			assertEquals("https://static.download.example/app/latest.apk", shadowOf(activity).getNextStartedActivity().getDataString());
		} finally {
			Locale.setDefault(Locale.US);
		}
		// With no active network, a click starts nothing and shows a dialog.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		activity.findViewById(ViewResIds.googleButton).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void withFileExpertForwardsToItsMainScreen() throws Exception {
		// Installing a package with the host's name switches the activity to forwarding.
		PackageInfo host = new PackageInfo();
		host.packageName = "obbetra.filexpert";
		host.applicationInfo = new android.content.pm.ApplicationInfo();
		host.applicationInfo.packageName = "obbetra.filexpert";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);
		Intent main = forwarded();
		assertEquals("obbetra.filexpert.MainClassActivity", main.getComponent().getClassName());
		// Without any account, only startCode 1 is passed and no tab is named.
		assertEquals(1, main.getIntExtra("startCode", 0));
		assertNull(main.getStringExtra("tab_name"));

		// with an account, FileExpert opens the latest one's tab
		new AccountTable(RuntimeEnvironment.getApplication()).insertAccount("me@example.com", "", "t", "r", "root");
		try {
			main = forwarded();
			assertEquals("me@example.com", main.getStringExtra("tab_name"));
			assertTrue(main.getStringExtra("tab_uri").matches("content://obbetra.filexpertcore.contentprovider.googledrive.file/\\d+/"));
		} finally {
			// Clears the tables even on failure, since the plug-in's database persists into later
			// tests.
			DriveFixture.clear();
		}
	}

	/** Launches the activity as the launcher does and waits out the splash for the Intent it forwards to FileExpert. */
	static Intent forwarded() throws Exception {
		GoogleDriveActivity activity = Robolectric.buildActivity(GoogleDriveActivity.class).setup().get();
		// No download button means the forwarding layout was chosen.
		assertNull(activity.findViewById(ViewResIds.googleButton));
		assertNotNull(activity.findViewById(ViewResIds.title));
		Intent main = null;
		// Polls up to 50 times every 100 ms, about 5 s, idling the main looper so the delayed
		// forward can run.
		for (int i = 0; i < 50 && main == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			main = shadowOf(activity).getNextStartedActivity();
		}
		// After forwarding, the activity finishes itself.
		assertTrue(activity.isFinishing());
		return main;
	}
}
