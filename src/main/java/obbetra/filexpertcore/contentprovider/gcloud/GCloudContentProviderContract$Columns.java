package obbetra.filexpertcore.contentprovider.gcloud;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * 与本地相关的信息一定要参考本地的创建 更新表的时候
 * 
 */
public class GCloudContentProviderContract$Columns extends
		FeContentProviderContractBase.Columns {

	public static final String ACCOUNTID = "accountId";
	
	public static final String FILEID = "fileId";
	
	public static final String URL = "url";
	
	public static final String THUMBURL = "thumbUrl";
	
	public static final String VERSIONNAME = "versionName";
	
	public static final String VERSIONCODE = "versionCode";
	
	public static final String PACKAGE = "package";
	
	public static final String FOLDER = "folder";
	
	public static final String DATASIZE = "dataSize";
	
	public static final String DATAURL = "dataUrl";
}
