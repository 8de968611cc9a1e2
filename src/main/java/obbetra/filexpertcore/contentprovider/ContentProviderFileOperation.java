/*
 * Contract for a file backend addressed by Uri. Callers resolve a Uri to an opaque Object through
 * getFile or getFiles, then hand that object back to the per-file getters such as name, length,
 * MIME type and owner.
 */
package obbetra.filexpertcore.contentprovider;

import android.net.Uri;

import java.util.List;

public interface ContentProviderFileOperation {

	public List<Object> getFiles(Uri uri);

	public Object getFile(Uri uri);

	public boolean isExist(Uri uri);

	public String getMimeType(Object file);

	public String getFileName(Object file);

	public long getFileLength(Object file);

	public String getFileOwner(Object file);

	public boolean isFile(Object file);

	public String hasPermission(Object object);

	public int getChildrenCount(Object file);

	public int deleteFiles(String srcUri);

	public boolean deleteFile(String uri);

	/**
	 * Rename, delete, mkdir and create calls take Uri or string locations rather than the resolved
	 * object, and report int or boolean results.
	 */
	public int renameTo(Uri oldUri, Uri newUri);

	public int renameTo(String uri, Uri newUri);

	public int makeDir(Uri targetUri, String name);

	public long getLastModifiedDate(Object file);

	public int createNewFile(Uri targetUri, String name);

}
