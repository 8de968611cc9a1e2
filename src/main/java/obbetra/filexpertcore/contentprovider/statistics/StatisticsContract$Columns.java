package obbetra.filexpertcore.contentprovider.statistics;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class StatisticsContract$Columns extends FeContentProviderContractBase.Columns {
    public static final String KEYNAME = "keyName";
    public static final String VALUE = "value";
    public static final String FLAG = "flag";
    public static final String TIME = "time";
}
