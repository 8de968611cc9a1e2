// Stand-in for FileExpert's local file provider (the host app, not in this tree): the device's files as
// content://obbetra.filexpertcore.contentprovider.local/local/path<path>, on the core's LocalContentProviderBase,
// rows cached in the core's local_file table.
package obbetra.filexpert;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase.ActionType;
import obbetra.filexpertcore.contentprovider.LocalContentProviderBase;
import obbetra.filexpertcore.database.SharedDatabaseDao;
import obbetra.filexpertcore.utils.FileHelper;

public class LocalFileProvider extends LocalContentProviderBase {
	static final String PREFIX = FeContentProviderContractBase.LOCAL_URI_PATH_PREFIX;

	@Override
	public boolean onCreate() {
		dataTable = new SharedDatabaseDao(getContext(), false) {
			@Override
			protected String getTableName() {
				return "local_file";
			}
		};
		return true;
	}

	@Override
	public int getContentProviderId() {
		return 1;
	}

	@Override
	public String getUriPrefix(Uri uri) {
		return PREFIX;
	}

	@Override
	public String buildUri(String path) {
		return FeContentProviderContractBase.buildLocalFileString(path);
	}

	@Override
	public String buildPath(Uri uri) {
		return uri.toString().substring(PREFIX.length());
	}

	private String plainPath(Uri uri) {
		String path = buildPath(uri);
		return path.contains("?") ? path.substring(0, path.lastIndexOf("?")) : path;
	}

	@Override
	public int getId(Uri uri) {
		return plainPath(uri).hashCode();
	}

	@Override
	public SqlParameter sqlParameterProcess(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, ContentValues values, ActionType actionType) {
		SqlParameter p = new SqlParameter(uri, projection, selection, selectionArgs, sortOrder, values, actionType);
		String path = plainPath(uri);
		if (actionType == ActionType.QUERY && "parent".equals(selection)) {
			String[] parent = { String.valueOf(getId(uri)) };
			dataTable.delete("parent = ?", parent);
			dataTable.insertAll(getFileValuesList(getFiles(uri), uri));
			p.selection = "parent = ?";
			p.selectionArgs = parent;
		} else {
			dataTable.delete("_data = ? or _data like ?", new String[] { path, path + "/%" });
			Object file = getFile(uri);
			if (actionType == ActionType.QUERY && file != null) {
				dataTable.insert(getFileValues(uri, file, new File(path).getParent().hashCode(), false));
			} else if (actionType == ActionType.QUERY && "_data".equals(selection)) {
				ContentValues cv = new ContentValues(); // a file not there yet: its path, where the core writes it
				cv.put("_data", path);
				cv.put("title", new File(path).getName());
				cv.put("is_file", true);
				dataTable.insert(cv);
			}
			p.selection = "_data = ?";
			p.selectionArgs = new String[] { path };
		}
		p.projection = projection == null ? getAllProjection(uri) : projection;
		return p;
	}

	@Override
	public Bundle getProviderCapList(String uri, Bundle extras) {
		Bundle b = new Bundle();
		b.putBoolean("isSupportStream", true);
		return b;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		int m = "mode_read".equals(mode) ? ParcelFileDescriptor.MODE_READ_ONLY
				: ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
		return ParcelFileDescriptor.open(new File(plainPath(uri)), m);
	}

	@Override
	public List<Object> getFiles(Uri uri) {
		List<Object> files = new ArrayList<>();
		File[] children = new File(plainPath(uri)).listFiles();
		if (children != null) {
			for (File child : children) {
				files.add(child);
			}
		}
		return files;
	}

	@Override
	public Object getFile(Uri uri) {
		File file = new File(plainPath(uri));
		return file.exists() ? file : null;
	}

	@Override
	public boolean isExist(Uri uri) {
		return getFile(uri) != null;
	}

	@Override
	public String getMimeType(Object file) {
		return ((File) file).isDirectory() ? FeContentProviderContractBase.MIME_DIR : FileHelper.getMimeType((File) file);
	}

	@Override
	public String getFileName(Object file) {
		return ((File) file).getName();
	}

	@Override
	public long getFileLength(Object file) {
		return ((File) file).length();
	}

	@Override
	public String getFileOwner(Object file) {
		return null;
	}

	@Override
	public boolean isFile(Object file) {
		return ((File) file).isFile();
	}

	@Override
	public String hasPermission(Object object) {
		return null;
	}

	@Override
	public int getChildrenCount(Object file) {
		String[] names = ((File) file).list();
		return names == null ? 0 : names.length;
	}

	@Override
	public int deleteFiles(String path) {
		int count = 0;
		File[] children = new File(path).listFiles();
		if (children != null) {
			for (File child : children) {
				count += child.isDirectory() ? deleteFiles(child.getPath()) : (child.delete() ? 1 : 0);
			}
		}
		return new File(path).delete() ? count + 1 : count;
	}

	@Override
	public boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/** Moves the file of {@code from} to the path of {@code to} (the core passes the new place first). */
	@Override
	public int renameTo(Uri to, Uri from) {
		return new File(plainPath(from)).renameTo(new File(plainPath(to))) ? 1 : 0;
	}

	/** Renames the file of {@code from} to {@code title} in its folder. */
	@Override
	public int renameTo(String title, Uri from) {
		File file = new File(plainPath(from));
		return file.renameTo(new File(file.getParentFile(), title)) ? 1 : 0;
	}

	@Override
	public int makeDir(Uri targetUri, String name) {
		File dir = new File(plainPath(targetUri), name);
		return dir.exists() ? 2 : (dir.mkdirs() ? 1 : 0);
	}

	@Override
	public long getLastModifiedDate(Object file) {
		return ((File) file).lastModified();
	}

	@Override
	public int createNewFile(Uri targetUri, String name) {
		File file = new File(plainPath(targetUri), name);
		try {
			return file.exists() ? 2 : (file.createNewFile() ? 1 : 0);
		} catch (java.io.IOException e) {
			return 0;
		}
	}
}
