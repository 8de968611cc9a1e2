package obbetra.filexpertcore.contentprovider.local;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * Contract for the local file provider. URI_PREFIX ends with "/" but URI_PATH_PREFIX and URI_ROOT
 * do not. For example, URI_PREFIX + "root" equals URI_ROOT. Anything appended to URI_PATH_PREFIX
 * must bring its own separator.
 */
public class LocalContentProviderContract extends FeContentProviderContractBase{

	/**
	 * AUTHORITY.
	 */
	public static final String AUTH = "obbetra.filexpertcore.contentprovider.local";
	
	/**
	 * URI PREFIX.
	 */
	public static final String URI_PREFIX = "content://" + AUTH + "/local/";
	
	/**
	 * URI PATH PREFIX.
	 */
	public static final String URI_PATH_PREFIX = "content://" + AUTH + "/local/path";
	
	/***
	 * URI PATH ROOT.
	 */
	public static final String URI_ROOT = "content://" + AUTH + "/local/root";
	
	/**
	 * MODE READ.
	 */
	public static final String MODE_READ = "mode_read";
	
	/**
	 * MODE WRITE.
	 */
	public static final String MODE_WRITE = "mode_write";
	
	/**
	 * MODE READWRITE.
	 */
	public static final String MODE_READ_WRITE = "mode_read_write";
	
	/**
	 * THUMB.
	 */
	public static final String THUMB = "thumb";
	
	/**
     * delete notify task id.
     */
    public static final String DELETE_TASK_ID = "delete_task_id";
}
