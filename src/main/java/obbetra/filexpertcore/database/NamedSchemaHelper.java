/*
 * Schema helper whose subclasses open a database file by the given name and version.
 */
package obbetra.filexpertcore.database;

import android.content.Context;

public abstract class NamedSchemaHelper extends SchemaHelper {
	protected NamedSchemaHelper(Context context, String dbName, int dbVersion) {
		super(context, dbName, dbVersion);
	}
}
