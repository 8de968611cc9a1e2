/*
 * Answers search queries for local files from the SearchCache table. query turns the URI and
 * arguments into an SqlParameter through sqlParameterProcess and runs it on dataTable, which
 * onCreate sets up. sqlParameterProcess matches the whole URI against
 * SearchContentProviderContract constants, then builds a title, path and mime_type selection with
 * wildcarded arguments, honouring the show-hidden setting for home-page and default searches.
 * buildUri and buildPath convert between filesystem paths and the local provider's content URIs,
 * and the file operations return fixed values.
 */
package obbetra.filexpertcore.contentprovider.search;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import obbetra.filexpertcore.contentprovider.ContentProviderIdManger;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase.ActionType;
import obbetra.filexpertcore.contentprovider.FeV7ContentProvider.SqlParameter;
import obbetra.filexpertcore.contentprovider.LocalContentProviderBase;
import obbetra.filexpertcore.database2.SearchCache;
import obbetra.filexpertcore.settings.SettingsStore;
import obbetra.filexpertcore.utils.FileUtils;

public class SearchContentProvider extends LocalContentProviderBase {

	@Override
	public int getContentProviderId() {
		return ContentProviderIdManger.SearchContentProviderId;
	}

	/**
	 * Returns the local provider's path prefix whatever uri is given; buildUri uses the same
	 * prefix.
	 */
	@Override
	public String getUriPrefix(Uri uri) {
		return "content://obbetra.filexpertcore.contentprovider.local/local/path";
	}

