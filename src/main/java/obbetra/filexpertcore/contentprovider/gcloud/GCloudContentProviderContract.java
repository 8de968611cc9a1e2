/*
 * Defines the cloud file provider's authority, root path, the SQL column list for its file table,
 * a numbered directory map and two name sets. Columns names the table fields in lower camel case,
 * such as url. CallKeys holds keys in capitalised form, such as Url, along with path pieces, so
 * each set is used only where its spelling is expected. The directory map is filled once by a
 * static block and handed out through getDirsMap.
 */
package obbetra.filexpertcore.contentprovider.gcloud;

import android.support.v4.util.ArrayMap;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderContractBase;

public class GCloudContentProviderContract extends NetWorkContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.gcloud.file";
	
	public static final String URI_PREFIX = "content://"+ AUTH;
	
	public static final String ROOT_PATH = URI_PREFIX+"/";
	
	/**
	 * title uses SQLite's COLLATE NOCASE, so comparisons and ordering on that column ignore ASCII
	 * case. accountId, folder, fileId, url, thumbUrl, versionName, versionCode, package, dataSize
	 * and dataUrl match the names in Columns.
	 */
	public static final String FILE_COMMON_CREATE_TABLE_FIELD = "_id integer primary key,_count INTEGER,title TEXT COLLATE NOCASE,_data TEXT,"
			+ "_size INTEGER,mime_type TEXT,date_modified TEXT,is_file INTEGER,"
			+ "parent INTEGER,accountId TEXT,suffix TEXT,folder TEXT,fileId TEXT,url TEXT,"
			+ "thumbUrl TEXT,versionName TEXT,versionCode TEXT,package TEXT,dataSize INTEGER,dataUrl TEXT";
	
	/**
	 * Shared static instance: getDirsMap returns this same object, not a copy, so any change a
	 * caller makes is seen by every other caller.
	 */
	public static ArrayMap<Integer, String> dirsMap = new ArrayMap<Integer, String>();
	
	static {
		// Keys run from 1 to 9, and each value equals a CallKeys constant. For example, get(3)
		// returns "App", the same as CallKeys.APP. A key outside 1 to 9 is not stored, so get
		// returns null for it.
		dirsMap.put(1, "all");
		dirsMap.put(2, "Pic");
		dirsMap.put(3, "App");
		dirsMap.put(4, "Audio");
		dirsMap.put(5, "Video");
		dirsMap.put(6, "Doc");
		dirsMap.put(7, "Zip");
		dirsMap.put(8, "QuickSend");
		dirsMap.put(9, "Download"); 
	}
	
	public static ArrayMap<Integer, String> getDirsMap(){
		return dirsMap;
	}

	/**
	 * 与本地相关的信息一定要参考本地的创建 更新表的时候
	 * 
	 */
	public static class Columns extends FeContentProviderContractBase.Columns {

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

	/**
	 * Several keys share a word with a Columns constant but differ in case: CallKeys.URL is "Url",
	 * while Columns.URL is "url".
	 */
	public static class CallKeys {

		/**
		 * The status is kept as the string "200", so it must be compared as a String, not as an
		 * int.
		 */
		public static final String OK_200 = "200";

		public static final String ZIP = "Zip";

		public static final String ALL = "all";

		/**
		 * Equals "/" + ALL + "/" + RECEIVE; ALLSEND follows the same pattern with SEND.
		 */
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
}
