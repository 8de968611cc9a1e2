/*
 * Moves data from version 10 or older into the current schema for FileExpertDatabase.onUpgrade.
 * copyTable renames an old table aside, has the owner recreate the schema and copies one or two
 * columns across. migrateRows then refills every row of the target: file rows get metadata read
 * from the disk, and tag rows get fixed type keys and colours. The kind values and source table
 * names are set once in the constructor and read by onUpgrade.
 */
package obbetra.filexpertcore.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.StringResourceIds;
import obbetra.filexpertcore.utils.CommonUtils;
import obbetra.filexpertcore.utils.FileHelper;

final class MigrationSteps {
	final FileExpertDatabase owner;

	MigrationSteps(FileExpertDatabase owner) {
		this.owner = owner;
		// These must equal the case labels 0, 1 and 2 in migrateRows, which uses the numbers
		// directly.
		this.kindBookmark = 0;
		this.kindTag = 1;
		this.kindTagFile = 2;

		this.bookmarkTable = "bookmark";
		this.tagTable = "tag";
		this.tagFileTable = "tag_file";
		this.recycleBinTable = "recycle_bin";
	}

	final void copyTable(SQLiteDatabase db,
			String resource, String updateTable, String columns, String update,
			int tableType) {
		// Any failure, such as a missing source table, is printed and ends the transaction without
		// success, so nothing of this copy is committed.
		try {
			db.beginTransaction();
			String tempTable = resource + "_temp";
			db.execSQL("ALTER TABLE " + resource + " RENAME TO " + tempTable);
			// Runs the whole create list with if not exists, so updateTable exists before the
			// insert even if the file never had it.
			this.owner.onCreate(db);
			if (tableType != this.kindTagFile) {
				db.execSQL("INSERT INTO " + updateTable + " (" + update + ")  " +
						"SELECT " + columns + " FROM " + tempTable);
			} else {
				// Tag files also carry the old tag_id into labelId, which later tells apart rows
				// that share one path.
				db.execSQL("INSERT INTO " + updateTable + " (" + update
						+ ",labelId)  SELECT " + columns + ",tag_id" + " FROM "
						+ tempTable);
			}
			migrateRows(db, updateTable, update, tableType);

			db.execSQL("DROP TABLE IF EXISTS " + tempTable);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	final void dropLegacyTables(SQLiteDatabase db) {
		ArrayList<String> tables = new ArrayList<String>();
		tables.add("cloud");
		tables.add("dns_history");
		tables.add("download_main");
		tables.add("download_thread");
		tables.add("imagesortdata");
		tables.add("messages");
		tables.add("musicsortdata");
		tables.add("recycle_bin");
		tables.add("statistic_apps");
		tables.add("videosortdata");
		int size = tables.size();
		for (int i = 0; i < size; i += 1) {
			String table = tables.get(i);
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
	}

	private void migrateRows(SQLiteDatabase db,
			String tableName, String columnName, int tableType) {
		// Both lists are filled in the same pass, so index i refers to the same row in each.
		ArrayList<String> dataList = new ArrayList<String>();
		ArrayList<Integer> labelList = new ArrayList<Integer>();
		Cursor cursor = db.query(tableName, null, null, null, null, null,
				null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				if (tableType != this.kindTagFile) {
					String path = cursor.getString(cursor
							.getColumnIndex(columnName));
					dataList.add(path);
				} else {
					String path = cursor.getString(cursor
							.getColumnIndex(columnName));
					int labelId = cursor.getInt(cursor
							.getColumnIndex("labelId"));
					dataList.add(path);
					labelList.add(labelId);
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// update path
		switch (tableType) {
			// Bookmarks: each copied path, such as "/sdcard/a.txt", gets title "a.txt" plus size,
			// date, type and suffix read from the disk.
			case 0:
				List<ContentValues> 	updateValues = buildValues(dataList, null, tableType);
					updateDataPaths(db, tableName, dataList, updateValues);

				break;

			case 1:

				updateLabelTypes(db, tableName, dataList);
				break;

			case 2:
				// Tag files are refilled the same way but matched on path and labelId together,
				// since one path can carry several tags.
				List<ContentValues> 	fileValuesList = buildValues(dataList, labelList, tableType);
				updateDataPathsByLabel(db, tableName, dataList, labelList, fileValuesList);
				break;

			default:
				break;
		}

	}

	private List<ContentValues> buildValues(List<String> dataList,
			List<Integer> labelIdList, int tableType) {
		List<ContentValues> values = new ArrayList<ContentValues>();
		if (dataList != null) {
			int size = dataList.size();
			for (int i = 0; i < size; i += 1) {
				if (labelIdList == null) {
					ContentValues itemValues = fileValues(dataList.get(i), -1, tableType);
					values.add(itemValues);

				} else {
					ContentValues itemValues = fileValues(dataList.get(i),
							labelIdList.get(i), tableType);
					values.add(itemValues);
				}

			}
		}

		return values;
	}

	/**
	 * Builds the full file row from the path alone through java.io.File. A path missing on disk
	 * yields date_modified 0, _size 0 and is_file 0.
	 */
	private ContentValues fileValues(String path, int labelId, int tableType) {
		ContentValues itemValues = new ContentValues();
		final File file = new File(path);
		String parent = file.getParent();
		itemValues.put("_count", -1);
		itemValues.put("_data", path);
		itemValues.put("date_modified", file.lastModified());
		itemValues.put("_size", file.length());
		itemValues.put("is_file", file.isFile() ? 1 : 0);
		itemValues.put("mime_type", FileHelper.getMimeType(file));
		// Stores the parent path's String hashCode as text, or -1 when getParent is null, as for
		// "/" or a bare name like "a.txt".
		itemValues.put("parent", String.valueOf(parent == null ? -1 : parent.hashCode()));
		itemValues
				.put("suffix", FileHelper.getExtension(file.getName(), file.isFile()));
		itemValues.put("title", file.getName());
		// labelId is written only for tag files with a real id, and buildValues passes -1 when no
		// label list is given.
		if ((tableType == this.kindTagFile)
				&& (labelId > -1)) {
			itemValues.put("labelId", labelId);
		}
		return itemValues;
	}

	/**
	 * Each old tag name is compared with three names from CommonUtils.getResString. A match
	 * becomes a fixed key and colour, while any other name keeps its text and gets colour 2.
	 */
	private void updateLabelTypes(SQLiteDatabase db,
			String tableName, ArrayList<String> dataList) {

		for (int i = 0; i < dataList.size(); i += 1) {

			String label = dataList.get(i);
			String[] labelArgs = {
					label
			};

			ContentValues itemValues = new ContentValues();
			// 更新时间为当前时间
			itemValues.put("date_modified", System.currentTimeMillis());

			if (label.equals(CommonUtils.getResString(owner.context,
					StringResourceIds.fe_exist_social_contact))) {
				itemValues.put("labelType", "fe_social_contact_name");
				itemValues.put("labelColor", 2);
			} else if (label.equals(CommonUtils.getResString(owner.context,
					StringResourceIds.fe_exist_family))) {
				itemValues.put("labelType", "fe_family_name");
				itemValues.put("labelColor", 3);
			} else if (label.equals(CommonUtils.getResString(owner.context,
					StringResourceIds.fe_exist_work))) {
				itemValues.put("labelType", "fe_work_name");
				itemValues.put("labelColor", 5);
			} else {
				itemValues.put("labelColor", 2);
			}
			// The old name is the match key, so every label row holding it is updated, and
			// date_modified becomes the migration time.
			db.update(tableName, itemValues, "labelType = ?", labelArgs);
		}
	}

	/**
	 * Rows are matched by their old _data value, which fileValues writes back unchanged. An error
	 * is printed and stops the remaining updates without undoing those already made.
	 */
	private void updateDataPaths(SQLiteDatabase db,
			String tableName, ArrayList<String> dataList, List<ContentValues> fileValuesList) {
		try {
			for (int i = fileValuesList.size() - 1; i >= 0; i--) {
				String[] labelArgs = {
						dataList.get(i)
				};
				db.update(tableName, fileValuesList.get(i), "_data = ?", labelArgs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void updateDataPathsByLabel(SQLiteDatabase db,
			String tableName, ArrayList<String> dataList, ArrayList<Integer> labelIdList,
			List<ContentValues> fileValuesList) {
		try {
			for (int i = fileValuesList.size() - 1; i >= 0; i--) {
				String[] labelArgs = {
						dataList.get(i),
						String.valueOf(labelIdList.get(i))
				};
				db.update(tableName, fileValuesList.get(i),
						"_data = ? and labelId = ?", labelArgs);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	String bookmarkTable;
	int kindBookmark;
	int kindTag;
	int kindTagFile;
	String recycleBinTable;
	String tagFileTable;
	String tagTable;
}
