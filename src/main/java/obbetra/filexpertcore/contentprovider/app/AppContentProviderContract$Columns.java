package obbetra.filexpertcore.contentprovider.app;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class AppContentProviderContract$Columns extends FeContentProviderContractBase.Columns {

    public static final String VERSION_NAME = "version_name";
    
    public static final String VERSION_CODE = "version_code";
    
    public static final String SOURCE_PATH = "source_path";
    
    public static final String IS_SYSTEM_APP = "is_system_app";
    
}
