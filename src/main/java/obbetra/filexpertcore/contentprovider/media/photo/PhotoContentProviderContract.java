package obbetra.filexpertcore.contentprovider.media.photo;

/**
 * Photo contract, not based on the base contract. The seven path prefixes differ only in the first
 * path segment after the authority. IMAGE_SEARCH begins with "?", so IMAGE_URI_PATH_PREFIX +
 * IMAGE_SEARCH gives ".../image?.search". There the query is ".search", with its leading dot kept.
 */
public class PhotoContentProviderContract {
	/**
	 * AUTHORITY.
	 */
	public static final String PHOTO_AUTH = "obbetra.filexpertcore.contentprovider.media.photo";

	/**
	 * IMAGE URI PREFIX.
	 */
	public static final String IMAGE_URI_PREFIX = "content://" + PHOTO_AUTH;

	/**
	 * IMAGE URI ROOT.
	 */
	public static final String IMAGE_URI_PATH_PREFIX = "content://"
			+ PHOTO_AUTH + "/image";
	
	/**
     * IMAGE CAMERA URI ROOT.
     */
	public static final String IMAGE_CAMERA_URI_PATH_PREFIX = "content://"
			+ PHOTO_AUTH + "/camera";
	
	/**
     * IMAGE SCREENSHOTS URI ROOT.
     */
	public static final String IMAGE_SCREENSHOTS_URI_PATH_PREFIX = "content://"
			+ PHOTO_AUTH + "/screenshots";
	
	/**
	 * IMAGE WEIXIN URI ROOT.
	 */
	public static final String IMAGE_WEIXIN_PATH_PREFIX = "content://"
			+ PHOTO_AUTH + "/weixin";
	
	/**
	 * IMAGE DOWNLOAD URI ROOT.
	 */
	public static final String IMAGE_DOWNLOAD_URI_PATH_PREFIX = "content://"
			+ PHOTO_AUTH + "/download";
	
	/**
	 * IMAGE RECEIVEDFILES URI ROOT.
	 */
	public static final String IMAGE_RECEIVEDFILES_URI_PATH_PREFIX = "content://"
			+ PHOTO_AUTH + "/receivedfiles";
	
	/**
	 * IMAGE PHOTO OTHER URI ROOT.
	 */
	public static final String IMAGE_OTHER_URI_PATH_PREFIX = "content://"
			+ PHOTO_AUTH + "/other";
	
	/**
	 * IMAGE search
	 */
	public static final String IMAGE_SEARCH = "?.search";
	
}
