package obbetra.filexpertcore.contentprovider.gcloud;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class GCloudAccountContentProviderContract$Columns extends FeContentProviderContractBase.Columns{

	public static final String ACCOUNT = "account";
	
	public static final String FEACCOUNT = "fe_account";
	
	public static final String TOKEN = "token";
}
