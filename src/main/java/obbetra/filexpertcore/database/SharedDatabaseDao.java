/*
 * Gives each DAO one of two process-wide writable connections: isMain picks the FileExpertDatabase
 * file, otherwise the in-memory LocalFileDatabase. Each connection is opened on first use and then
 * reused by every later instance.
 */
package obbetra.filexpertcore.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import obbetra.filexpertcore.database.tables.FileExpertDatabase;
import obbetra.filexpertcore.database.tables.LocalFileDatabase;

 public abstract class SharedDatabaseDao extends  TableDao{
	
	private static SQLiteDatabase primaryDb;
	private static SQLiteDatabase secondaryDb;

	protected SharedDatabaseDao(Context context, boolean isMain) {
		if(isMain){
			if(null == primaryDb){
				primaryDb = (new FileExpertDatabase(context)).getWritableDatabase();
			}
			this.db = primaryDb;
		}else{
			if(null == secondaryDb){
				secondaryDb = (new LocalFileDatabase(context)).getWritableDatabase();
			}
			this.db = secondaryDb;
		}
	}
}
