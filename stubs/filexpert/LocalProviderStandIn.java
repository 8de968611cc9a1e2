// Stand-in for FileExpert's local file provider (authority obbetra.filexpertcore.contentprovider.local, in the host app):
// a "_data" query answers the file's path, which here is the uri's own path.
package filexpert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class LocalProviderStandIn extends ContentProvider {
	public static final String AUTHORITY = "obbetra.filexpertcore.contentprovider.local";

	@Override public boolean onCreate() { return true; }

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
		cursor.addRow(new Object[] {uri.getPath()});
		return cursor;
	}

	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
}
