/*
 * Authority and content URI prefixes for music, album and artist queries on the music provider.
 */
package obbetra.filexpertcore.contentprovider.media.music;

public class MusicContentProviderContract {
	/**
	 * AUTHORITY.
	 */
	public static final String MUSIC_AUTH = "obbetra.filexpertcore.contentprovider.media.music";

	/**
	 * MUSIC PATH PREFIX.
	 */
	public static final String MUSIC_PATH_PREFIX = "content://" + MUSIC_AUTH;

	/**
	 * MUSIC URI ROOT.
	 */
	public static final String MUSIC_URI_PATH_PREFIX = "content://"
			+ MUSIC_AUTH + "/music";

	/**
	 * MUSIC_ALBUM_URI_PATH_PREFIX.
	 */
	public static final String MUSIC_ALBUM_URI_PATH_PREFIX = "content://"
			+ MUSIC_AUTH + "/album";

	/**
	 * MUSIC_ARTIST_URI_PATH_PREFIX.
	 */
	public static final String MUSIC_ARTIST_URI_PATH_PREFIX = "content://"
			+ MUSIC_AUTH + "/artist";
}
