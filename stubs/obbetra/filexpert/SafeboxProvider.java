// Stand-in for FileExpert's safebox provider (obbetra.filexpertcore.contentprovider.safebox; the host app, not in this tree):
// a plain table of the files put into the box (in memory); an insert answers with the box URI of the row's _data.
package obbetra.filexpert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class SafeboxProvider extends ContentProvider {
	static final String PATH_URI = "content://obbetra.filexpertcore.contentprovider.safebox/safebox/path";
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table safebox(_id integer primary key, _count INTEGER, title TEXT, _data TEXT, _size INTEGER,"
				+ " mime_type TEXT, date_modified INTEGER, is_file INTEGER, parent INTEGER, suffix TEXT, realPath TEXT, key TEXT, thumb BLOB)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return db.query("safebox", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return db.insert("safebox", null, values) < 0 ? null : Uri.parse(PATH_URI + values.getAsString("_data"));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("safebox", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("safebox", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
