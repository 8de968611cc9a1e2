/*
 * Entry screen of a plugin that first starts a background statistics report and applies the
 * language setting, then checks whether the host app package is installed. If the host is
 * installed, a startup image is shown and a timer launches the host's main activity after
 * getSplashDelay milliseconds, passing the start code and optional tab extras. Otherwise, a
 * download screen is shown whose two buttons call openDownloadPage, which opens a download link
 * chosen by locale and records the download in statistics. Subclasses provide the images, start
 * code, statistics key and tab data.
 */
package obbetra.filexpertcore.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Timer;

import obbetra.filexpertcore.DrawableResIds;
import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.LayoutRes;
import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.ViewResIds;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.NetworkUtil;
import obbetra.filexpertcore.utils.statistics.StatisticsReporter;

public abstract class PluginMainActivity extends ActionBarActivity {
	protected static String hostPackage = "obbetra.filexpert";
	protected static String mainClassName = "obbetra.filexpert.MainClassActivity";
	/**
	 * Decides between the startup path and the download screen in onCreate.
	 */
	boolean hostInstalled = false;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		Log.e("PluginMainActivity", getPackageName());
		startStatsReporter();
		CommonUtils.applyLanguageSetting(this);

		hostInstalled = isPackageInstalled(hostPackage);
		if (hostInstalled) {
			startSplashTimer();
		} else {
			setupMainLayout();
		}
	}

	private void startStatsReporter() {
		new Thread(new StatsReporter(this)).start();
	}

	private void setupMainLayout() {
		setContentView(LayoutRes.plugin_main_layout);

		ImageView title = (ImageView) findViewById(ViewResIds.title);
		title.setBackgroundResource(getTitleBackground());

		ImageView function = (ImageView) findViewById(ViewResIds.function);
		// Start codes 1 to 3 set the function image, while any other code leaves it without a
		// background.
		switch (getStartCode()) {
		case 1:
			function.setBackgroundResource(DrawableResIds.ic_launcher);
			break;
		case 2:
			function.setBackgroundResource(DrawableResIds.ic_launcher);
			break;
		case 3:
			function.setBackgroundResource(DrawableResIds.ic_launcher);
			break;
		default:
			break;
		}

		ImageButton googleButton = (ImageButton) findViewById(ViewResIds.googleButton);
		googleButton.setBackgroundResource(DrawableResIds.ic_launcher);
		googleButton.setOnClickListener(new GoogleButtonListener(this));

		ImageButton localButton = (ImageButton) findViewById(ViewResIds.localButton);
		// The locale check chooses the branch here and again in openDownloadPage.
		if (isChineseLocale()) {
			localButton.setBackgroundResource(DrawableResIds.ic_launcher);
		} else {
			localButton.setBackgroundResource(DrawableResIds.ic_launcher);
		}
		localButton.setOnClickListener(new LocalButtonListener(this));
	}

	protected boolean isChineseLocale() {
		String locale = CommonUtils.getLocaleCode();
		// Exact match on the code returned by getLocaleCode: for example, "zh" and "cn" give true
		// and "en" gives false.
		return locale.equals("cn") || locale.equals("zh");
	}

	private boolean isPackageInstalled(String packageName) {
		boolean installed = false;

		// Returns false without asking the package manager when the name is null or empty.
		if ((packageName == null) || ("".equals(packageName)))
			return installed;

		try {
			// The GET_UNINSTALLED_PACKAGES flag also finds packages that were uninstalled but kept
			// their data, which counts here as installed, and a NameNotFoundException means not
			// installed.
			getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}

		return installed;
	}

	private void startSplashTimer() {
		showStartupLayout();
		// StartupTimerTask runs on the Timer's own thread after the delay, which is 1000 ms by
		// default.
		new Timer().schedule(new StartupTimerTask(this), getSplashDelay());
	}

	protected long getSplashDelay() {
		return 1000;
	}

	protected void showStartupLayout() {
		setContentView(LayoutRes.plugin_startup_layout);
		ImageView startupView = (ImageView) findViewById(ViewResIds.title);
		startupView.setBackgroundResource(getStartupBackground());
	}

	protected void launchMainApp() {
		Intent intent = new Intent();
		// Explicit component, so the intent reaches only the host's main activity named by
		// hostPackage and mainClassName.
		intent.setComponent(new ComponentName(hostPackage, mainClassName));
		intent.setAction(Intent.ACTION_VIEW);
		intent.putExtra("startCode", getStartCode());
		// The tab name and URI are sent only when the subclass reports tab info, so the receiver
		// can find either both extras or neither.
		if (hasTabInfo()) {
			intent.putExtra("tab_name", getTabName());
			intent.putExtra("tab_uri", getTabUri());
		}
		startActivity(intent);
		// Finishing removes this plugin screen from the back stack once the host app is started.
		finish();
	}

	final void openDownloadPage(String statsKey) {
		// Without a connection, this shows a prompt and returns before any intent or statistics
		// update.
		if (!NetworkUtil.isNetworkConnected(this)) {
			String prompt = getString(StringResourceIds.network_no_connection);
			CommonUtils.checkNetworkOrPrompt(this, prompt, null, null);
			return;
		} else {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			// Chinese locales get primaryApkUri and all others get fallbackApkUri.
			if (isChineseLocale()) {
				intent.setData(primaryApkUri);
			} else {
				intent.setData(fallbackApkUri);
			}
			startActivity(intent);
			StatisticsReporter statsReporter = FeApplicationBase.getStatistics();
			// Any key other than storeType, such as apkType from LocalButtonListener, marks an apk
			// download as pending.
			if (statsKey.equals(StatisticsReporter.storeType)) {
				StatisticsReporter.setStoreDownloadPending(true);
			} else {
				StatisticsReporter.setApkDownloadPending(true);
			}
			statsReporter.reportDownload(getPackageName(),
					hostPackage, statsKey);
			// The download is recorded first and then scheduleReport is called.
			statsReporter.scheduleReport();
		}

	}

	protected abstract int getTitleBackground();
	protected abstract int getStartupBackground();
	protected abstract String getStatsKey();
	protected abstract int getStartCode();
	protected abstract boolean hasLegacyPlugin();
	protected abstract boolean hasTabInfo();
	protected abstract String getTabName();
	protected abstract String getTabUri();

	/**
	 * The download locations used by openDownloadPage.
	 */
	protected static Uri primaryApkUri = Uri.parse("https://static.download.example/app/latest.apk");
	protected static Uri fallbackApkUri = Uri.parse("https://cdn.download.example/app/latest.apk");
}
