/*
 * Defines the authority string, two content URI prefixes and extra column names for the APK
 * provider. Both prefixes are built from AUTH when the class initialises, so a change to AUTH
 * moves every URI below with it.
 */
package obbetra.filexpertcore.contentprovider.apk;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class ApkContentProviderContract extends FeContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.apk";
	
    public static final String URI_PREFIX = "content://"
		        + AUTH;
    
    public static final String RECYCLE_APK_URI_PREFIX = "content://"
            + AUTH + '/' + "recycle";

    public static class Columns extends FeContentProviderContractBase.Columns {

        public static final String VERSION_CODE = "version_code";

        public static final String VERSION_NAME = "version_name";

        public static final String PACKAGENAME = "packagename";

        public static final String DISPLAYNAME = "displayname";

        public static final String IS_INSTALL = "is_install";

        public static final String INSTALLEDVERSIONCODE = "installed_version_code";
    }
}
