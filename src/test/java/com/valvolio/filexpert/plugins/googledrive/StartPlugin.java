/*
 * Runs the plug-in end to end in Robolectric and prints what happens rather than asserting
 * anything. It can register the host package, launches the launcher activity, dumps its views and
 * waits for what the splash starts. It then logs in against GoogleStandIn through LoginTest's
 * helpers and prints the saved account row and the login's result.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvolio.filexpert.plugins.googledrive.Activity.GoogleDriveActivity;
import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import google.GoogleStandIn;

/**
 * The start command: mvn -q test -Dtest=StartPlugin -Dsurefire.failIfNoSpecifiedTests=false [-Dfileexpert=installed]
 * Starts the plug-in in its host (Robolectric) as the launcher does, prints the screen, then logs in against the Google stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartPlugin {

	/**
	 * Prints one line per view, depth-first, with each child indented two spaces more than its
	 * parent; a view's id is printed only when positive, as its resource entry name, and text is
	 * printed only for TextViews and their subclasses such as Button.
	 */
	static void print(View view, String indent) {
		String id = view.getId() > 0 ? " @" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}

	@Test
	public void start() throws Exception {
		boolean installed = "installed".equals(System.getProperty("fileexpert"));
		// With -Dfileexpert=installed, a PackageInfo for the host package is put into
		// Robolectric's package manager, so the plug-in finds the host present.
		if (installed) {
			PackageInfo host = new PackageInfo();
			host.packageName = "obbetra.filexpert";
			host.applicationInfo = new ApplicationInfo();
			host.applicationInfo.packageName = "obbetra.filexpert";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(host);
		}
		System.out.println("== FileExpert " + (installed ? "installed" : "not installed"));
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), GoogleDriveActivity.class);
		Activity main = Robolectric.buildActivity(GoogleDriveActivity.class, launch).setup().get();
		print(main.getWindow().getDecorView().findViewById(android.R.id.content), "");
		Intent next = null;
		// Polls up to 30 times, 100 ms apart (about 3 s), idling the main looper so delayed splash
		// work runs, and stops at the first activity started.
		for (int i = 0; i < 30 && next == null; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(main).getNextStartedActivity();
		}
		System.out.println("== started after the splash: " + (next == null ? "nothing" : next.toUri(0)));

		GoogleStandIn google = GoogleStandIn.start();
		// Set before LoginTest.open, so anything that reads it during the login gets the local
		// server's URL.
		System.setProperty("googledrive.server", google.baseUrl());
		System.out.println("== Google stand-in at " + google.baseUrl() + "; logging in");
		Activity login = LoginTest.open(null);
		LoginTest.pageFinished(login, null);
		Cursor account = new AccountTable(login).queryByAccount("standin.user@gmail.com");
		System.out.println("== account saved: " + DatabaseUtils.dumpCursorToString(account));
		Intent result = shadowOf(login).getResultIntent();
		System.out.println("== result " + shadowOf(login).getResultCode() + ": " + (result == null ? null : result.getExtras()));
		// There is no @After here, so both servers are stopped at the end of the test itself.
		LoginTest.stopTransmitServer();
		google.stop();
	}
}
