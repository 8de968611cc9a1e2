/*
 * DAO bound to the "statistics" table. All behaviour comes from SharedDatabaseDao, and isMain is
 * passed straight through.
 */
package obbetra.filexpertcore.database2;

import android.content.Context;

import obbetra.filexpertcore.database.SharedDatabaseDao;

public class StatisticsCache extends SharedDatabaseDao {

	public StatisticsCache(Context context, boolean isMain) {
		super(context, isMain);
	}

	@Override
	protected String getTableName() {
		return "statistics";
	}

}
