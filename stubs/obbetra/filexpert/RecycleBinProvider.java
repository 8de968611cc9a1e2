// Stand-in for FileExpert's recycle-bin provider (the host app, not in this tree): one row for each file moved
// into the bin (content://obbetra.filexpertcore.contentprovider.recyclebin/recyclebin/), in an in-memory table.
package obbetra.filexpert;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class RecycleBinProvider extends ContentProvider {
	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table recyclebin (_id integer primary key, title TEXT, _data TEXT, oldPath TEXT, newTitle TEXT,"
				+ " parent TEXT, _count INTEGER, _size INTEGER, date_modified INTEGER, mime_type TEXT, is_file INTEGER,"
				+ " deleteTime INTEGER, suffix TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if ("_data".equals(selection)) {
			selection = "_data = ?";
		}
		return db.query("recyclebin", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insert("recyclebin", null, values)));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete("recyclebin", selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update("recyclebin", values, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
