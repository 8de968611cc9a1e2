/*
 * Supplies the favorites provider's authority, a fav URI prefix ending in a slash, and the key
 * named ADD_FAV_KEY.
 */
package obbetra.filexpertcore.contentprovider.favorite;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class FavContentProviderContract extends FeContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.favorite";
	
	public static final String URI_PREFIX = "content://"+ AUTH + "/fav/";

	public static final String ADD_FAV_KEY = "fav_key";
}
