// Stand-in for FileExpert's settings provider (obbetra.filexpertcore.contentprovider.setting; the host app, not in this tree):
// a plain provider over the core's own setting table in FileExpert.db. As in the core's providers, the selection names the column matched.
package obbetra.filexpert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import obbetra.filexpertcore.database.SharedDatabaseDao;
import obbetra.filexpertcore.database.TableDao;

public class SettingProvider extends ContentProvider {
	private TableDao table;

	@Override
	public boolean onCreate() {
		table = new SharedDatabaseDao(getContext(), true) {
			@Override
			protected String getTableName() {
				return "setting";
			}
		};
		return true;
	}

	private static String where(String column) {
		return column == null ? null : column + " = ?";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return table.query(projection, where(selection), selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		table.insert(values);
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return table.update(values, where(selection), selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return table.delete(where(selection), selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
