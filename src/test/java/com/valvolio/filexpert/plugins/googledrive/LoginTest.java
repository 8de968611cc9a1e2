/*
 * Drives GoogleDriveLoginActivity under Robolectric, with the test doing the WebView's part: it
 * reports the loaded page as finished with a chosen or fetched title. A login with no username
 * shows the page. A login with a known username finishes at once. An unknown username, a denied
 * page or an unissued code finishes with RESULT_CANCELED. Successful logins save or update an
 * account row, return the tab name and URI, and start the transmit server that tearDown stops.
 * Each test creates its own DriveFixture, which tearDown stops after the server.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.webkit.WebView;

import com.valvolio.filexpert.plugins.googledrive.Activity.GoogleDriveLoginActivity;
import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import Acme.Serve.Serve;
import obbetra.filexpertcore.PluginApplicationBase;

/** J2: logging in through GoogleDriveLoginActivity; the test plays the host's WebView. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Set by each test; tearDown stops it.
	 */
	private DriveFixture fixture;

	@After
	public void tearDown() throws Exception {
		// A successful login starts the transmit server, which is stopped here before the Drive
		// server.
		stopTransmitServer();
		fixture.stop();
	}

	/**
	 * Reads a non-public field by reflection.
	 */
	static Object field(Class<?> type, String name, Object of) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(of);
	}

	/** Stops the transmit server once its thread has bound port 10012 or given up (another run may hold the port). */
	static void stopTransmitServer() throws Exception {
		// The field holds the plug-in application's transmit server, or null when no login started
		// one.
		Object server = field(PluginApplicationBase.class, "transmitServer", PluginApplicationBase.getPluginInstance());
		// Waits up to 100 × 20 ms while the server exists, has no acceptor yet and its thread is
		// still alive.
		for (int i = 0; i < 100 && server != null && field(Serve.class, "acceptor", server) == null
				&& Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("FE Transmit Server")); i++)
			Thread.sleep(20);
		// Stops the server only if it got an acceptor; a server whose thread gave up is left
		// alone.
		if (server != null && field(Serve.class, "acceptor", server) != null) PluginApplicationBase.getPluginInstance().stopTransmitServer();
	}

	/**
	 * A null username opens the login page; a username asks the activity to reuse that stored
	 * account.
	 */
	static GoogleDriveLoginActivity open(String username) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoogleDriveLoginActivity.class);
		if (username != null) intent.putExtra("username", username);
		return Robolectric.buildActivity(GoogleDriveLoginActivity.class, intent).setup().get();
	}

	/** The WebView's part: the page at the address the activity loaded has finished, with this title (null: the page's own). */
	static void pageFinished(Activity activity, String title) throws Exception {
		ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.show_webview));
		// The address the activity loaded comes from the local Drive server, so it can be fetched
		// directly.
		String url = shadow.getLastLoadedUrl();
		if (title == null) {
			try (InputStream in = new URL(url).openStream()) {
				String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				// The offset 7 skips the "<title>" tag itself, leaving the text up to "</title>".
				title = page.substring(page.indexOf("<title>") + 7, page.indexOf("</title>"));
			}
		}
		final String pageTitle = title;
		// The activity reads the page title from the WebView passed to onPageFinished, so this
		// WebView returns the chosen title.
		shadow.getWebViewClient().onPageFinished(new WebView(activity) {
			@Override
			public String getTitle() {
				return pageTitle;
			}
		}, url);
		// Waits up to 100 × 50 ms, since the activity may finish only after onPageFinished
		// returns.
		for (int i = 0; i < 100 && !activity.isFinishing(); i++) Thread.sleep(50);
	}

	/**
	 * Asserts that the account has a row and returns the cursor at it; the caller reads the
	 * columns.
	 */
	static Cursor account(String email) {
		Cursor cursor = new AccountTable(RuntimeEnvironment.getApplication()).queryByAccount(email);
		assertTrue(cursor.moveToFirst());
		return cursor;
	}

	@Test
	public void loginSavesTheAccountAndASecondLoginUpdatesIt() throws Exception {
		fixture = new DriveFixture("me@example.com");
		fixture.google.signInNext("new@example.com");
		GoogleDriveLoginActivity activity = open(null);
		// A progress dialog shows while the page loads.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		pageFinished(activity, null);
		assertTrue(activity.isFinishing());
		// Result code 1 marks a login that succeeded.
		assertEquals(1, shadowOf(activity).getResultCode());
		Intent result = shadowOf(activity).getResultIntent();
		Cursor cursor = account("new@example.com");
		int id = cursor.getInt(cursor.getColumnIndex("_id"));
		String token = cursor.getString(cursor.getColumnIndex("token"));
		assertEquals(fixture.google.rootFolderId(), cursor.getString(cursor.getColumnIndex("root_folder_id")));
		assertEquals("new@example.com", result.getStringExtra("tab_name"));
		assertEquals("content://" + DriveFixture.AUTHORITY + "/" + id + "/", result.getStringExtra("tab_uri"));
		assertTrue(result.getBooleanExtra("createaccount", false));
		// Saving the account made a request to the Drive about endpoint.
		assertTrue(fixture.google.requests().contains("GET /drive/v2/about"));
		assertNotNull(field(PluginApplicationBase.class, "transmitServer", PluginApplicationBase.getPluginInstance()));

		// A second login of the same email updates its row: same id, createaccount false, a new
		// token, still one row.
		activity = open(null);
		pageFinished(activity, null);
		result = shadowOf(activity).getResultIntent();
		assertFalse(result.getBooleanExtra("createaccount", true));
		assertEquals("content://" + DriveFixture.AUTHORITY + "/" + id + "/", result.getStringExtra("tab_uri"));
		cursor = account("new@example.com");
		assertEquals(1, cursor.getCount());
		assertNotEquals(token, cursor.getString(cursor.getColumnIndex("token")));
	}

	@Test
	public void loginOfAKnownAccountNeedsNoPage() throws Exception {
		fixture = new DriveFixture("me@example.com");
		Cursor before = account("me@example.com");
		long loginTime = before.getLong(before.getColumnIndex("loginTime"));
		// Makes the new login time strictly later than the stored one.
		Thread.sleep(5);
		// With a known username, the activity finishes during setup without loading a page.
		GoogleDriveLoginActivity activity = open("me@example.com");
		assertTrue(activity.isFinishing());
		assertEquals(1, shadowOf(activity).getResultCode());
		assertEquals("content://" + DriveFixture.AUTHORITY + "/" + fixture.accountId + "/",
				shadowOf(activity).getResultIntent().getStringExtra("tab_uri"));
		assertEquals("me@example.com", shadowOf(activity).getResultIntent().getStringExtra("tab_name"));
		Cursor after = account("me@example.com");
		assertTrue(after.getLong(after.getColumnIndex("loginTime")) > loginTime);
	}

	@Test
	public void refusedLoginsFinishWithoutAResult() throws Exception {
		fixture = new DriveFixture("me@example.com");
		fixture.google.signInNext("new@example.com");
		// An unknown username finishes at once with RESULT_CANCELED.
		GoogleDriveLoginActivity unknown = open("nobody@example.com");
		assertTrue(unknown.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(unknown).getResultCode());

		GoogleDriveLoginActivity denied = open(null);
		// A title reporting access_denied ends the login without a result.
		pageFinished(denied, "Denied error=access_denied");
		assertTrue(denied.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(denied).getResultCode());

		GoogleDriveLoginActivity badCode = open(null);
		// A code the server never issued also fails, and no account row is saved.
		pageFinished(badCode, "Success code=4/not-issued");
		assertTrue(badCode.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(badCode).getResultCode());
		assertFalse(new AccountTable(RuntimeEnvironment.getApplication()).queryByAccount("new@example.com").moveToFirst());
	}

	@Test
	public void twoAccountsSignInAndEachListsItsOwnDrive() throws Exception {
		fixture = new DriveFixture("me@example.com");
		// Each pass signs a different user in through the page and adds one file named after that
		// user.
		for (String who : new String[]{"ann@example.com", "bob@example.com"}) {
			fixture.google.signInNext(who);
			fixture.google.addFile(fixture.google.rootFolderId(), who + ".txt", new byte[0]);
			GoogleDriveLoginActivity activity = open(null);
			pageFinished(activity, null);
			assertEquals(who, shadowOf(activity).getResultIntent().getStringExtra("tab_name"));
		}
		for (String who : new String[]{"ann@example.com", "bob@example.com"}) {
			Cursor account = account(who);
			int id = account.getInt(account.getColumnIndex("_id"));
			assertTrue(id < 10);
			// Each account's root listing holds only the file added after its own sign-in.
			assertEquals(List.of(who + ".txt"), DriveFilesTest.column(RuntimeEnvironment.getApplication().getContentResolver().query(
					android.net.Uri.parse("content://" + DriveFixture.AUTHORITY + "/" + id + "/"), null, "parent", null, null), "title"));
		}
	}
}
