/*
 * Abstract base for the file-expert content providers, which pairs ContentProvider with a TableDao
 * in dataTable that must be set before QueryContentProviderId runs. Subclasses supply URI/path
 * conversion, the provider id, the URI prefix, and sqlParameterProcess, which packs CRUD arguments
 * into a SqlParameter. call() looks up the method name by reflection on the concrete class and
 * invokes a public method taking (String, Bundle), such as getProviderCapList or
 * getThumbRemoteView. It falls back to ContentProvider.call when lookup or invocation fails.
 */
package obbetra.filexpertcore.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase.ActionType;
import obbetra.filexpertcore.contentprovider.FeContentProviderContractBase.Columns;
import obbetra.filexpertcore.database.TableDao;

public abstract class FeV7ContentProvider extends ContentProvider {

    protected TableDao dataTable;

    public abstract String buildUri(String path);

    public abstract String buildPath(Uri uri);

    public abstract Bundle getProviderCapList(String method, Bundle param);

    public abstract ContentValues getFileValues(Uri uri, Object file, int parentId, boolean isRefresh);

    public abstract Bundle getThumbRemoteView(String method, Bundle param);

    public abstract int getContentProviderId();

    public abstract String getUriPrefix(Uri uri);

    public abstract int getId(Uri uri);

    public abstract SqlParameter sqlParameterProcess(Uri uri, String[] projection, String where,
                                                    String[] whereArgs, String sortOrder, ContentValues in,ActionType actionType);

    /**
     * These names match the abstract methods, so call("getProviderCapList", …) reaches the
     * subclass's implementation by reflection.
     */
    public static final String GET_PROVIDER_CAP_LIST = "getProviderCapList",
                                GET_THUMB_REMOTE_VIEW = "getThumbRemoteView";

    public String[] getAllProjection(Uri uri) {
        return new String[]{"*", "'"+getUriPrefix(uri)+"' || _data as uri"};
    }

    public Cursor QueryContentProviderId(String cols) {
        Cursor cursor = null;
        // Only an exact "_id" request gets a cursor, positioned on its single row that holds the
        // provider id; anything else returns null.
        if(cols != null && cols.equals(Columns._ID)){
            cursor = dataTable.rawQuery(getContentProviderId()+" as " + Columns._ID);
            cursor.moveToFirst();
        }
        return cursor;
    }

    public int getIdFromUri(Uri uri) {
        String id = uri.toString().substring(getUriPrefix(uri).length() + 1);
        id = id.substring(0, id.indexOf("/"));
        return Integer.decode(id);
    }


    public Cursor getEmptyCursor() {
        // The selection "0>1" never matches, giving a cursor with columns but no rows; the
        // subclass's query receives a null Uri here.
        return query(null, null, "0>1", null, null);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        try {
            // getMethod finds only public methods, including inherited ones, with exactly these
            // parameter types. The result is cast to Bundle, so a method returning another type
            // throws ClassCastException, which is not caught.
            Method target = getClass().getMethod(method, String.class, Bundle.class);
            target.setAccessible(true);
            return (Bundle) target.invoke(this, arg, extras);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            // exception rethrown by the reflected method
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached after any of the three caught exceptions, including one thrown inside the
        // invoked method, which is printed rather than propagated.
        return super.call(method, arg, extras);
    }

    /**
     * Non-static inner class, so instances are created from within a provider instance, typically
     * by sqlParameterProcess. It carries one request's arguments, with where and whereArgs stored
     * as selection and selectionArgs.
     */
    public class SqlParameter {
        public Uri uri;
        public String[] projection;
        public String selection;
        public String[] selectionArgs;
        public String sortOrder;
        public ContentValues contentValues;
        public ActionType actionType;

        public SqlParameter(Uri uri,
                            String[] projection,
                            String where,
                            String[] whereArgs,
                            String sortOrder,
                            ContentValues values,
                            ActionType actionType)
        {
            this.uri = uri;
            this.projection = projection;
            this.selection = where;
            this.selectionArgs = whereArgs;
            this.sortOrder = sortOrder;
            this.contentValues = values;
            this.actionType = actionType;
        }
    }
}
