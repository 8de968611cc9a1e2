/*
 * Holds the authority and content URI prefix for the search-history provider, with no paths of its
 * own.
 */
package obbetra.filexpertcore.contentprovider.search;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class SearchHistoryContract extends FeContentProviderContractBase{
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.searchistory";
	
	public static final String URI_PREFIX = "content://" + AUTH;
}
