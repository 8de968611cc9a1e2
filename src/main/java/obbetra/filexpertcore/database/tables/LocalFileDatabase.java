/*
 * Defines the in-memory database, version 1, holding two tables of file rows: local_file and
 * search.
 */
package obbetra.filexpertcore.database.tables;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import obbetra.filexpertcore.database.VersionedSchemaHelper;

public class LocalFileDatabase extends VersionedSchemaHelper {
	public LocalFileDatabase(Context context) {
		super(context, 1);
	}

	@Override
	protected List<String> createStatements() {
		List<String> statements = new ArrayList<String>();
		String createStatistics = "create table if not exists local_file" + "("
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
		statements.add(createStatistics);

		// Unlike local_file, search makes _data UNIQUE. TableDao.replaceAll with a repeated path
		// keeps the row written last, which is the earliest in the list because replaceAll runs
		// backwards.
		String createSearch = "create table if not exists search" + "("
				+ "_id integer primary key,"
				+ "_count INTEGER,"
				+ "title TEXT COLLATE NOCASE,"
				+ "_data TEXT UNIQUE,"
				+ "_size INTEGER,"
				+ "mime_type TEXT,"
				+ "date_modified INTEGER,"
				+ "is_file INTEGER,"
				+ "parent INTEGER,"
				+ "suffix TEXT"
				+ ")";
		statements.add(createSearch);
		return statements;
	}
}
