/*
 * externalRoot is the parent of the external storage directory, read at class load. getAppDataDir
 * returns CommonUtils.getSdCardPath().
 */
package obbetra.filexpertcore.utils;

import android.os.Environment;

public class StorageUtils {
	public static final String externalRoot = Environment
			.getExternalStorageDirectory().getParent();

	public static String getAppDataDir() {
		return CommonUtils.getSdCardPath();
	}
}
