/*
 * Base for SQLiteOpenHelper subclasses that supply their schema as SQL statements. onCreate runs
 * each statement from createStatements, upgrades do nothing unless overridden, and downgrades go
 * through onUpgrade.
 */
package obbetra.filexpertcore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

abstract class SchemaHelper extends SQLiteOpenHelper {
	protected String dbName;
	public Context context;

	protected SchemaHelper(Context context, String name, int version) {
		super(context, name, null, version);
		dbName = name;
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		List<String> createStatements = createStatements();
		if (createStatements != null && createStatements.size() > 0) {
			// Runs the list from last to first; a null or empty list creates nothing.
			for (int iStatement = createStatements.size() - 1; iStatement >= 0; iStatement -= 1) {
				db.execSQL(createStatements.get(iStatement));
			}
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	protected abstract List<String> createStatements();
}
