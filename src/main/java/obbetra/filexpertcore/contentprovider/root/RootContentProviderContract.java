package obbetra.filexpertcore.contentprovider.root;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

public class RootContentProviderContract extends FeContentProviderContractBase {

	public static final String AUTH = "obbetra.filexpertcore.contentprovider.root";

	public static final String URI_PATH_PREFIX = "content://" + AUTH + "/local/path";

	/**
	 * Returns null for a null or empty path; otherwise drops one leading slash, so "/system/app"
	 * becomes URI_PATH_PREFIX + "/system/app" with no doubled slash.
	 */
	public static Uri buildRootFileUri(String path) {
		Uri uri = null;
		if (!TextUtils.isEmpty(path)) {
			if (path.startsWith("/")) {
				path = path.substring(1);//去根目录的斜杠
			}
			uri = Uri.parse(URI_PATH_PREFIX + File.separator + path);
		}
		return uri;
	}
}
