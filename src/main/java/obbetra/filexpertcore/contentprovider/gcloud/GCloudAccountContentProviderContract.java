/*
 * Holds the authority, base URI and account-table schema for the cloud account provider. The
 * schema string and Columns name the same three fields, account, fe_account and token, so the two
 * must change together.
 */
package obbetra.filexpertcore.contentprovider.gcloud;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.network.NetWorkContentProviderContractBase;

public class GCloudAccountContentProviderContract extends NetWorkContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.gcloud.account";
	
	public static final String URI_PREFIX = "content://"+ AUTH+"";
	
	/**
	 * SQL column list for the table: an integer primary key _id and three TEXT fields whose names
	 * match ACCOUNT, FEACCOUNT and TOKEN in Columns.
	 */
	public static final String USER_COMMON_CREATE_TABLE_FIELD = "_id integer primary key,account TEXT,fe_account TEXT,token TEXT";

	public static class Columns extends FeContentProviderContractBase.Columns {

		public static final String ACCOUNT = "account";

		public static final String FEACCOUNT = "fe_account";

		public static final String TOKEN = "token";
	}
}
