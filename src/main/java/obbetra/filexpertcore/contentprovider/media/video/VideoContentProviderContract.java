package obbetra.filexpertcore.contentprovider.media.video;

/**
 * Video contract, not based on the base contract. It has two path prefixes under one authority,
 * "/video" and "/camera". The camera segment name also appears in the photo contract, but there it
 * sits under a different authority.
 */
public class VideoContentProviderContract {
	/**
	 * AUTHORITY.
	 */
	public static final String VIDEO_AUTH = "obbetra.filexpertcore.contentprovider.media.video";

	/**
	 * VIDEO PATH PREFIX.
	 */
	public static final String VIDEO_PATH_PREFIX = "content://" + VIDEO_AUTH;

	/**
	 * VIDEO URI PATH PREFIX.
	 */
	public static final String VIDEO_URI_PATH_PREFIX = "content://" + VIDEO_AUTH + "/video";

	/**
	 * VIDEO CAMERA URI PATH PREFIX.
	 */
	public static final String VIDEO_CAMERA_URI_PATH_PREFIX = "content://"
			+ VIDEO_AUTH + "/camera";
}
