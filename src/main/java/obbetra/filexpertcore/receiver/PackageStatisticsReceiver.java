/*
 * Reports an install to the statistics service when this app's own package is added while a store
 * or APK download is marked pending. Other packages, and broadcasts with neither flag set, are
 * ignored.
 */
package obbetra.filexpertcore.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.activity.AppConstants;
import obbetra.filexpertcore.utils.statistics.StatisticsReporter;

public class PackageStatisticsReceiver extends BroadcastReceiver {

    private Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Get Package Name
        String packageName = intent.getData().toString().split(":")[1];
        // The data URI is split at ':' and its second piece kept, so package:a.b yields a.b.
        Log.e("PackageStatistics", "packageName=" + packageName);
        String action = intent.getAction();
        StatisticsReporter statistics = FeApplicationBase.getStatistics();
        // Check packageName equals mine
        if (packageName.equals(AppConstants.packageName)) {
            if (StatisticsReporter.isStoreDownloadPending() || StatisticsReporter.isApkDownloadPending()) {
                // The app code is the key into the code-to-package map, and the mapped value is
                // what reportInstall receives.
                int pluginId = FeApplicationBase.getInstance().getAppCode();
                Log.e("PackageStatistics ", "pluginId=" + pluginId + " action=" + action);
                // Both flags are cleared before the action is checked, so a removal or replacement
                // also consumes them without any report.
                StatisticsReporter.setStoreDownloadPending(false);
                StatisticsReporter.setApkDownloadPending(false);
                if (!action.equals("android.intent.action.PACKAGE_REMOVED")) {
                    if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                        statistics.reportInstall(StatisticsReporter.getCodeToPackageMap().get(pluginId), AppConstants.packageName);
                    } else if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
                        // Update: not handled.
                    }
                }
            }
        }
    }
}
