/*
 * Gives the authority, base URI and column names for the per-thread download records. Each record
 * stores a byte range through START_TAG and END_TAG, its progress, and the task it belongs to.
 */
package obbetra.filexpertcore.contentprovider.download;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class ThreadDownloadCPContract extends FeContentProviderContractBase {

	public final static String AUTH = "obbetra.filexpertcore.contentprovider.downloadthread";
	
    public static final String URI_PREFIX = "content://"+ AUTH;

	/**
	 * 下载记录 线程下载map
	 *
	 */

	public static class Columns extends FeContentProviderContractBase.Columns {

		/**
		 * 主键
		 */
		public static final String _ID = "id";

		/**
		 * 起始点
		 */
		public static final String START_TAG = "startTag";

		/**
		 * 结束点
		 */
		public static final String END_TAG = "endTag";

		/**
		 * 完成进度
		 */
		public static final String FINISHED_SIZE = "finishedSize";

		/**
		 * 任务ID
		 */
		public static final String TASK_ID = "taskId";
	}
}
