/*
 * Constants for the navigation content provider: its authority and URI, six query-style markers
 * for navigation URIs, a set of adapter type codes, a set of content ids and two column names. Two
 * arrays at the end collect chosen adapter types and chosen content ids. The content-id array
 * takes IMAGE_WALLPAPER (13) from the adapter type set.
 */
package obbetra.filexpertcore.contentprovider.navigation;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class NavigationContentContract extends FeContentProviderContractBase{
	/**
	 * PROVIDER_NAME
	 */
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.navigation";
	/**
	 * URI PREFIX
	 */
	public static final String URI_PREFIX = "content://" + AUTH;
	/**
	 * IS_IMAGE_CAMERA_URI
	 */
	public static final String IS_IMAGE_CAMERA_URI = "?navigationuri#camera";
	
	/**
	 * IS_IMAGE_DOWNLOAD_URI
	 */
	public static final String IS_IMAGE_DOWNLOAD = "?navigationuri#download";
	
	/**
	 * IS_VIDEO_TAKEN_URI
	 */
	public static final String IS_VIDEO_TAKEN = "?navigationuri#videotaken";
	
	/**
	 * IS_MUSIC_REC_URI
	 */
	public static final String IS_MUSIC_REC = "?navigationuri#musicrec";
	
	/**
	 * IS_VIDEO_ADD_URI
	 */
	public static final String IS_VIDEO_ADD = "?navigationuri#videoadd";
	
	/**
	 * IS_NAVIGATION
	 */
	public static final String ISNAVIGATION = "?navigationuri#other";
	
	//adapter type
	/**
	 * 图片
	 */
	public static final int IMAGE_TYPE = 1;
	/**
	 * 音频
	 */
	public static final int MUSIC_TYPE = 2;
	/**
	 * 录像
	 */
	public static final int VIDEO_TYPE = 3;
	/**
	 * 应用
	 */
	public static final int APP_TYPE = 4;
	/**
	 * 清理
	 */
	public static final int CLEAN_TYPE = 5;
	/**
	 * TXT
	 */
	public static final int TXT_TYPE = 6;
	/**
	 * 压缩
	 */
	public static final int COMPRESS_TYPE = 7;
	/**
	 * 加密箱
	 */
	public static final int SAFEBOX_TYPE = 8;
	/**
	 * 自动备份
	 */
	public static final int BACK_UP_TYPE = 9;
	/**
	 * 收藏夹
	 */
	public static final int FAVORITE_TYPE = 10;
	/**
	 * 传输工具
	 */
	public static final int TRANSMISSION_TYPE = 11;
	/**
	 * 标签
	 */
	public static final int LABEL_TYPE = 12;
	/**
	 * 壁纸
	 */
	public static final int IMAGE_WALLPAPER = 13;
	
	/////////////////////////add old count
	/**
     * 图片
     */
    public static final int IMAGE_PHOTO = 1;
    
    /**
     * 下载图片
     */
    public static final int IMAGE_DOWNLOAD = 2;
    
    /**
     * 添加歌曲
     */
    public static final int MUSIC_ADD_MUSIC = 3;

    /**
     * 录音
     */
    public static final int MUSIC_ADD_RECORD = 4;
    
    /**
     * 添加视频
     */
    public static final int VIDEO_ADD = 5;
    
    /**
     * 拍摄视频
     */
    public static final int VIDEO_TAKE = 6;
    
    /**
     * 下载应用
     */
    public static final int APP_DOWNLOAD = 7;
    
    /**
     * 回收站信息
     */
    public static final int CLEAN_RECYCLEBIN_INFO = 8;
    
    /**
     * 添加到加密箱
     */
    public static final int SAFEBOX_ADD = 10;
    
    /**
     * 发送图片到云盘
     */
    public static final int IMAGE_PHOTO_SEND_CLOUD = 11;
    
    /**
     * 分享音乐
     */
    public static final int MUSIC_SHARE = 14;
    
    /**
     *  分享视频
     */
    public static final int VIDEO_SHARE = 15;
    
    /**
     * 分享应用
     */
    public static final int APP_SHARE = 16;
    
    /**
     * 清理回收站
     */
    public static final int CLEAN_RECYCLEBIN = 17;
    
    /**
     * 顶部说明
     */
    public static final int SAFEBOX_EXPLAIN = 18;
    
    /**
     * 备份图片
     */
    public static final int BACK_UP_PHOTO = 19;
    
    /**
     * 收藏夹说明
     */
    public static final int FAVORITE_EXPLAIN = 20;
    
    /**
     * 标签说明
     */
    public static final int LABEL_EXPLAIN = 21;
	
	/**
	 * adapter types
	 */
	public static final int[] state = { IMAGE_TYPE, MUSIC_TYPE, VIDEO_TYPE, APP_TYPE, CLEAN_TYPE, TXT_TYPE, COMPRESS_TYPE, SAFEBOX_TYPE, FAVORITE_TYPE };
	
	/**
	 * kept content ids
	 */
	public static final int[] keeper = { IMAGE_PHOTO_SEND_CLOUD, IMAGE_WALLPAPER, 
		 MUSIC_SHARE, VIDEO_SHARE, APP_SHARE, CLEAN_RECYCLEBIN, SAFEBOX_EXPLAIN, BACK_UP_PHOTO, FAVORITE_EXPLAIN, LABEL_EXPLAIN };

	/**
	 * Column names "contenttype" and "contentid". Because adapter types and content ids overlap, a
	 * stored number is only meaningful together with the column it sits in.
	 */
	public static class Columns extends FeContentProviderContractBase.Columns{
		
		/**
		 * type
		 */
		public static final String CONTENTTYPE = "contenttype";
		/**
		 * contentid
		 */
		public static final String CONTENTID = "contentid";
	}
	
    
}
