/*
 * Generic row operations on the table named by getTableName, over the db connection a subclass
 * must set before any call. Batch writes run in one transaction, and the path methods rewrite
 * stored paths in place with SQL string functions.
 */
package obbetra.filexpertcore.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.List;

public abstract class   TableDao {
	protected SQLiteDatabase db;

	protected abstract String getTableName();

	public void insertAll(List<ContentValues> values) {
		// Rows go in last to first. An exception is printed and leaves the transaction unmarked,
		// so endTransaction rolls back the whole batch.
		db.beginTransaction();
		try {
			for (int i = values.size() - 1; i >= 0; i--) {
				db.insert(getTableName(), null, values.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 单条插入
	 */
	public void insert(ContentValues value) {
		if (value != null) {
			db.insert(getTableName(), null, value);
		}
	}

	public void replaceAll(List<ContentValues> values) {
		db.beginTransaction();
		try {
			for (int i = values.size() - 1; i >= 0; i--) {
				db.replace(getTableName(), null, values.get(i));
			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public void replace(ContentValues value) {
		if (value != null) {
			db.replace(getTableName(), null, value);
		}
	}

	public int update(ContentValues value, String where, String[] whereArgs) {
		return db.update(getTableName(), value, where, whereArgs);
	}

	public Cursor query(String[] columns, String selection,
			String[] selectionArgs, String sortBy) {
		// Remember: Close the Cursor when you no longer need it!
		Cursor cursor = db.query(getTableName(), columns, selection,
				selectionArgs, null, null, sortBy);
		// The cursor already sits on the first row, so a caller that loops with moveToNext would
		// skip that row.
		cursor.moveToFirst();
		return cursor;
	}

	public String baseName(String path) {
		// For "/sdcard/a.txt" start is 8 and the result is "a.txt". With no separator, lastIndexOf
		// gives -1, so the whole string comes back.
		int start = path.lastIndexOf(File.separator) + 1;
		return path.substring(start);
	}

	/**
	 * 修改表单中路径
	 * 
	 * @param title
	 *            表单中存储的新的名字
	 */
	public void renamePath(String newPath, String oldPath, String title, int accountId) {
		// Example: oldPath "/a/b" gives nPos 4, so "/a/b" and "/a/b/c.txt" become newPath followed
		// by "" and by "/c.txt". "/a/bc" is untouched because its first five characters are not
		// "/a/b/". Only rows of this accountId change, so the table needs an accountId column, and
		// the title update then reaches only the row now equal to newPath.
		int nPos = oldPath.length();
		// _data字段记录的值为完整路径，
		db.execSQL("update " + getTableName()
				+ " set _data = ( ? || substr(_data," + (nPos + 1)
				+ "))where (_data = ? or substr(_data, 1, " + (nPos + 1) + ") = ?) and accountId = ? ",
				new Object[] { newPath, oldPath, oldPath + "/", String.valueOf(accountId) });
		// 修改title字段
		String whereClause = "_data = ? and accountId = ?";
		String[] whereArgs = new String[] { newPath, String.valueOf(accountId) };
		ContentValues values = new ContentValues();
		values.put("title", title);
		db.update(getTableName(), values, whereClause, whereArgs);
	}

	public void deleteAll() {
		delete(null, null);
	}

	public int delete(String where, String[] whereArgs) {
		return db.delete(getTableName(), where, whereArgs);
	}

	/**
	 * The argument must be everything after the select keyword, and unlike query the returned
	 * cursor is not moved.
	 */
	public Cursor rawQuery(String sql) {
		// Remember: Close the Cursor when you no longer need it!
		Cursor cursor = db.rawQuery("select " + sql, null);
		return cursor;
	}

	/**
	 * 修改表单中路径
	 */
	public void replacePathPrefix(String field, String oldPath, String newPath) {
		// Uses the same prefix rule as renamePath, on any column and with no account filter.
		int nPos = oldPath.length();
		db.execSQL("update " + getTableName() + " set " + field
				+ " = ( ? || substr(" + field + "," + (nPos + 1)
				+ "))where " + field + " = ? or substr(" + field + ", 1, " + (nPos + 1) + ") = ? ", new Object[] { newPath,
				oldPath, oldPath + "/" });
	}
}
