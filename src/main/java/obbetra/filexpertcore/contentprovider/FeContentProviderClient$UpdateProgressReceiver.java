/*
 * For the "intent_copy_cloud" broadcast, reads the task id from "copy_progress_id" and passes the
 * "progress_values" extra to FeContentProviderClient.updateCopyData. Ids with no ProgressData in
 * the shared map are ignored.
 */
package obbetra.filexpertcore.contentprovider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import obbetra.filexpertcore.feprogress.ProgressData;

public class FeContentProviderClient$UpdateProgressReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("intent_copy_cloud")) {
			int progressId = intent.getIntExtra(
					"copy_progress_id", 0);
			ProgressData progressData = FeContentProviderClient
					.getDataArrayMap().get(progressId);
			if (progressData != null) {
				// When the extra is absent, the current bytesDone is passed, so the value sent
				// matches what is already stored.
				long progressValues = intent.getLongExtra(
						"progress_values",
						progressData.getBytesDone());
				FeContentProviderClient.updateCopyData(progressValues,
						progressId);
			}

		}

	}

}
