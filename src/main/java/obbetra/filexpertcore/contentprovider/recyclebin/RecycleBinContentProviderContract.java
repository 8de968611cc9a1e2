package obbetra.filexpertcore.contentprovider.recyclebin;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class RecycleBinContentProviderContract extends FeContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.recyclebin";

	public static final String URI_PREFIX = "content://" + AUTH + "/recyclebin/";
}
