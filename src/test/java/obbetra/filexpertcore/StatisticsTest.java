/*
 * Checks the statistics provider's insert, update, delete and query on keyName rows. It also
 * checks that ActionCounter accumulates counts through the provider, and that the package-added
 * receiver reports an install only while a store download is pending. value is the shared read
 * helper, and it also asserts that a key never has more than one row.
 */
package obbetra.filexpertcore;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.List;

import obbetra.filexpertcore.contentprovider.statistics.StatisticsContentProvider;
import obbetra.filexpertcore.utils.statistics.ActionCounter;
import obbetra.filexpertcore.utils.statistics.StatisticsReporter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J24: the statistics provider, the reporter and counter writing through it, and the install receiver. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	static final Uri URI = Uri.parse("content://obbetra.filexpertcore.contentprovider.statistics/");

	/**
	 * Returns the value column for the key, or null. It asserts at most one row, so repeated
	 * writes can't pile up duplicates unnoticed.
	 */
	static String value(ContentResolver resolver, String key) {
		Cursor c = resolver.query(URI, null, "keyName = ?", new String[] { key }, null);
		String v = c.moveToFirst() ? c.getString(c.getColumnIndex("value")) : null;
		assertTrue(c.getCount() <= 1);
		c.close();
		return v;
	}

	@Test
	public void providerRecordsAndReceiverReportsTheInstall() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		Robolectric.setupContentProvider(StatisticsContentProvider.class, "obbetra.filexpertcore.contentprovider.statistics");
		ContentValues row = new ContentValues();
		row.put("keyName", "k");
		row.put("value", "1");
		row.put("time", "0");
		row.put("flag", "0");
		resolver.insert(URI, row);
		assertEquals("1", value(resolver, "k"));
		row.put("value", "2");
		// update must report exactly one changed row.
		assertEquals(1, resolver.update(URI, row, "keyName = ?", new String[] { "k" }));
		assertEquals("2", value(resolver, "k"));
		assertEquals(1, resolver.delete(URI, "keyName = ?", new String[] { "k" }));
		assertNull(value(resolver, "k"));

		// Two calls with 99 leave one row keyed Clicked99 with value 2, so counts accumulate in
		// place.
		ActionCounter.recordAction(99);
		ActionCounter.recordAction(99);
		assertEquals("2", value(resolver, "Clicked99"));

		// Android delivers the package broadcast to the receiver the manifest declares for it
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:obbetra.filexpert"));
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(added, 0);
		// Exactly one receiver must match. It is instantiated by reflection from the resolved
		// class name, and onReceive is called directly.
		assertEquals(1, receivers.size());
		BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).newInstance();
		StatisticsReporter.setStoreDownloadPending(false);
		StatisticsReporter.setApkDownloadPending(false);
		// With both pending flags false, the receiver writes no Install row.
		receiver.onReceive(app, added);
		assertNull(value(resolver, "Install"));
		StatisticsReporter.setStoreDownloadPending(true);
		receiver.onReceive(app, added);
		// With the store flag set, it records a comma-separated list of package names and then
		// clears the flag.
		assertEquals("com.valvolio.filexpert.plugins.googledrive,obbetra.filexpert", value(resolver, "Install"));
		assertFalse(StatisticsReporter.isStoreDownloadPending());
	}
}
