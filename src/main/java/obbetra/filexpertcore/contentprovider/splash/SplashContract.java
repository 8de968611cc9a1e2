/*
 * Constants for the splash content provider: its authority, the content URI prefix derived from
 * it, and columns for a save path, a download path, and start and end times.
 */
package obbetra.filexpertcore.contentprovider.splash;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class SplashContract extends FeContentProviderContractBase {

	// constant value
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.splash";
	public static final String URI_PREFIX = "content://" + AUTH;

	/**
	 * Splash content provider columns
	 */
	public static class Columns extends FeContentProviderContractBase.Columns {
		public static final String SAVE_PATH = "save_path";
		public static final String DOWNLOAD_PATH = "download_path";
		public static final String START_TIME = "start_time";
		public static final String END_TIME = "end_time";
	}
}
