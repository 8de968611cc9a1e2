package obbetra.filexpertcore.contentprovider.download;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class ThreadDownloadCPContract extends FeContentProviderContractBase {

	public final static String AUTH = "obbetra.filexpertcore.contentprovider.downloadthread";
	
    public static final String URI_PREFIX = "content://"+ AUTH;
    
}
