/*
 * Checks how the plug-in handles a refused access token. The server is told to expire tokens, and
 * a root listing through the provider must then still return the file, with one refresh grant
 * counted and the stored token replaced. With the refresh token revoked, the listing is empty and
 * the stored token is unchanged; tokens are read straight from AccountTable.
 */
package com.valvolio.filexpert.plugins.googledrive;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.valvolio.filexpert.plugins.googledrive.database.AccountTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J3: a refused access token is refreshed with the stored refresh token, saved, and the call retried. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
	private DriveFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new DriveFixture("me@example.com");
		fixture.google.addFile(fixture.google.rootFolderId(), "notes.txt", "hello".getBytes());
		fixture.google.expireAccessTokens();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	String storedToken(String column) {
		Cursor cursor = new AccountTable(RuntimeEnvironment.getApplication()).queryById(fixture.accountId);
		// Assumes the fixture's account has a row; its token columns are read from the first one.
		cursor.moveToFirst();
		return cursor.getString(cursor.getColumnIndex(column));
	}

	Cursor listRoot() {
		return RuntimeEnvironment.getApplication().getContentResolver().query(fixture.uri("/"), null, "parent", null, null);
	}

	@Test
	public void anExpiredTokenIsRefreshedSavedAndTheListingRetried() {
		String expired = storedToken("token");
		Cursor cursor = listRoot();
		assertTrue(cursor.moveToFirst());
		assertEquals("notes.txt", cursor.getString(cursor.getColumnIndex("title")));
		assertEquals(1, fixture.google.refreshGrants());
		assertNotEquals(expired, storedToken("token"));
	}

	@Test
	public void aRevokedRefreshTokenLeavesTheAccountAsItWas() {
		String expired = storedToken("token");
		fixture.google.revokeRefreshToken(storedToken("refresh_token"));
		assertEquals(0, listRoot().getCount());
		// No grant is counted, and the stored token is compared to show that nothing was written
		// over it.
		assertEquals(0, fixture.google.refreshGrants());
		assertEquals(expired, storedToken("token"));
	}
}
