/*
 * Defines the main on-disk database at schema version 17. createStatements lists every table for a
 * fresh install, and onUpgrade brings older files forward. Upgrades from version 10 or below hand
 * off to MigrationSteps, which renames old tables aside, recreates the schema through this class's
 * onCreate and copies rows across. Later upgrade blocks re-run create-if-not-exists statements
 * that have to match createStatements, and the version 17 block rebuilds music_play through a
 * temporary table.
 */
package obbetra.filexpertcore.database.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.database.NamedSchemaHelper;

public final class FileExpertDatabase extends NamedSchemaHelper {

	/**
	 * Raising this number is what makes SQLiteOpenHelper call onUpgrade on existing files. A new
	 * table then has to be added both to createStatements and to an onUpgrade block.
	 */
	public FileExpertDatabase(Context context) {
		super(context, "FileExpert.db", 17);
	}

	/**
	 * SchemaHelper.onCreate runs this list in reverse. Every statement uses if not exists, so
	 * running the list again on an existing database only adds missing tables.
	 */
	@Override
	protected List<String> createStatements() {
		List<String> statements = new ArrayList<String>();
		// 搜索历史记录
		String createSearch = "create table if not exists search_history("
				+ "_id integer primary key,"
				+ "title TEXT"
				+ ")";
		statements.add(createSearch);

		// 根目录文件表
		String createRootFile = "create table if not exists root_file"
				+ "(" + "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT,"
				+ "permission TEXT"
				+ ")";
		// The file-row columns _count through suffix recur in favorite, recycle, apps, apks,
		// label_file and file_analysis, and they match the keys MigrationSteps.fileValues fills.
		// title uses NOCASE, so comparisons and sorts on names ignore ASCII case.
		statements.add(createRootFile);

		// 书签表
		String createBook = "create table if not exists favorite" + "("
				+ "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT"
				+ ")";
		statements.add(createBook);

		// 已删除表
		String createRecycleBin = "create table if not exists recycle"
				+ "(" + "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT,"
				+ "deleteTime integer,"
				+ "oldPath varchar,"
				+ "newTitle varchar"
				+ ")";
		statements.add(createRecycleBin);

		// 已安装的APP
		String createInstalledApps = "create table if not exists apps"
				+ "("
				+ "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT UNIQUE,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT,"
				+ "version_code integer,"
				+ "version_name varchar,"
				+ "source_path varchar UNIQUE,"
				+ "is_system_app varchar"
				+ ")";
		// _data and source_path are both UNIQUE. A TableDao.replace that repeats either value
		// deletes the old row first, and a plain insert of it fails.
		statements.add(createInstalledApps);

		// 安装包文件表
		String createAppFiles = "create table if not exists apks" + "("
				+ "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT UNIQUE,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT,"
				+ "version_code integer,"
				+ "installed_version_code integer,"
				+ "is_install varchar,"
				+ "packagename varchar,"
				+ "version_name varchar,"
				+ "displayname varchar"
				+ ")";
		statements.add(createAppFiles);

		// 设置表
		String createSetting = "create table if not exists setting"
				+ "(" + "_id_id integer primary key,"
				+ "keyName varchar UNIQUE,"
				+ "valueName varchar"
				+ ")";
		// keyName is UNIQUE, so replace on an existing key overwrites its value.
		statements.add(createSetting);

		// 音频表
		String createAudio = "create table if not exists music_play"
				+ "("
				+ "_id integer primary key,"
				+ "_data TEXT,"
				+ "title TEXT COLLATE NOCASE,"
				+ "mime_type TEXT,"
				+ "_size INTEGER,"
				+ "date_modified INTEGER,"
				+ "_display_name TEXT COLLATE NOCASE,"
				+ "duration INTEGER,"
				+ "artist TEXT,"
				+ "album TEXT "
				+ ")";
		statements.add(createAudio);

		// 云盘文件表
		String createCloud = "create table if not exists gcloud_file"
				+ "("
				+ "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified TEXT,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "accountId TEXT,"
				+ "suffix TEXT,"
				+ "folder TEXT,"
				+ "fileId TEXT,"
				+ "url TEXT,"
				+ "thumbUrl TEXT,"
				+ "versionName TEXT,"
				+ "versionCode TEXT,"
				+ "package TEXT,"
				+ "dataSize INTEGER,"
				+ "dataUrl TEXT"
				+ ")";
		// accountId is the column TableDao.renamePath filters on. date_modified is TEXT here,
		// unlike the INTEGER columns elsewhere, so SQLite compares and sorts it as text, with "9"
		// after "10".
		statements.add(createCloud);

		// 账号表
		String createAccount = "create table if not exists "
				+ "gcloud_account" + "("
				+ "_id integer primary key,"
				+ "account TEXT,"
				+ "fe_account TEXT,"
				+ "token TEXT"
				+ ")";
		statements.add(createAccount);

		// 标签文件表
		String createTagFile = "create table if not exists label_file"
				+ "("
				+ "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT,"
				+ "labelId INTEGER"
				+ ")";
		statements.add(createTagFile);

		// 标签表
		String createTag = "create table if not exists label" + "("
				+ "_id integer primary key,"
				+ "labelType TEXT,"
				+ "labelColor INTEGER,"
				+ "date_modified LONG"
				+ ")";
		statements.add(createTag);

		// 导航表
		String createDock = "create table if not exists navigation"
				+ "("
				+ "_id integer primary key,"
				+ "contentid INTEGER,"
				+ "contenttype INTEGER,"
				+ "_count TEXT"
				+ ")";
		statements.add(createDock);

		// wifi 设备
		String createWifi = "create table if not exists wifi_device" + "("
				+ "_id integer primary key,"
				+ "_data TEXT UNIQUE,"
				+ "mime_type TEXT"
				+ ")";
		statements.add(createWifi);

		// 下载任务
		String createTaskDownLoad = "create table if not exists task_download"
				+ "("
				+ "_id TEXT,"
				+ "fileUrl TEXT,"
				+ "title TEXT COLLATE NOCASE,"
				+ "tempPath TEXT,"
				+ "_data TEXT,"
				+ "_size INTEGER,"
				+ "finishedSize INTEGER,"
				+ "date_modified INTEGER,"
				+ "curStatus INTEGER,"
				+ "isFinished INTEGER,"
				+ "fileMd5 TEXT,"
				+ "threadNum INTEGER"
				+ ")";
		// _id is TEXT and there is no primary key, so SQLite keeps an implicit rowid and duplicate
		// _id values are allowed.
		statements.add(createTaskDownLoad);

		// 下载线程
		String createThreadDownLoad = "create table if not exists thread_download" + "("
				+ "id INTEGER,"
				+ "taskId INTEGER,"
				+ "startTag INTEGER,"
				+ "endTag INTEGER,"
				+ "finishedSize INTEGER"
				+ ")";
		// With no key or unique column, rows can repeat, and TableDao.replace acts as a plain
		// insert.
		statements.add(createThreadDownLoad);

		// 统计表
		String createTblStatistics = "create table if not exists statistics" +
				"("
				+ "_id INTEGER PRIMARY KEY,"
				+ "keyName CHAR,"
				+ "value CHAR,"
				+ "time CHAR,"
				+ "flag CHAR"
				+ ")";
		statements.add(createTblStatistics);

		// 闪屏图片
		String createTblSplash = "create table if not exists splash"
				+ "("
				+ "_id INTEGER PRIMARY KEY,"
				+ "download_path TEXT,"
				+ "start_time TEXT,"
				+ "end_time TEXT,"
				+ "save_path TEXT"
				+ ")";

		statements.add(createTblSplash);

		// 文件分析
		String createFileAnalysis = "create table if not exists file_analysis"
				+ "("
				+ "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT UNIQUE,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT,"
				+ "children_size INTEGER"
				+ ")";
		statements.add(createFileAnalysis);

		// 推荐
		String createRecomend = "create table if not exists recommend" +
				"("
				+ "_id integer primary key,"
				+ "type TEXT UNIQUE,"
				+ "title TEXT,"
				+ "image TEXT,"
				+ "des TEXT,"
				+ "url TEXT,"
				+ "sn INTEGER"
				+ ")";
		statements.add(createRecomend);

		String createMainCustomer = "create table if not exists main_customer" +
				"("
				+ "_id INTEGER PRIMARY KEY,"
				+ "tagId INTEGER UNIQUE,"
				+ "pkgName TEXT,"
				+ "activityName TEXT,"
				+ "type INTEGER"
				+ ")";
		statements.add(createMainCustomer);

		// 同步设置
		String createSyncSetting = "create table if not exists sync_setting" +
				"("
				+ "keyName TEXT,"
				+ "value TEXT,"
				+ "accountId INTEGER,"
				+ "providerId INTEGER,"
				+ " PRIMARY KEY (" + "keyName" + ", " + "accountId" + ", " + "providerId" + ")"
				+ ")";
		// The composite primary key allows one value per keyName, account and provider, and
		// replace with the same triple overwrites it.
		statements.add(createSyncSetting);
		return statements;
	}

