/*
 * Content provider backed by a StatisticsCache table that onCreate creates. query, delete and
 * update send their arguments through sqlParameterProcess and then call the matching
 * StatisticsCache method; insert passes its values straight to the table. The remaining overrides
 * return fixed values.
 */
package obbetra.filexpertcore.contentprovider.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase;
import obbetra.filexpertcore.contentprovider.FeV7ContentProvider;
import obbetra.filexpertcore.database2.StatisticsCache;

public class StatisticsContentProvider extends FeV7ContentProvider {
	private Context mContext;

	/**
     * 实例化统计数据表
     * */
	@Override
	public boolean onCreate() {
		mContext = super.getContext();
		// dataTable is inherited from FeV7ContentProvider; insert, query, delete and update all
		// use it, so onCreate must run first.
		dataTable = new StatisticsCache(mContext, true);
		return true;
	}

	@Override
	public Uri insert (Uri uri, ContentValues values) {
		// Null values are ignored; in both cases the incoming uri is returned rather than a
		// row-specific one.
		if (values == null) {
			return uri;
		}
		dataTable.insert(values);
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// If the inherited QueryContentProviderId yields a cursor for this selection, that cursor
		// is returned without reading the table.
		Cursor cursor = QueryContentProviderId(selection);
    	if(cursor != null){
    		return cursor;
    	}
		FeV7ContentProvider.SqlParameter sqlp = sqlParameterProcess(uri, projection, selection, selectionArgs, sortOrder, null, FeContentProviderContractBase.ActionType.QUERY);
		// Any null selection argument makes the query return an empty cursor instead of reaching
		// the table.
		if(null!=sqlp.selectionArgs)
		{
			for(String s:sqlp.selectionArgs)
			{
				if(s==null)
				{
					return getEmptyCursor();	
				}
			}
		}
		cursor = dataTable.query(sqlp.projection, sqlp.selection, sqlp.selectionArgs,sqlp.sortOrder);
		return cursor;
	}
	
	@Override
	public int delete (Uri uri, String selection, String[] selectionArgs) {
		FeV7ContentProvider.SqlParameter sqlp = sqlParameterProcess(uri, null, selection, selectionArgs, null, null, FeContentProviderContractBase.ActionType.DELETE);
		int id = dataTable.delete(sqlp.selection, sqlp.selectionArgs);
		
		return id;
	}
	
	@Override
	public int update (Uri uri, ContentValues values, String selection, String[] selectionArgs){
		// This is processed with the DELETE action, so selection and selectionArgs pass through
		// unchanged and the UPDATE branch's keyName = ? clause is not applied.
		FeV7ContentProvider.SqlParameter sqlp = sqlParameterProcess(uri, null, selection, selectionArgs, null, null, FeContentProviderContractBase.ActionType.DELETE);
		int id = dataTable.update(values, sqlp.selection, sqlp.selectionArgs);
		return id;
	}
	
	@Override
	public String getType(Uri uri) {
		return null;
	}

	/***
	 * 进行sql参数处理
	 * @param uri uri
	 * @param projection 要显示的列
	 * @param selection 查询的列名
	 * @param selectionArgs 查询的值
	 * @param sortOrder 排序类型
	 * @param values values
	 * @param action 操作类型
	 * @return SqlParameter sql处理对象
	 */
	@Override
	public FeV7ContentProvider.SqlParameter sqlParameterProcess(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder, ContentValues values, FeContentProviderContractBase.ActionType action) {
		
		FeV7ContentProvider.SqlParameter sqp =  new FeV7ContentProvider.SqlParameter(uri, projection, selection, selectionArgs, sortOrder, values, action);
		if(action == FeContentProviderContractBase.ActionType.QUERY)
		{
			// Queries ignore the caller's projection and sort order: the projection becomes all
			// columns through getAllProjection, and sortOrder becomes null.
			sqp.selection = selection ;
			sqp.selectionArgs = selectionArgs;
			sqp.sortOrder = null;
			sqp.projection = getAllProjection(uri);
		}
		else if(action == FeContentProviderContractBase.ActionType.DELETE)
		{
			sqp.selection = selection ;
			sqp.selectionArgs = selectionArgs;
		}
		else if(action == FeContentProviderContractBase.ActionType.UPDATE)
		{
			// Replaces the caller's selection with a keyName match; the single ? is bound from
			// selectionArgs.
			sqp.selection = StatisticsContract.Columns.KEYNAME+" = ?" ;
			sqp.selectionArgs = selectionArgs;
		}
		return sqp;
	}

	@Override
	public String getUriPrefix(Uri uri) {
		return StatisticsContract.URI_PREFIX;
	}

	@Override
	public int getContentProviderId() {
		return 19;
	}

	@Override
	public int getId(Uri uri) {
		return 0;
	}

	@Override
	public String buildUri(String path) {
		return null;
	}

	@Override
	public String buildPath(Uri uri) {
		return null;
	}

	@Override
	public String[] getAllProjection(Uri uri) {
		// A projection of "*" selects every column of the table.
		String[] projection = new String[] {
				"*"
			};
			return projection;
	}

	@Override
	public ContentValues getFileValues(Uri uri, Object fileObject,
			int parentId, boolean isRefresh) {
		return null;
	}

	@Override
	public Bundle getThumbRemoteView(String token, Bundle bundle) {
		return null;
	}
	
	@Override
	public Bundle getProviderCapList(String cmd, Bundle bundle){
		return null;
	}
	
}
