/*
 * Gives the authority and base URI for the file-analysis provider and adds one extra column,
 * children_size, to the inherited column set.
 */
package obbetra.filexpertcore.contentprovider.fileanalysis;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * * 文件目录
 *
 */
@SuppressWarnings("deprecation")
public class FileAnalysisContact extends FeContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.fileanalysis";
	
	public static final String URI_PREFIX = "content://" + AUTH;

	/**
	 * * 文件目录
	 *
	 */
	@SuppressWarnings("deprecation")
	public static class Columns extends FeContentProviderContractBase.Columns {


		/**
		 * The constant is named without an underscore but maps to the column name children_size.
		 */
		public static final String CHILDRENSIZE = "children_size";
	}
}