	/**
	 * MigrationSteps.copyTable calls this directly during an upgrade to recreate any table it has
	 * just renamed away.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only files at version 10 or below take the legacy path. Example: from 8 to 17, the
		// legacy tables are dropped, then bookmark, tag and tag_file are copied into favorite,
		// label and label_file, with path mapped to _data or name mapped to labelType. Every later
		// block then runs too.
		if (newVersion > oldVersion && oldVersion <= 10) {

			MigrationSteps steps = new MigrationSteps(this);

			steps.dropLegacyTables(db);
			steps.copyTable(db, steps.bookmarkTable, "favorite",
					"path", "_data", steps.kindBookmark);
			steps.copyTable(db, steps.tagTable, "label",
					"name", "labelType", steps.kindTag);
			steps.copyTable(db, steps.tagFileTable, "label_file",
					"path", "_data", steps.kindTagFile);
		}

		// These blocks test only newVersion, which is 17 from the constructor, so each one runs on
		// every upgrade and downgrade. Example: from 16 to 17 the legacy block is skipped and the
		// 15, 16 and 17 blocks all run, and if not exists keeps repeated creates to adding missing
		// tables.
		if (newVersion >= 15) {
			// These must match the file_analysis, recommend and main_customer definitions in
			// createStatements, since a fresh install takes that path instead.
			String file_analysis = "create table if not exists file_analysis"
					+ "("
					+ "_id integer primary key,"
					+ "_count INTEGER,"
					+ "title TEXT COLLATE NOCASE,"
					+ "_data TEXT UNIQUE,"
					+ "_size INTEGER,"
					+ "mime_type TEXT,"
					+ "date_modified INTEGER,"
					+ "is_file INTEGER,"
					+ "parent INTEGER,"
					+ "suffix TEXT,"
					+ "children_size INTEGER"
					+ ")";
			db.execSQL(file_analysis);

			String recommend = "create table if not exists recommend" + "("
					+ "_id integer primary key,"
					+ "type TEXT UNIQUE,"
					+ "title TEXT,"
					+ "image TEXT,"
					+ "des TEXT,"
					+ "url TEXT,"
					+ "sn INTEGER" + ")";
			db.execSQL(recommend);

			String customer = "create table if not exists main_customer" + "("
					+ "_id INTEGER PRIMARY KEY,"
					+ "tagId INTEGER UNIQUE,"
					+ "pkgName TEXT,"
					+ "activityName TEXT,"
					+ "type INTEGER" + ")";
			db.execSQL(customer);

		}
		if (newVersion >= 16) {
			final String SYNC_SETTING = "create table if not exists sync_setting" +
					"("
					+ "keyName TEXT,"
					+ "value TEXT,"
					+ "accountId INTEGER,"
					+ "providerId INTEGER,"
					+ " PRIMARY KEY (" + "keyName" + ", " + "accountId" + ", " + "providerId" + ")" + ")";
			db.execSQL(SYNC_SETTING);
		}
		if (newVersion >= 17) {
			// Rebuilds music_play through a temporary copy, and this repeats on every upgrade or
			// downgrade that reaches this check.
			migrateTable(db, "music_play", "music_play", "_display_name", "_display_name");
		}
	}

	/**
	 * Renames originTable to originTable_temp, creates music_play, copies every row back and drops
	 * the temporary table, all in one transaction. SELECT * copies by position, so both tables
	 * need the same column count and order. Otherwise the insert throws, the error is printed, and
	 * endTransaction without success rolls back the rename too.
	 */
	@SuppressWarnings("finally")
	private void migrateTable(SQLiteDatabase db, String originTable, String newTable,
			String originColumn, String newColumn) {
		try {
			db.beginTransaction();
			String tmpTable = originTable + "_temp";
			db.execSQL("ALTER TABLE " + originTable + " RENAME TO " + tmpTable);

			db.execSQL("create table if not exists music_play"
					+ "("
					+ "_id integer primary key,"
					+ "_data TEXT,"
					+ "title TEXT COLLATE NOCASE,"
					+ "mime_type TEXT,"
					+ "_size INTEGER,"
					+ "date_modified INTEGER,"
					+ "_display_name TEXT COLLATE NOCASE,"
					+ "duration INTEGER,"
					+ "artist TEXT,"
					+ "album TEXT "
					+ ")");
			db.execSQL("INSERT INTO " + newTable + " SELECT  *  " + "FROM " + tmpTable);
			db.execSQL("DROP TABLE IF EXISTS " + tmpTable);
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
