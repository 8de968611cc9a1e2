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
}
