/*
 * Checks, through the app's ContentResolver, what the Drive plug-in's provider reports about
 * itself: a capability Bundle comes from call(), and its id and account id come from query() with
 * the wanted field name passed as the selection. Each test gets a fresh DriveFixture for the
 * account and URI, and tearDown stops it.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J4: the provider's capabilities, id and account id, asked through a ContentResolver as the host does. */
@RunWith(RobolectricTestRunner.class)
public class ProviderIdentityTest {
	private DriveFixture fixture;
	private ContentResolver resolver;

	@Before
	public void setUp() throws Exception {
		fixture = new DriveFixture("me@example.com");
		resolver = RuntimeEnvironment.getApplication().getContentResolver();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	@Test
	public void providerAnswersItsCapabilitiesIdAndAccount() {
		Uri uri = fixture.uri("/");
		Bundle caps = resolver.call(uri, "getProviderCapList", uri.toString(), new Bundle());
		assertTrue(caps.getBoolean("has_account") && caps.getBoolean("isSupportTab") && caps.getBoolean("isSupportStream"));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name), caps.getString("plugin_name"));
		assertEquals(1, caps.getInt("ui_type"));
		// The cursor is read without a move, so the assertion passes only if the returned cursor
		// is readable at its starting position.
		Cursor id = resolver.query(uri, null, "_id", null, null);
		assertEquals(4100, id.getInt(id.getColumnIndex("_id")));
		Cursor account = resolver.query(uri, null, "accountId", null, null);
		assertEquals(fixture.accountId, account.getInt(account.getColumnIndex("accountId")));
	}

	@Test
	public void anUnknownCallAnswersNothing() {
		// An unrecognised method name must give back null, not an empty Bundle and not an
		// exception.
		assertNull(resolver.call(fixture.uri("/"), "noSuchMethod", null, new Bundle()));
	}
}
