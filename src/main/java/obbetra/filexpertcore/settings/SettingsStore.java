/*
 * Keeps settings as key and value text rows in a content provider reached through an
 * FeContentProviderClient. The writer queries for the key, then updates the row if it exists or
 * inserts one if it does not. The typed readers query the row and convert its text; on a missing
 * row they insert the caller's default so later reads find it. The synchronized methods keep each
 * query-then-write sequence on the shared getInstance object from interleaving with another.
 */
package obbetra.filexpertcore.settings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import obbetra.filexpertcore.FeApplicationBase;
import obbetra.filexpertcore.contentprovider.FeContentProviderClient;

public class SettingsStore {
    /**
     * Used for every query, update and insert; its authority is the same one the client is built
     * with.
     */
    private final Uri settingsUri = Uri.parse("content://obbetra.filexpertcore.contentprovider.setting");

    private Context context;
    FeContentProviderClient client;
    /**
     * The key column name is also passed as the query selection, with the key as its only
     * selection argument.
     */
    public final String keyColumn= "keyName";
    public final String valueColumn="valueName";

    /**
     * Any exception while building the client is printed and swallowed, and client then stays
     * null.
     */
    public SettingsStore(){
        try {
            this.context=FeApplicationBase.getInstance();
            client = new FeContentProviderClient(context,"obbetra.filexpertcore.contentprovider.setting");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Created lazily by whichever getInstance overload runs first; a context passed to later calls
     * is ignored.
     */
    private static SettingsStore instance=null;
    public SettingsStore(Context pContext) {
        try {
            this.context=pContext;
            client = new FeContentProviderClient(context,"obbetra.filexpertcore.contentprovider.setting");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SettingsStore getInstance() {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return  instance;
    }
    public static SettingsStore getInstance(Context pContext) {
        if (instance == null) {
            instance = new SettingsStore(pContext);
        }
        return  instance;
    }

    public void putLong(String key, long value) {
        // Stored as decimal text, e.g. 1500 becomes "1500".
        putString(key, value + "");
    }

    private synchronized void putString(String key, String value){
        Cursor cursor = client.query(settingsUri, null, keyColumn, new String[] { key }, null);
        // A null cursor counts the same as no row, so the key is inserted; the cursor is closed
        // before either write.
        if(cursor!=null&&cursor.getCount()>0){
            cursor.close();
            ContentValues cv = new ContentValues();
            cv.put(keyColumn, key);
            cv.put(valueColumn, value);
            client.update(settingsUri, cv, keyColumn, new String[] { key });
        }else{
            if(cursor!=null) cursor.close();
            ContentValues cv = new ContentValues();
            cv.put(keyColumn, key);
            cv.put(valueColumn, value);
            client.insert(settingsUri, cv);
        }
    }

    /**
     * Example: stored "42" returns 42. Unparsable text such as "abc" returns def and leaves the
     * row unchanged. A missing key inserts def as text ("7" for def 7) and returns def. An empty
     * or null key returns def and stores nothing.
     */
    public synchronized int getInt(String key, int def) {
        String rv = "";
        do {
            if(!TextUtils.isEmpty(key)){
                Cursor cursor = client.query(settingsUri, null, keyColumn, new String[] { key }, null);
                if(cursor!=null&&cursor.getCount()>0){
                    cursor.moveToFirst();
                    rv=cursor.getString(cursor.getColumnIndex(valueColumn));
                    cursor.close();
                    try{
                        def = Integer.parseInt(rv);
                    }catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }else{
                    if(cursor!=null) cursor.close();
                    insertValue(key,def+"");
                }
                break;
            }
        } while (false);
        return def;
    }

    /**
     * Inserts without an existence check; each caller reaches it only after its query found no
     * row.
     */
    private void insertValue(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(keyColumn, key);
        cv.put(valueColumn, value);
        client.insert(settingsUri, cv);
    }

    /**
     * Returns the stored text unchanged; a missing key stores def and returns it.
     */
    public synchronized String getString(String key, String def) {
        String rv = "";
        do {
            if(!TextUtils.isEmpty(key)){
                Cursor cursor = client.query(settingsUri, null, keyColumn, new String[] { key }, null);
                if(cursor!=null&&cursor.getCount()>0){
                    cursor.moveToFirst();
                    rv=cursor.getString(cursor.getColumnIndex(valueColumn));
                    def = rv;
                    cursor.close();
                    break;
                }else{
                    if(cursor!=null) cursor.close();
                    insertValue(key,def);
                }
            }
        } while (false);
        return def;
    }

    public synchronized boolean getBoolean(String key, boolean def) {
        String rv = "";
        do {
            if(!TextUtils.isEmpty(key)){
                Cursor cursor = client.query(settingsUri, null, keyColumn, new String[] { key }, null);
                if(cursor!=null&&cursor.getCount()>0){
                    cursor.moveToFirst();
                    rv=cursor.getString(cursor.getColumnIndex(valueColumn));
                    cursor.close();
                    try {
                        // parseBoolean gives true only for "true" in any letter case, so stored
                        // "yes" or "1" reads as false rather than def.
                        def = Boolean.parseBoolean(rv);
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }else{
                    if(cursor!=null) cursor.close();
                    insertValue(key,def+"");
                }
                break;
            }
        } while (false);
        return def;
    }
}
