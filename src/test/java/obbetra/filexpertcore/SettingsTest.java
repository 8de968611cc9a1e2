package obbetra.filexpertcore;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;

import java.util.Locale;

import obbetra.filexpert.SettingProvider;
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
		assertEquals(7, store.getInt("count", 9));
		store.putLong("count", 42);
		assertEquals(42, store.getInt("count", 0));
		assertTrue(store.getBoolean("flag", true));
		assertTrue(store.getBoolean("flag", false));
		assertEquals("x", store.getString("name", "x"));
		assertEquals("x", store.getString("name", "y"));
		assertEquals(5, store.getInt("name", 5));

		ContentValues language = new ContentValues();
		language.put("keyName", "settingLanguage");
		language.put("valueName", "ja_jp");
		app.getContentResolver().insert(Uri.parse("content://obbetra.filexpertcore.contentprovider.setting"), language);
		CommonUtils.applyLanguageSetting(app);
		assertEquals(new Locale("ja", "JP"), app.getResources().getConfiguration().locale);
	}
}
