package obbetra.filexpertcore.contentprovider.splash;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class SplashContract extends FeContentProviderContractBase {

	// constant value
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.splash";
	public static final String URI_PREFIX = "content://" + AUTH;
}
