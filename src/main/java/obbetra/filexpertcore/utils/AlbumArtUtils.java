/*
 * Returns the fixed MediaStore content URI prefix for external album art.
 */
package obbetra.filexpertcore.utils;

public class AlbumArtUtils {
	public static String getAlbumArtUri() {
		return "content://media/external/audio/albumart/";
	}
}
