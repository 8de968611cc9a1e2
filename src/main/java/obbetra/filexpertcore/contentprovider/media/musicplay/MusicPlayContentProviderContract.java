package obbetra.filexpertcore.contentprovider.media.musicplay;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * Music play contract. All prefixes share one authority and differ only in the first path segment.
 * REMOVELIST begins with "?", so appending it to a prefix makes "removelist" the URI query rather
 * than a path segment.
 */
public class MusicPlayContentProviderContract extends FeContentProviderContractBase {
	
	
	/**
	 * AUTHORITY.
	 */
	public static final String MUSIC_PLAY_AUTH = "obbetra.filexpertcore.contentprovider.media.musicplay";

	/**
	 * MUSIC PLAY PATH PREFIX.
	 */
	public static final String MUSIC_PLAY_URI_PATH_PREFIX = "content://" + MUSIC_PLAY_AUTH + "/musicplay";
	
	/**
	 * remove list by music path
	 */
	public static final String REMOVELIST = "?removelist";
	
	/**
	 * MUSIC PLAY INSERT PATH PREFIX
	 */
	public static final String MUSIC_PLAY_INSERT_URI_PATH_PREFIX = "content://" + MUSIC_PLAY_AUTH + "/musicplay_insert";
	
	/**
	 * insert/play music
	 */
	public static final String MUSIC_PLAY_SERVICE_LIST_PREFIX = "content://" + MUSIC_PLAY_AUTH + "/musicplay_service";
	
	/**
	 * add musiclist by music path
	 */
	public static final String MUSIC_PLAY_ADD_LIST_PREFIX = "content://" + MUSIC_PLAY_AUTH +"/musicplay_add_list";
}
