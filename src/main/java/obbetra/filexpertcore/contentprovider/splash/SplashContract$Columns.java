package obbetra.filexpertcore.contentprovider.splash;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * Splash content provider columns
 */
public class SplashContract$Columns extends FeContentProviderContractBase.Columns {
	public static final String SAVE_PATH = "save_path";
	public static final String DOWNLOAD_PATH = "download_path";
	public static final String START_TIME = "start_time";
	public static final String END_TIME = "end_time";
}
