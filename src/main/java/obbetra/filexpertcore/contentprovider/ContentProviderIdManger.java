/*
 * Integer ids for content providers, grouped by numeric range. In-app providers run upward from 0,
 * network providers from 4096, and sync providers from 8192. Each range has a _Start constant
 * holding its minimum, and the providers in that range follow it in order.
 */
package obbetra.filexpertcore.contentprovider;

public class ContentProviderIdManger {

	/**
	 * Lower bound of the in-app range. The in-app ids shown run from 1 to 24, far below 4096, so
	 * this range cannot overlap the network range.
	 */
	public static final int MainAppContentProviderId_Start = 0; // 本地应用内 最小值
	public static final int LocalContentProviderId = 1;
	public static final int MusicContentProviderId = 2;
	public static final int PhotoContentProviderId = 3;
	public static final int VideoContentProviderId = 4;
	public static final int RecycleBinContentProviderId = 5;
	public static final int RootContentProviderId = 6;
	public static final int SearchContentProviderId = 7;
	public static final int FavContentProviderId = 8;
	public static final int AppContentProviderId = 9;
	public static final int ApkContentProviderId = 10;
	public static final int SearchHistoryContentProviderId = 11;
	public static final int SafeboxContentProviderId = 12;
	public static final int MusicPlayContentProviderId = 13;
	public static final int SmbAccountContentProviderId = 14;
	public static final int FtpAccountContentProviderId = 15;
	public static final int LabelContentProviderId = 16;
	public static final int LabelFileContentProviderId = 17;
	/**
	 * Upper-case name kept as it stands. Its value continues the in-app sequence like the ids
	 * around it.
	 */
	public static final int NAVIGATIONCONTENTPROVIDERID = 18;
	public static final int SettingContentProviderId = 19;
	public static final int WifiSendContentProviderId = 20;
	public static final int DownloadContentProviderId = 21;
	public static final int FileAnalysisContentProviderId = 22;
	public static final int MainCustomerContentProviderId = 23;
	public static final int SyncSettingContentProvideId = 24;

	// -------------------------------------------------------------------------------------------
	public static final int SyncContentProviderId_Start = 8192; // 本地应用同步内最小值
	public static final int DropboxSyncProviderId = 8193;

	// -------------------------------------------------------------------------------------------
	public static final int NetworkContentProviderId_Start = 4096; // 本地已网络内最小值
	public static final int CloudContentProviderId = 4097;
	public static final int BoxContentProviderId = 4098;
	public static final int DropBoxContentProviderId = 4099;
	public static final int GoogleDriveContentProviderId = 4100;
	public static final int OneDriveContentProviderId = 4101;
	public static final int FtpContentProviderId = 4102;
	public static final int GCloudContentProviderId = 4103;// google cloud
	public static final int YandexContentProviderId = 4104;
	public static final int SugarSyncContentProviderId = 4105;

	public static final int VdiskContentProviderId = 4106;
	public static final int KdiskContentProviderId = 4107;
	public static final int SmbContentProviderId = 4108;
	public static final int MediaFireContentProviderId = 4109;

}
