/*
 * Sends a batch of items, given as URI strings, to the recycle area through the client. It
 * publishes a "calculating" ProgressData in the shared dataArrayMap, and the client computes the
 * recycle total size. On a negative size it stops the handler and shows the purchase dialog.
 * Otherwise it calls the client's recycle delete builder in chunks of at most 1000 strings under
 * one task id. Null or empty input does nothing.
 */
package obbetra.filexpertcore.contentprovider;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.feprogress.DeleteProgressHandler;
import obbetra.filexpertcore.feprogress.ProgressData;
import obbetra.filexpertcore.utils.CommonUtils;

class DeleteToRecycleTask implements Runnable {
    final FeContentProviderClient client;
    final String[] uriStrs;
    final int progressTaskId;

    DeleteToRecycleTask(FeContentProviderClient client, String[] uriStrs, int progressTaskId) {
        this.client = client;
        this.uriStrs = uriStrs;
        this.progressTaskId = progressTaskId;
    }

    @Override
    public void run() {
        // 切割调用接口，每次传递不超过1000个参数
        if (uriStrs != null && uriStrs.length != 0) {
            DeleteProgressHandler deleteProgressHandler = (DeleteProgressHandler) DeleteProgressHandler
                    .getTaskById(progressTaskId);
            // Unlike the direct delete batch, no item count or source path is set here before
            // sizing.
            ProgressData data = new ProgressData();
            data.setBytesDone(0);
            data.setTitle(client.mContext.getString(StringResourceIds.calculating));
            data.setStage(0);
            FeContentProviderClient.dataArrayMap.put(progressTaskId, data);
            deleteProgressHandler.onResult(data);
            long totalSize = client.calcRecycleTotalSize(uriStrs, progressTaskId);
            if (totalSize < 0) {
                deleteProgressHandler.stop();
                CommonUtils.showPurchaseDialog(BaseActivity.getCurrent(), true);
            } else {
                // The entry is read back from dataArrayMap rather than through the local
                // reference, so whatever object is stored under this id after sizing is the one
                // updated and reported.
                FeContentProviderClient.dataArrayMap.get(progressTaskId).setLastOffset(
                        FeContentProviderClient.dataArrayMap.get(progressTaskId).getElapsedTime());
                deleteProgressHandler.onResult(FeContentProviderClient.dataArrayMap.get(progressTaskId));
                // Example: 1001 strings give count 1 and remainder 1, so one call with indexes
                // 0–999 and one with index 1000.
                if (uriStrs.length > 1000) {
                    int count = uriStrs.length / 1000;
                    int remainder = uriStrs.length % 1000;
                    for (int i = 0; i < count; i++) {
                        String[] tmpUriStr = new String[1000];
                        for (int j = 0; j < 1000; j++) {
                            tmpUriStr[j] = uriStrs[i * 1000 + j];
                        }
                        client.buildDeleteToRecycleIntent(deleteProgressHandler, tmpUriStr,
                                progressTaskId);
                    }
                    if (remainder > 0) {
                        String[] tmpUriStr = new String[remainder];
                        for (int j = 0; j < remainder; j++) {
                            tmpUriStr[j] = uriStrs[count * 1000 + j];
                        }
                        client.buildDeleteToRecycleIntent(deleteProgressHandler, tmpUriStr,
                                progressTaskId);
                    }
                } else {
                    client.buildDeleteToRecycleIntent(deleteProgressHandler, uriStrs, progressTaskId);
                }
            }
        }
    }
}
