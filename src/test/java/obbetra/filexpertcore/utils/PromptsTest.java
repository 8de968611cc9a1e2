/*
 * Covers the purchase prompt and the network prompt in CommonUtils. Store-button clicks are
 * counted through the statistics content provider. Started activities are read from the shadow
 * activity. The purchase test runs with and without an installed store package. The network test
 * checks the Settings and Cancel callbacks and the activity started for the settings screen.
 */
package obbetra.filexpertcore.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import obbetra.filexpert.Host;
import obbetra.filexpertcore.contentprovider.statistics.StatisticsContentProvider;
import obbetra.filexpertcore.settings.SettingsStore;
import valvolio.license.LicenseChecker;

/** J31: the purchase prompt (with and without a store app) and the network prompt. */
@RunWith(RobolectricTestRunner.class)
public class PromptsTest {

	/**
	 * Reads the stored click count for a key, which is kept as a string and parsed. It returns 0
	 * when no row exists yet.
	 */
	static int clicks(Host host, String key) {
		Cursor c = host.activity.getContentResolver().query(
				Uri.parse("content://obbetra.filexpertcore.contentprovider.statistics/"), null, "keyName = '" + key + "'", null, null);
		int value = c.moveToFirst() ? Integer.parseInt(c.getString(c.getColumnIndex("value"))) : 0;
		c.close();
		return value;
	}

	@Test
	public void purchasePrompt() throws Exception {
		// Registers the statistics provider under its authority before Host is built, so the
		// prompt's clicks reach it.
		Robolectric.setupContentProvider(StatisticsContentProvider.class, "obbetra.filexpertcore.contentprovider.statistics");
		Host host = new Host();
		// the core's database outlives a test: count from what earlier tests recorded
		int buy = clicks(host, "Clicked98"), cancel = clicks(host, "Clicked99");
		// With false, Buy now and then OK start no activity.
		CommonUtils.showPurchaseDialog(host.activity, false);
		host.tap("Buy now");
		host.tap("OK");
		assertNull(shadowOf(host.activity).getNextStartedActivity());
		CommonUtils.showPurchaseDialog(host.activity, true);
		host.tap("Cancel");
		// The first Buy now and the Cancel each added one click.
		assertEquals(buy + 1, clicks(host, "Clicked98"));
		assertEquals(cancel + 1, clicks(host, "Clicked99"));

		PackageInfo store = new PackageInfo();
		store.packageName = "com.android.vending";
		store.applicationInfo = new ApplicationInfo();
		store.applicationInfo.packageName = store.packageName;
		// Installing a package under this name makes a store app present for the next prompt.
		shadowOf(host.activity.getPackageManager()).installPackage(store);
		CommonUtils.showPurchaseDialog(host.activity, true);
		host.tap("Buy now");
		// With a store app present, Buy now starts a VIEW intent for the market details URI.
		Intent market = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.valvolio.filexpert.donate", market.getDataString());
		assertEquals(buy + 2, clicks(host, "Clicked98"));
		// Opening the store records the click but does not mark the app as purchased.
		assertFalse(LicenseChecker.isPurchased(SettingsStore.getInstance()));
	}

	@Test
	public void networkPrompt() throws Exception {
		Host host = new Host();
		// With the default connectivity, the check passes at once and shows no prompt.
		assertTrue(CommonUtils.checkNetworkOrPrompt(host.activity, "No network", null, null));
		// Clearing the active network makes the check fail and show the prompt.
		shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// answers[0] counts Settings taps and answers[1] counts Cancel taps.
		int[] answers = new int[2]; // Settings, Cancel
		assertFalse(CommonUtils.checkNetworkOrPrompt(host.activity, "No network", () -> answers[0]++, () -> answers[1]++));
		host.tap("Settings");
		ShadowActivity.IntentForResult settings = shadowOf(host.activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_SETTINGS, settings.intent.getAction());
		// The settings screen is started for a result with request code 310.
		assertEquals(310, settings.requestCode);
		assertArrayEquals(new int[] { 1, 0 }, answers);
		assertFalse(CommonUtils.checkNetworkOrPrompt(host.activity, "No network", () -> answers[0]++, () -> answers[1]++));
		host.tap("Cancel");
		// Cancel starts no activity and only runs the cancel callback.
		assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
		assertArrayEquals(new int[] { 1, 1 }, answers);
	}
}
