/*
 * Restores a batch of items, given as URI strings, from the recycle area through the client. It
 * publishes a "calculating" ProgressData in the shared dataArrayMap, and the client computes the
 * recycle total size. On a negative size it stops the restore handler and shows the purchase
 * dialog. Otherwise it calls the client's restore builder in chunks of at most 1000 strings under
 * one task id. Null or empty input does nothing.
 */
package obbetra.filexpertcore.contentprovider;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.feprogress.ProgressData;
import obbetra.filexpertcore.feprogress.RestoreProgressHandler;
import obbetra.filexpertcore.utils.CommonUtils;

class RestoreFromRecycleTask implements Runnable {
    final FeContentProviderClient client;
    final String[] uriStrs;
    final int progressTaskId;

    RestoreFromRecycleTask(FeContentProviderClient client, String[] uriStrs, int progressTaskId) {
        this.client = client;
        this.uriStrs = uriStrs;
        this.progressTaskId = progressTaskId;
    }

    @Override
    public void run() {
        int count;
        int remainder;
        int i;
        // 切割调用接口，每次传递不超过1000个参数
        if (uriStrs != null && uriStrs.length != 0) {
            RestoreProgressHandler restoreProgressHandler = (RestoreProgressHandler) RestoreProgressHandler
                    .getTaskById(progressTaskId);
            ProgressData data = new ProgressData();
            data.setBytesDone(0);
            data.setTitle(client.mContext.getString(StringResourceIds.calculating));
            data.setStage(0);
            FeContentProviderClient.dataArrayMap.put(progressTaskId, data);
            restoreProgressHandler.onResult(data);

            long totalSize = client.calcRecycleTotalSize(uriStrs, progressTaskId);
            if (totalSize < 0) {
                restoreProgressHandler.stop();
                CommonUtils.showPurchaseDialog(BaseActivity.getCurrent(), true);
            } else {
                // Read back from dataArrayMap, so the entry stored under this id after sizing is
                // the one updated and reported.
                FeContentProviderClient.dataArrayMap.get(progressTaskId).setLastOffset(
                        FeContentProviderClient.dataArrayMap.get(progressTaskId).getElapsedTime());
                restoreProgressHandler.onResult(FeContentProviderClient.dataArrayMap.get(progressTaskId));
                // Example: 2300 strings give count 2 and remainder 300, so calls with indexes
                // 0–999, 1000–1999 and 2000–2299.
                if (uriStrs.length > 1000) {
                    count = uriStrs.length / 1000;
                    remainder = uriStrs.length % 1000;
                    for (i = 0; i < count; i++) {
                        String[] tmpUriStr = new String[1000];
                        for (int j = 0; j < 1000; j++) {
                            tmpUriStr[j] = uriStrs[i * 1000 + j];
                        }
                        client.buildRestoreFromRecycleIntent(restoreProgressHandler, tmpUriStr,
                                progressTaskId);
                    }
                    if (remainder > 0) {
                        String[] tmpUriStr = new String[remainder];
                        // i is reused from the chunk loop, where it ended at count, and is reset
                        // to 0 here.
                        for (i = 0; i < remainder; i++) {
                            tmpUriStr[i] = uriStrs[count * 1000 + i];
                        }
                        client.buildRestoreFromRecycleIntent(restoreProgressHandler, tmpUriStr,
                                progressTaskId);
                    }
                } else {
                    client.buildRestoreFromRecycleIntent(restoreProgressHandler, uriStrs,
                            progressTaskId);
                }
            }
        }
    }
}
