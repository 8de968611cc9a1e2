/*
 * Deletes a batch of items given as URI strings through the client, with deleteDirectly choosing
 * which size calculation and delete request are used. It publishes a "calculating" ProgressData in
 * the shared dataArrayMap and asks the client for the total size. On a negative size it stops the
 * progress handler and shows the purchase dialog. Otherwise it hands the strings to the client's
 * delete builder in chunks of at most 1000, all under the same progress task id. Null or empty
 * input does nothing.
 */
package obbetra.filexpertcore.contentprovider;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.feprogress.DeleteProgressHandler;
import obbetra.filexpertcore.feprogress.ProgressData;
import obbetra.filexpertcore.utils.CommonUtils;

class DeleteBatchTask implements Runnable {
    final FeContentProviderClient client;
    final String[] uriStrs;
    final int progressTaskId;
    final boolean deleteDirectly;

    DeleteBatchTask(FeContentProviderClient client, String[] uriStrs, int progressTaskId,
            boolean deleteDirectly) {
        this.client = client;
        this.uriStrs = uriStrs;
        this.progressTaskId = progressTaskId;
        this.deleteDirectly = deleteDirectly;
    }

    @Override
    public void run() {
        // 切割调用接口，每次传递不超过1000个参数
        if (uriStrs != null && uriStrs.length != 0) {
            DeleteProgressHandler deleteProgressHandler = (DeleteProgressHandler) DeleteProgressHandler
                    .getTaskById(progressTaskId);
            // The same data object is put in dataArrayMap, so the client's size calculation and
            // later updates work on it.
            ProgressData data = new ProgressData();
            // Before sizing, lastOffset holds the item count, e.g. 2500 for 2500 strings.
            data.setLastOffset(uriStrs.length);
            data.setBytesDone(0);
            data.setTitle(client.mContext.getString(StringResourceIds.calculating));
            data.setSourcePath(uriStrs[0].substring(0, (uriStrs[0]).lastIndexOf("/")));
            data.setStage(0);
            FeContentProviderClient.dataArrayMap.put(progressTaskId, data);

            deleteProgressHandler.onResult(data);
            long totalSize = 0;

            // Only the third argument differs: false when deleting directly, true otherwise.
            if (deleteDirectly) {//彻底删除
                totalSize = client
                        .calcTotalSize(client.convertStringArray2UriList(uriStrs), progressTaskId, false,
                                false);
            } else {
                totalSize = client
                        .calcTotalSize(client.convertStringArray2UriList(uriStrs), progressTaskId, true,
                                false);
            }

            // A negative total is read as a signal to stop and show the purchase dialog, not as a
            // size.
            if (totalSize < 0) {
                deleteProgressHandler.stop();
                CommonUtils.showPurchaseDialog(BaseActivity.getCurrent(), true);
            } else {
                // After sizing, lastOffset is overwritten with the elapsed time held in the data.
                data.setLastOffset(data.getElapsedTime());
                deleteProgressHandler.onResult(data);
                // Example: 2500 strings give count 2 and remainder 500, so two calls of 1000
                // (indexes 0–999, 1000–1999) and one of 500 (2000–2499). Exactly 1000 strings go
                // in one call through the else branch.
                if (uriStrs.length > 1000) {
                    int count = uriStrs.length / 1000;
                    int remainder = uriStrs.length % 1000;
                    for (int i = 0; i < count; i++) {
                        String[] tmpUriStr = new String[1000];
                        for (int j = 0; j < 1000; j++) {
                            tmpUriStr[j] = uriStrs[i * 1000 + j];
                        }
                        client.buildDeleteIntent
                                (deleteProgressHandler, tmpUriStr,
                                        progressTaskId, deleteDirectly);
                    }
                    if (remainder > 0) {
                        String[] tmpUriStr = new String[remainder];
                        int curIndex = 0;
                        while (curIndex < remainder) {
                            tmpUriStr[curIndex] = uriStrs[count * 1000 + curIndex];
                            ++curIndex;
                        }
                        client.buildDeleteIntent
                                (deleteProgressHandler, tmpUriStr,
                                        progressTaskId, deleteDirectly);
                    }
                } else {
                    client.buildDeleteIntent(deleteProgressHandler, uriStrs,
                            progressTaskId, deleteDirectly);
                }
            }
        }
    }
}
