/*
 * Constants for the setting content provider: its authority, the content URI prefix built from it,
 * and the key and value column names.
 */
package obbetra.filexpertcore.contentprovider.setting;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class SettingContentProviderContract extends
		FeContentProviderContractBase {

	// constant value
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.setting";
	public static final String URI_PREFIX = "content://" + AUTH;

	/**
	 * Setting content provider columns
	 */
	public static class Columns extends FeContentProviderContractBase.Columns {
		public static final String KEYNAME = "keyName";
		public static final String VALUENAME = "valueName";
	}
}
