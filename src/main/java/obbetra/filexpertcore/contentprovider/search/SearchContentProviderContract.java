/*
 * Defines the search provider's authority and the content URI strings that
 * SearchContentProvider.sqlParameterProcess compares with the whole URI, by exact equality, to
 * choose how a search selection is built.
 */
package obbetra.filexpertcore.contentprovider.search;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class SearchContentProviderContract extends FeContentProviderContractBase {
	
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.search";
	
	public static final String URI_PREFIX = "content://" + AUTH;

	public static final String HOME_PAGE_SEARCH = "home_page_search";

	/**
	 * Each URI is URI_PREFIX, a slash and one path segment.
	 */
	public static final String SEARCH_FILE_BY_HOME_PAGE = URI_PREFIX + "/"
			+ HOME_PAGE_SEARCH;

	public static final String SEARCH_FILE_BY_TYPE = URI_PREFIX + "/"
			+ "file_type";

	public static final String SEARCH_FILES_BY_TYPE = URI_PREFIX + "/"
			+ "files_type";

	public static final String SEARCH_WEIXIN_FILES = URI_PREFIX + "/"
			+ "weixin_files";

	public static final String SEARCH_WEIXIN_FILE = URI_PREFIX + "/"
			+ "weixin_file";

	public static final String SEARCH_WEIXINFILE_INFO = URI_PREFIX + "/"
			+ "weixin_file_info";
}
