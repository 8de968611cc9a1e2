package obbetra.filexpertcore.contentprovider.label;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class LabelFileContentProviderContract extends
		FeContentProviderContractBase {
	/**
	 * PROVIDER_NAME.
	 */
	public static final String AUTH= "obbetra.filexpertcore.contentprovider.labelfile";
	/**
	 * URI PREFIX.
	 */
	public static final String URI_PREFIX = "content://" + AUTH + "/labelfile";
	/**
	 * labelfile remove by file path.
	 */
	public static final String REMOVE_FILE = "?remove_file";
	/**
	 * labelfile and label info when remove by file path.
	 */
	public static final String REMOVE_LABEL_AND_FILE = "?remove_label_and_file";

	/**
	 * LABELID links a file row to a label row by that label's id.
	 */
	public static class Columns
	extends FeContentProviderContractBase.Columns {
		
		/**
		 * labelId.
		 */
	    public static final String LABELID = "labelId";
	}
}
