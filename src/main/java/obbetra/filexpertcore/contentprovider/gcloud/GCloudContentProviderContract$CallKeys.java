package obbetra.filexpertcore.contentprovider.gcloud;

public class GCloudContentProviderContract$CallKeys {

	public static final String OK_200 = "200";
	
	public static final String ZIP = "Zip";
	
	public static final String ALL = "all";
	
	public static final String ALLRECEIVE = "/all/receive";
	
	public static final String ALLSEND = "/all/send";
	
	public static final String PACKAGE = "Package";
	
	public static final String APP = "App";
	
	public static final String ID = "Id";
	
	public static final String IDS = "Ids";
	
	public static final String URL = "Url";
	
	public static final String THUMBURL = "ThumbUrl";
	
	public static final String DATASIZE = "DataSize";
	
	public static final String DATAURL = "DataUrl";
	
	public static final String VERSIONCODE = "VersionCode";
	
	public static final String VERSIONNAME = "VersionName";
	
	public static final String NAME = "Name";
	
	public static final String DOWNLOAD = "Download";
	
	public static final String COUNT = "Count";
	
	public static final String DATE = "Date";
	
	public static final String PIC = "Pic";
	
	public static final String AUDIO = "Audio";
	
	public static final String VIDEO = "Video";
	
	public static final String SIZE = "Size";
	
	public static final String DOC = "Doc";
	
	public static final String TOTAL = "Total";
	
	public static final String USED = "Used";
	
	public static final String QUICKSEND = "QuickSend";
	
	public static final String FILENAME = "FileName";
	
	public static final String MIME = "Mime";
	
	public static final String FID = "Fid";
	
	public static final String STATUS = "Status";
	
	public static final String TOKEN = "Token";
	
	public static final String RECEIVE = "receive";
	
	public static final String SEND = "send";
	
	public static final String DATA = "Data";
}
