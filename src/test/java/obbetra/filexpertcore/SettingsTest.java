/*
 * Checks the settings store and the language setting, both backed by the settings provider, and
 * the database upgrade that turns old bookmarks into favorites. The first test registers the
 * provider before reading or writing through SettingsStore. The second builds a version-10
 * database by hand and opens it through FileExpertDatabase.
 */
package obbetra.filexpertcore;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Locale;

import obbetra.filexpert.SettingProvider;
import obbetra.filexpertcore.database.tables.FileExpertDatabase;
import obbetra.filexpertcore.settings.SettingsStore;
import obbetra.filexpertcore.utils.CommonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J25: settings through FileExpert's settings provider, and the language setting. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void storeDefaultsReadsWritesAndAppliesTheLanguage() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupContentProvider(SettingProvider.class, "obbetra.filexpertcore.contentprovider.setting");
		SettingsStore store = SettingsStore.getInstance(app);
		assertEquals(7, store.getInt("count", 7));
		// This returns 7, not 9, so the first call with a default stored that default under the
		// missing key.
		assertEquals(7, store.getInt("count", 9));
		store.putLong("count", 42);
		// A value written with putLong reads back through getInt.
		assertEquals(42, store.getInt("count", 0));
		assertTrue(store.getBoolean("flag", true));
		// As with count, the first default, true, was stored.
		assertTrue(store.getBoolean("flag", false));
		assertEquals("x", store.getString("name", "x"));
		assertEquals("x", store.getString("name", "y"));
		// name holds the string x, so getInt returns the default 5.
		assertEquals(5, store.getInt("name", 5));

		ContentValues language = new ContentValues();
		language.put("keyName", "settingLanguage");
		language.put("valueName", "ja_jp");
		app.getContentResolver().insert(Uri.parse("content://obbetra.filexpertcore.contentprovider.setting"), language);
		// ja_jp becomes language ja and country JP when the setting is applied to the app's
		// configuration.
		CommonUtils.applyLanguageSetting(app);
		assertEquals(new Locale("ja", "JP"), app.getResources().getConfiguration().locale);
	}

	@Test
	public void upgradeKeepsBookmarksOfTheRoot() {
		Application app = RuntimeEnvironment.getApplication();
		// openOrCreateDatabase needs the parent folder to exist before it can create the file.
		app.getDatabasePath("FileExpert.db").getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("FileExpert.db"), null);
		old.execSQL("create table bookmark(path TEXT)");
		old.execSQL("create table tag(name TEXT)");
		old.execSQL("create table tag_file(path TEXT, tag_id INTEGER)");
		// Two bookmarks, one of them the root /, at schema version 10.
		old.execSQL("insert into bookmark values ('/'), ('/sdcard')");
		old.setVersion(10);
		old.close();
		// Opening the database through FileExpertDatabase runs the upgrade. Both bookmarks, the
		// root included, must come through as favorite rows.
		Cursor favorites = new FileExpertDatabase(app).getReadableDatabase().query("favorite", null, null, null, null, null, null);
		assertEquals(2, favorites.getCount());
	}
}
