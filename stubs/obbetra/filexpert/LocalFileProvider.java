// Stand-in for FileExpert's own local file provider (authority obbetra.filexpertcore.contentprovider.local, in the host app, not in this tree).
package obbetra.filexpert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;

/**
 * Answers only the query the plug-in makes of it: selection "_data" on
 * content://obbetra.filexpertcore.contentprovider.local/local/path/<path> gives one row whose _data is /<path>.
 */
public class LocalFileProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String uriString = uri.toString();
		if (!"_data".equals(selection) || !uriString.startsWith(FeContentProviderContractBase.LOCAL_URI_PATH_PREFIX)) {
			return null;
		}
		MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
		cursor.addRow(new Object[]{FeContentProviderContractBase.buildLocalFilePath(uriString)});
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
