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

}