	public boolean onCreate() {
		try {
			// On failure, onCreate returns false and dataTable is not assigned.
			dataTable = SearchCache.getInstance(super.getContext());
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Returns a fixed value without reading uri, as do the other file-operation overrides below;
	 * search results come only from query.
	 */
	public int getId(Uri uri) {
		return 0;
	}

	@Override
	public Object getFile(Uri uri) {
		return null;
	}

	@Override
	public List<Object> getFiles(Uri uri) {
		return null;
	}

	@Override
	public int getChildrenCount(Object file) {
		return 0;
	}

	@Override
	public String getFileName(Object file) {
		return null;
	}

	@Override
	public String getMimeType(Object file) {
		return null;
	}

	@Override
	public long getFileLength(Object file) {
		return 0;
	}

	@Override
	public boolean isFile(Object file) {
		return false;
	}

	@Override
	public long getLastModifiedDate(Object file) {
		return 0;
	}

	@Override
	public int makeDir(Uri uri, String dirName) {
		return 0;
	}

	@Override
	public int renameTo(String fromPath, Uri toUri) {
		return 0;
	}

	@Override
	public int renameTo(Uri fromUri, Uri toUri) {
		return 0;
	}

	@Override
	public int deleteFiles(String fileName) {
		return 0;
	}

	@Override
	public boolean deleteFile(String fileName) {
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Cursor returnCursor = null;
		// A non-null cursor from the id lookup is returned before any search runs.
		Cursor cursor = QueryContentProviderId(selection);
		if (cursor != null) {
			return cursor;
		}

		// With null or empty selectionArgs no search runs and the result is null.
		if (selectionArgs != null && selectionArgs.length > 0) {
			SqlParameter p = sqlParameterProcess(uri, projection, selection,
					selectionArgs, sortOrder, null, ActionType.QUERY);
			returnCursor = dataTable.query(p.projection, p.selection,
					p.selectionArgs, p.sortOrder);
		}
		return returnCursor;
	}

	@Override
	public boolean isExist(Uri uri) {
		return false;
	}

	/**
	 * Search is the only capability set true.
	 */
	@Override
	public Bundle getProviderCapList(String uri, Bundle extras) {
		Bundle b = new Bundle();
		b.putBoolean("isSupportStream", false);
		b.putBoolean("isDelayLoading", false);
		b.putBoolean("isSupportTab", false);
		b.putBoolean("isSupportSearch", true);
		return b;
	}

	@Override
	public SqlParameter sqlParameterProcess(Uri parsedUri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder,
			ContentValues values, ActionType actionType) {
		SqlParameter param = new SqlParameter(parsedUri, projection,
				selection, selectionArgs, sortOrder, values, actionType);

		// The branch is chosen by exact equality of the whole URI string with a contract constant;
		// any other URI takes the final branch.
		String uri = parsedUri. toString();

		if (uri.equals(SearchContentProviderContract.SEARCH_FILE_BY_TYPE)) {
			// Example: args ["doc ", "text/plain,application/pdf"] give selection "title like ?
			// and ( mime_type = ?  or mime_type = ? )" with args ["%doc%", "text/plain",
			// "application/pdf"], one placeholder per type after the title pattern.
			String srcSearchPath = selectionArgs[0].trim();
			String srcUri = selectionArgs[1];

			String title = "%" + srcSearchPath + "%";
			String[] types = srcUri.split(",");
			int length = types.length;
			if (length > 0) {
				param.selection = "title like ? and ( mime_type = ? ";
				for (int i = 1; i < length; i++) {
					param.selection += " or mime_type = ? ";
				}
				param.selection += ")";
			}
			String[] whereParm = new String[length + 1];
			whereParm[0] = title;
			for (int i = 1; i < whereParm.length; i++) {
				whereParm[i] = types[i - 1];
			}
			param.selectionArgs = whereParm;

		} else if (uri.equals(SearchContentProviderContract.SEARCH_FILES_BY_TYPE)) {
			// The comma-split types become the arguments directly, with one mime_type placeholder
			// each and no title filter.
			String srcUri = selectionArgs[0];
			String[] types = srcUri.split(",");
			param.selectionArgs = types;
			int length = types.length;
			if (length > 0) {
				param.selection = "mime_type = ? ";
				for (int i = 1; i < length; i++) {
					param.selection += " or mime_type = ? ";
				}
			}
		} else if (uri.equals(SearchContentProviderContract.SEARCH_WEIXINFILE_INFO)) {
			// The selection names the column to compare, quoted as an identifier; the arguments
			// stay as passed in.
			param.selection = quoteIdentifier(selection) + " = ? ";

		} else if (uri.equals(SearchContentProviderContract.SEARCH_WEIXIN_FILE)) {
			// Rewrites the caller's array in place: "abc" becomes "%abc%.jpg", and the second
			// element becomes the withTrailingSeparator result plus "%", matching any path below
			// that directory.
			String srcSearchPath = "%" + selectionArgs[0] + "%.jpg";
			selectionArgs[0] = srcSearchPath;
			String srcUri = selectionArgs[1];
			srcUri = FileUtils.withTrailingSeparator(srcUri) + "%";
			selectionArgs[1] = srcUri;

			param.selectionArgs = selectionArgs;
			param.selection = "title like ? and _data like ? ";

		} else if (uri.equals(SearchContentProviderContract.SEARCH_FILE_BY_HOME_PAGE)) {
			// When the setting is off, a substr test on the first title character is prepended so
			// names starting with "." are excluded.
			boolean isShowHiddenFile = SettingsStore.getInstance().getBoolean(
					"settingShowHide", false);
			String srcSearchPath = "";
			if (!isShowHiddenFile) {
				srcSearchPath = "substr(title,1,1) != '.' and ";
			}
			String title = selectionArgs[0].trim();
			title = "%" + title + "%";
			String srcUri = selectionArgs[1];
			srcUri = FileUtils.withTrailingSeparator(srcUri) + "%";
			// A non-empty third argument lists comma-separated mime types that are appended after
			// the title and path patterns, so "image/png,image/jpeg" gives args [title, dir,
			// "image/png", "image/jpeg"].
			if(!selectionArgs[2].equals("")){
				String srcFilterFiles = selectionArgs[2].trim();
				String[] types = srcFilterFiles.split(",");
				int length = types.length;
				if (length > 0) {
					param.selection = srcSearchPath
							+ "title like ? and _data like ?  and ( mime_type = ? ";
					for (int i = 1; i < length; i++) {
						param.selection += " or mime_type = ? ";
					}
					param.selection += ")";
					String[] whereParm = new String[length + 2];
					whereParm[0] = title;
					whereParm[1] = srcUri;
					// i runs from 1 to length, filling whereParm[2] onward from types[0] onward.
					for (int i = 1; i < whereParm.length - 1; i++) {
						whereParm[i + 1] = types[i - 1];
					}
					param.selectionArgs = whereParm;
				}
			}else{
				param.selection = srcSearchPath
						+ "title like ? and _data like ? ";
				String[] whereParm = new String[] { title, srcUri };
				param.selectionArgs = whereParm;
			}
		}else {
		    // The second argument is a content URI that buildPath turns into a filesystem path
		    // before "%" is appended; both arguments are rewritten in the caller's array.
		    String dir = selectionArgs[1];
			boolean isShowHiddenFile = SettingsStore.getInstance().getBoolean(
					"settingShowHide", false);
			dir = buildPath(Uri.parse(dir));
			String srcSearchPath = selectionArgs[0];
			srcSearchPath = "%" + srcSearchPath + "%";
			selectionArgs[0] = srcSearchPath;
			dir = FileUtils.withTrailingSeparator(dir) + "%";
			selectionArgs[1] = dir;
			param.selectionArgs = selectionArgs;
			if (!isShowHiddenFile) {
				param.selection = "substr(title,1,1) != '.' and title like ? and _data like ? ";
			} else {
				param.selection = "title like ? and _data like ? ";
			}
		}
		// A null projection is replaced by getAllProjection's columns for this URI.
		if (projection == null) {
			projection = getAllProjection(parsedUri);
		}
		param.projection = projection;
		return param;
	}

	/**
	 * Wraps the name in double quotes and doubles any quote inside, so my"col becomes "my""col";
	 * null is treated as empty.
	 */
	private static String quoteIdentifier(String name) {
		String trimmed = name == null ? "" : name.trim();
		return "\"" + trimmed.replace("\"", "\"\"") + "\"";
	}

	@Override
	public int createNewFile(Uri uri, String fileName) {
		return 0;
	}

	@Override
	public String getFileOwner(Object file) {
		return null;
	}

	@Override
	public String hasPermission(Object file) {
		return null;
	}

	@Override
	public String buildUri(String path) {
		// A null or empty path gives null. One leading slash is dropped so it is not doubled after
		// the prefix's separator: "/sdcard/a" gives the prefix followed by "/sdcard/a".
		if (TextUtils.isEmpty(path)) {
			return null;
		}
		String firstChar = path.substring(0, 1);
		if (firstChar.equals("/")) {
			path = path.substring(1, path.length());
		}
		return "content://obbetra.filexpertcore.contentprovider.local/local/path" + File.separator
				+ path;
	}

	/**
	 * If the URI contains the root provider's prefix, that prefix's length is cut from the front;
	 * otherwise the local prefix's length is cut. So the local prefix followed by "/sdcard/x"
	 * gives "/sdcard/x".
	 */
	@Override
	public String buildPath(Uri uri) {
		return uri.toString()
				.substring(
						uri.toString()
								.contains("content://obbetra.filexpertcore.contentprovider.root/local/path") ? "content://obbetra.filexpertcore.contentprovider.root/local/path"
								.length() : "content://obbetra.filexpertcore.contentprovider.local/local/path"
										.length());
	}
}
