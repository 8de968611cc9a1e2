/*
 * Constant codes for the main customer content provider: its authority and bare URI, eight section
 * type codes, twenty-eight entry codes split into a local-module block and a cloud-module block,
 * and four column names. The type codes (1 to 8) and the entry codes (1 to 29) overlap in value. A
 * stored number only has meaning when the reader knows which set it came from, for example which
 * column it was read from.
 */
package obbetra.filexpertcore.contentprovider.maincustomer;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class MainCustomerContract extends FeContentProviderContractBase{
	/**
	 * PROVIDER_NAME.
	 */
	public static final String AUTH= "obbetra.filexpertcore.contentprovider.maincustomer";
	/**
	 * URI PREFIX.
	 */
	public static final String URI_PREFIX = "content://" + AUTH;
	
	/**
	 * type.
	 */
	public static final int TYPE_ADD_NEW = 1;
	
	/**
	 * type.
	 */
	public static final int TYPE_CATEGORY = 2;
	
	/**
	 * type.
	 */
	public static final int TYPE_ADVANCED = 3;
	
	/**
	 * type.
	 */
	public static final int TYPE_GCLOUD = 4;
	
	/**
	 * type.
	 */
	public static final int TYPE_LOCAL_TOOLS = 5;
	
	/**
	 * type.
	 */
	public static final int TYPE_WEB_SUIT = 6;
	
	/**
	 * type.
	 */
	public static final int TYPE_PLUG_TOOLS = 7;
	
	/**
	 * type.
	 */
	public static final int TYPE_PLUG_CLOUD = 8;
	
	/*************************************本地模块************************************/
	/**
	 * 本地文件.
	 */
	public static final int CUSTOMER_FILE = 1;
	/**
	 * 图片.
	 */
	public static final int CUSTOMER_GALLERY = 3;
	/**
	 * 应用.
	 */
	public static final int CUSTOMER_APPLICATION = 4;
	/**
	 * 音乐.
	 */
	public static final int CUSTOMER_MUSIC = 5;
	/**
	 * 视频.
	 */
	public static final int CUSTOMER_VIDEO = 6;
	/**
	 * 文档.
	 */
	public static final int CUSTOMER_DOCUMENT = 7;
	/**
	 * 压缩文件.
	 */
	public static final int CUSTOMER_COMPRESSD = 8;
	/**
	 * 回收站.
	 */
	public static final int CUSTOMER_RECYCLE = 9;
	/**
	 * 收藏夹.
	 */
	public static final int CUSTOMER_FAVORITE = 10;
	/**
	 * 标签.
	 */
	public static final int CUSTOMER_TAG = 11;
	/*************************************云模块************************************/
	/**
	 * 谷歌.
	 */
	public static final int CUSTOMER_GCLOUD = 12;
	/**
	 * 加密箱.
	 */
	public static final int CUSTOMER_SAFEBOX = 13;
	/**
	 * 下载器.
	 */
	public static final int CUSTOMER_DOWNLOADER = 14;
	/**
	 * FTP管理.
	 */
	public static final int CUSTOMER_FTP_SERVER = 15;
	/**
	 * 内存空间.
	 */
	public static final int CUSTOMER_MEMORY = 16;
	/**
	 * FTP插件.
	 */
	public static final int CUSTOMER_PLUG_FTP = 17;
	/**
	 * Smb插件.
	 */
	public static final int CUSTOMER_PLUG_SMB = 18;
	/**
	 * 微盘.
	 */
	public static final int CUSTOMER_CLOUD_VDISK = 19;
	/**
	 * KDisk.
	 */
	public static final int CUSTOMER_CLOUD_KDISK = 20;
	/**
	 * OneDrive.
	 */
	public static final int CUSTOMER_CLOUD_ONEDRIVE = 21;
	/**
	 * Google Drive.
	 */
	public static final int CUSTOMER_CLOUD_GOOGLEDRIVE = 22;
	/**
	 * SugarSync.
	 */
	public static final int CUSTOMER_CLOUD_SUAGARSYNC = 23;
	/**
	 * Box.
	 */
	public static final int CUSTOMER_CLOUD_BOX = 24;
	/**
	 * Dropbox.
	 */
	public static final int CUSTOMER_CLOUD_DROPBOX = 25;
	/**
	 * Yandex.
	 */
	public static final int CUSTOMER_CLOUD_YANDEX = 26;
	/**
	 * MediaFire.
	 */
	public static final int CUSTOMER_CLOUD_MEDIAFIRE = 27;
	/**
	 * WEB平板插件.
	 */
	public static final int CUSTOMER_WEB_PC_SUIT = 28;
	/**
	 * 自身(主要用于首页和文件浏览的切换).
	 */
	public static final int CUSTOMER_SELF = 29;

	/**
	 * Column names for package name, activity name, tag id and type. Each constant's value is the
	 * column's literal name, such as "pkgName".
	 */
	public static class Columns
	extends FeContentProviderContractBase.Columns {
		
		/**
		 * pkgName.
		 */
	    public static final String PKG_NAME = "pkgName";
	    
	    /**
	     * activityName.
	     */
	    public static final String ACTIVITY_NAME = "activityName";
	    
	    /**
	     * tagId.
	     */
	    public static final String TAG_ID = "tagId";
	    /**
	     * type.
	     */
	    public static final String TYPE = "type";
	}
	
}
