/*
 * Holds the authority, URI prefixes, MIME type strings and column names for the
 * installed-application provider. The two URI prefixes share APPLICATION_AUTH and differ only in
 * their first path segment.
 */
package obbetra.filexpertcore.contentprovider.app;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class AppContentProviderContract extends FeContentProviderContractBase {

	public static final String APPLICATION_AUTH = "obbetra.filexpertcore.contentprovider.app";

	public static final String APPLICATION_URI_PATH_PREFIX = "content://"+ APPLICATION_AUTH + '/' + "app/";
	
	public static final String APPLICATION_SINGLE_URI_PATH_PREFIX = "content://"+ APPLICATION_AUTH + '/' + "single/";
	
	/**
	 * Unlike the prefixes above, this value carries no scheme or authority.
	 */
	public static final String APP_SEARCH_URI_PATH_PREFIX = "?.search";
	
	public static final String APP_MIMETYPE = "application/vnd.android.app";
	
	public static final String APK_MIMETYPE = "application/vnd.android.package-archive";

	public static class Columns extends FeContentProviderContractBase.Columns {

		public static final String VERSION_NAME = "version_name";

		public static final String VERSION_CODE = "version_code";

		public static final String SOURCE_PATH = "source_path";

		public static final String IS_SYSTEM_APP = "is_system_app";
	}
}
