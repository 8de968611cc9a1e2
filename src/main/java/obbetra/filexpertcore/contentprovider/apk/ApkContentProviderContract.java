package obbetra.filexpertcore.contentprovider.apk;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class ApkContentProviderContract extends FeContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.apk";
	
    public static final String URI_PREFIX = "content://"
		        + AUTH;
    
    public static final String RECYCLE_APK_URI_PREFIX = "content://"
            + AUTH + '/' + "recycle";
}
