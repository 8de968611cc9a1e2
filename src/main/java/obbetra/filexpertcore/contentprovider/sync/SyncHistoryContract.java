/*
 * Holds the sync-history provider's authority, its Uri prefix, the column names of one history
 * row, and the integer codes for the sync type.
 */
package obbetra.filexpertcore.contentprovider.sync;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * 同步历史内容提供者的约定, 每次同步写一行 (SyncManager.saveSyncHistory)
 */
public class SyncHistoryContract extends FeContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.synchistory";

	/**
	 * Ends with a slash, so paths are appended straight after it.
	 */
	public static final String URI_PREFIX = "content://" + AUTH + "/";

	// 列名
	public static final String SYNC_TYPE = "syncType",
			SYNC_TIME = "syncTime",
			END_TIME = "endTime",
			ACCOUNT_ID = "accountId",
			PROVIDER_ID = "providerId",
			UPLOAD_COUNT = "uploadCount",
			DOWNLOAD_COUNT = "downloadCount",
			DELETE_LOCAL_COUNT = "deleteLocalCount",
			DELETE_CLOUD_COUNT = "deleteCloudCount",
			SYNC_SIZE = "syncSize";

	/**
	 * AUTO_SYNC is the code SyncStartReceiver passes to SyncProgressActivity.startSync.
	 */
	public static class CallKeys {
		// 同步类型: 自动同步 / 手动同步
		public static final int AUTO_SYNC = 0,
				HAND_SYNC = 1;
	}
}
