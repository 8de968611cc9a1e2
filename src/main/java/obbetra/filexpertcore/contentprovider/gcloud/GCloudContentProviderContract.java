package obbetra.filexpertcore.contentprovider.gcloud;

import android.support.v4.util.ArrayMap;

import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderContractBase;

public class GCloudContentProviderContract extends NetWorkContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.gcloud.file";
	
	public static final String URI_PREFIX = "content://"+ AUTH;
	
	public static final String ROOT_PATH = URI_PREFIX+"/";
	
	public static final String FILE_COMMON_CREATE_TABLE_FIELD = "_id integer primary key,_count INTEGER,title TEXT COLLATE NOCASE,_data TEXT,"
			+ "_size INTEGER,mime_type TEXT,date_modified TEXT,is_file INTEGER,"
			+ "parent INTEGER,accountId TEXT,suffix TEXT,folder TEXT,fileId TEXT,url TEXT,"
			+ "thumbUrl TEXT,versionName TEXT,versionCode TEXT,package TEXT,dataSize INTEGER,dataUrl TEXT";
	
	public static ArrayMap<Integer, String> dirsMap = new ArrayMap<Integer, String>();
	
	static {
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
}
