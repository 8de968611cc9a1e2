package obbetra.filexpertcore.contentprovider.fileanalysis;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * * 文件目录
 *
 */
@SuppressWarnings("deprecation")
public class FileAnalysisContact$Columns extends FeContentProviderContractBase.Columns {


	public static final String CHILDRENSIZE = "children_size";
	

}
