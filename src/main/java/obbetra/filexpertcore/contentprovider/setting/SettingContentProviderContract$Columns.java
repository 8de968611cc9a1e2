package obbetra.filexpertcore.contentprovider.setting;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * Setting content provider columns
 */
public class SettingContentProviderContract$Columns extends FeContentProviderContractBase.Columns {
	public static final String KEYNAME = "keyName";
	public static final String VALUENAME = "valueName";
}
