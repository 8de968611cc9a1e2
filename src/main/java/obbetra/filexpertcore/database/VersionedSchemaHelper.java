/*
 * Passes a null name, so SQLiteOpenHelper opens an in-memory database at the given version.
 */
package obbetra.filexpertcore.database;

import android.content.Context;

public abstract class VersionedSchemaHelper extends SchemaHelper {
    protected VersionedSchemaHelper(Context context, int subVersion) {
        super(context, null, subVersion);
    }
}
