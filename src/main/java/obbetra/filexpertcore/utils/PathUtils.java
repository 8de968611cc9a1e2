/*
 * Joins a directory and a name with one separator: with "/", "/" and "a" give "/a", "/sd" and "a"
 * give "/sd/a", and a null parent gives "null/a".
 */
package obbetra.filexpertcore.utils;

import java.io.File;

public class PathUtils {

	public static String join(String parentPath, String fileName) {
		String filePath = "";
		boolean isPathRoot = File.separator.equals(parentPath)
				|| (parentPath != null && parentPath.endsWith(File.separator));
		if (isPathRoot) {
			filePath = parentPath + fileName;
		} else {
			filePath = parentPath + File.separator + fileName;
		}
		return filePath;
	}
}
