/*
 * Defines the download-task provider's authority, three URIs that differ only in their last
 * segment, and the integer codes stored in its status columns. The finished flag codes and the
 * current-status codes are separate sets whose values overlap, so a value means something only
 * together with the column it came from.
 */
package obbetra.filexpertcore.contentprovider.download;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class TaskDownloadCPContract extends FeContentProviderContractBase {
	public final static String AUTH = "obbetra.filexpertcore.contentprovider.downloadtask";
    public static final String URI_PREFIX = "content://"
		        + AUTH+ "/all";
    public static final String URI_PREFIX_FINISHED = "content://"
            + AUTH + "/finished";
    public static final String URI_PREFIX_UNFINISHED = "content://"
            + AUTH + "/unfinished";
    /**
     * 已完成
     */
    public static final int FINISHED = 2;
    /**
     * 未完成
     */
    public static final int UNFINISHED = 1;
    
    /**
     * 正在下载
     */
    public static final int DOWNLOADING = 1;
    /**
     * 等待下载
     */
    public static final int DOWNLOAD_WAITING = 2;
    /**
     * 下载错误
     */
    public static final int DOWNLOAD_FAILED = 3;
    /**
     * 下载停止
     */
    public static final int DOWNLOAD_STOP = 4;
    
    /**
     * 下载完成
     */
    public static final int DOWNLOAD_SUCC = 5;

    /**
     * IS_FINISHED holds FINISHED (2) or UNFINISHED (1), while CUR_STATUS holds DOWNLOADING through
     * DOWNLOAD_SUCC (1 to 5). A 2 therefore means finished in one column but waiting in the other.
     */
    public static class Columns extends FeContentProviderContractBase.Columns {
        /**
         * 文件下载状态
         */
        public static final String IS_FINISHED = "isFinished";

        /**
         * 下载文件在当前阶段的状态
         * 正在下载1  等待下载 2  下载错误 3  下载停止 4  下载完成 5
         */
        public static final String CUR_STATUS = "curStatus";

        /**
         * 文件地址
         */
        public static final String FILE_URL = "fileUrl";

        /**
         * 临时文件地址
         */
        public static final String TEMP_PATH = "tempPath";

        /**
         * 线程数
         */
        public static final String THREAD_NUM = "threadNum";

        /**
         * 已完成的大小
         */
        public static final String FINISHED_SIZE = "finishedSize";

        /**
         * 文件MD5
         */
        public static final String FILE_MD5 = "fileMd5";
    }
}
