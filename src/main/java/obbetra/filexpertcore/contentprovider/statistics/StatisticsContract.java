/*
 * Constants for the statistics content provider: its authority, the content URI prefix and root
 * URI derived from it, the table's column names, and a set of fixed key strings.
 * StatisticsContentProvider returns URI_PREFIX from getUriPrefix and builds its UPDATE selection
 * from Columns.KEYNAME.
 */
package obbetra.filexpertcore.contentprovider.statistics;

import android.net.Uri;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * Statistics content provider contract
 */
public class StatisticsContract extends FeContentProviderContractBase {
	// constant
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.statistics";
	public static final String URI_PREFIX = "content://" + AUTH;
	public static final Uri ROOT = Uri.parse(URI_PREFIX + "/");

	/**
	 * Column names for the statistics table; KEYNAME is the column StatisticsContentProvider
	 * matches when it builds an UPDATE selection.
	 */
	public static class Columns extends FeContentProviderContractBase.Columns {
		public static final String KEYNAME = "keyName";
		public static final String VALUE = "value";
		public static final String FLAG = "flag";
		public static final String TIME = "time";
	}

	/**
	 * Fixed key strings. Java strings compare case-sensitively, so URL ("Url") and URL2 ("url")
	 * are different keys, as are CLICKTIME ("Clicktime") and CLICKTIMES ("clickTimes"), and PKG
	 * ("Pkg") and PKGNAME ("pkgname").
	 */
	public static class CallKeys {
		public static final String ACCOUNT     = "Account";
		public static final String APP         = "App";
		public static final String BRAND       = "Brand";
		public static final String CHANNEL     = "Channel";
		public static final String CLICKED     = "Clicked";
		public static final String CLICKTIMES  = "clickTimes";
		public static final String CLICKTIME =  "Clicktime";
		public static final String EMAIL       = "Email";
		public static final String PASSWORD    = "Password";
		public static final String ENDTIME     = "endTime";
		public static final String DEVICE      = "Device";
		/**
		 * For several keys the constant name and its string differ: DOWNLOADURL holds "downurl",
		 * DESCRIPTION "des", IMAGE "img", RUNTIMES "runTime" and VERSION "Ver". Code that compares
		 * stored keys must use these strings, not the constant names.
		 */
		public static final String DOWNLOADURL = "downurl";
		public static final String DA          = "Da";
		public static final String DATA        = "Data";
		public static final String DESCRIPTION = "des";
		public static final String DOWN        = "Down";
		public static final String DT          = "Dt";
		public static final String FLAG        = "Flag";
		public static final String FROM        = "From";
		public static final String GAME        = "Game";
		public static final String GOOGLE      = "Google";
		public static final String HELP1       = "Help1";
		public static final String HELP2       = "Help2";
		public static final String HOMEPAGE    = "HomePage";
		public static final String ID          = "Id";
		public static final String IMAGE       = "img";
		public static final String INSTALL     = "Install";
		public static final String LANG        = "Lang";
		public static final String LOG         = "Log";
		public static final String MCODE       = "Mcode";
		public static final String MODEL       = "Model";
		public static final String NAME        = "Name";
		public static final String OS          = "Os";
		public static final String PID         = "Pid";
		public static final String REF         = "Referrer";
		public static final String RESULT      = "Result";
		public static final String RUN         = "Ru";
		public static final String RUNTIMES    = "runTime";
		public static final String SCR         = "Scr";
		public static final String SPN         = "Spn";
		public static final String ST          = "St";
		public static final String STATUS      = "Status";
		public static final String SUCCESS     = "Success";
		public static final String TAG         = "Tag";
		public static final String TOKEN       = "Token";
		public static final String TRANS       = "Trans";
		public static final String TYPE        = "Type";
		public static final String UPDATE      = "Update";
		public static final String UPDATECODE  = "UpdateCode";
		public static final String URL         = "Url";
		public static final String VERSION     = "Ver";
		public static final String USETIME     = "useTime";
		public static final String TITLE       = "title";
		public static final String URL2        = "url";
		public static final String PKGNAME     = "pkgname";
		public static final String CODE        = "Code";
		public static final String APPID       = "appid";
		public static final String SN          = "sn";
		public static final String PKG         = "Pkg";
	}
}
