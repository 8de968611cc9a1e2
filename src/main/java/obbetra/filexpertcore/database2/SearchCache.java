/*
 * Singleton DAO over the "search" table, with each row keyed by its path in the _data column.
 * Delete and rename act on a path and on every row beneath it, found by matching the prefix path +
 * "/". Plain inserts are routed to replace.
 */
package obbetra.filexpertcore.database2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

import obbetra.filexpertcore.activity.BaseActivity;
import obbetra.filexpertcore.database.SharedDatabaseDao;

public class SearchCache extends SharedDatabaseDao {

	/**
	 * Created once. The context given on the first getInstance call is kept, and contexts passed
	 * in later calls are ignored.
	 */
	private static SearchCache instance;
	private Context context;

	public static void releaseMemory() {
		SQLiteDatabase.releaseMemory();
	}

	private SearchCache(Context context) {
		super(context, false);
		this.context = context;
	}

	public static SearchCache getInstance() {
		// Without a context argument, the first creation falls back to the current activity.
		if (instance == null)
			instance = new SearchCache(BaseActivity.getCurrent());
		return instance;
	}

	public static SearchCache getInstance(Context context) {
		if (instance == null)
			instance = new SearchCache(context);
		return instance;
	}

	@Override
	protected String getTableName() {
		return "search";
	}

	public void deleteByPath(String path) {
		// Two passes: exact matches, then descendants. For "/a/b" (length 4), substr(_data,1,5)
		// must equal "/a/b/", so "/a/b/c" is removed but "/a/bc" is not.
		delete("_data" + " = ?", new String[] { path });
		delete("substr(_data, 1, " + (path.length() + 1) + ") = ?", new String[] { path + "/" });
	}

	@Override
	public void insertAll(List<ContentValues> list) {
		super.replaceAll(list);
	}

	@Override
	public void insert(ContentValues values) {
		super.replace(values);
	}

	@Override
	public String baseName(String path) {
		int index = path.lastIndexOf(File.separator);
		return path.substring(index + 1);
	}

	public void renamePath(String newPath, String oldPath) {
		int clen = oldPath.length();
		try {
			// the path itself and everything below it get the new prefix
			db.execSQL("update " + getTableName() + " set " + "_data" + " = ( ? || substr(" + "_data" + "," + (clen + 1) + "))" + "where " + "_data"
					+ " = ? or substr(" + "_data" + ", 1, " + (clen + 1) + ") = ? ", new Object[] { newPath, oldPath, oldPath + "/" });
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the title is left unchanged as well.
			return;
		}
		// After the prefix rewrite, the renamed row's _data already equals newPath. Its title is
		// updated only if it still equals the old base name.
		String whereClause = "title" + " = ?" + " and " + "_data" + " = ?";
		String fName = oldPath.substring(oldPath.lastIndexOf("/") + 1);
		String[] whereArgs = { fName, newPath };
		ContentValues values = new ContentValues();
		String newTitle = baseName(newPath);
		values.put("title", newTitle);
		db.update(getTableName(), values, whereClause, whereArgs);
	}
}
